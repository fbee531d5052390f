/*
 * Subscription and score ops of the API stand-in: subscription accounts with their dynamics, single
 * videos and albums, each user's subscriptions and liked dynamics, and the score tab's sections of
 * learning resources per subject, from subscribe-seed.json. A user's subscriptions and likes are
 * kept on the user as "subscribe"; the accounts stay reachable as the seed's "subscribe" entry.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SubscribeOps {
    private SubscribeOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                SubscribeOps.class.getResourceAsStream("/subscribe-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        s.seed().add("subscribe", seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        for (String list : new String[]{"subscriptions", "likes"}) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject(list).entrySet()) {
                stateOf(s.userById(Long.parseLong(e.getKey()))).add(list, e.getValue().deepCopy());
            }
        }

        s.register("subscription.subinfo.getusersublist", (p, t) -> {
            JsonArray subscribed = stateOf(s.userOf(t)).getAsJsonArray("subscriptions");
            JsonArray result = new JsonArray();
            for (JsonElement id : subscribed) {
                result.add(accountRow(account(seed, id.getAsInt()), subscribed));
            }
            return result;
        });
        // Accounts whose name holds the words, a page at a time.
        s.register("subscription.subinfo.getsublist", (p, t) -> {
            JsonArray subscribed = stateOf(s.userOf(t)).getAsJsonArray("subscriptions");
            String words = ApiState.required(p, "content", "请输入搜索内容");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(words)) {
                    found.add(accountRow(e.getAsJsonObject(), subscribed));
                }
            }
            return page(found, p);
        });
        // status 1 subscribes, 0 unsubscribes; the account's fans follow.
        s.register("subscription.subinfo.updatesubstatus", (p, t) -> {
            JsonArray subscribed = stateOf(s.userOf(t)).getAsJsonArray("subscriptions");
            JsonObject account = account(seed, intParam(p, "id"));
            if (account == null) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "订阅号不存在");
            }
            JsonPrimitive id = new JsonPrimitive(account.get("id").getAsInt());
            boolean want = intParam(p, "status") == 1;
            if (want != subscribed.contains(id)) {
                if (want) {
                    subscribed.add(id);
                } else {
                    subscribed.remove(id);
                }
                account.addProperty("fans", account.get("fans").getAsInt() + (want ? 1 : -1));
            }
            return null;
        });
        s.register("subscription.subinfo.getsubhomeinfo", (p, t) -> {
            JsonArray subscribed = stateOf(s.userOf(t)).getAsJsonArray("subscriptions");
            JsonObject account = account(seed, intParam(p, "id"));
            if (account == null) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "订阅号不存在");
            }
            int id = account.get("id").getAsInt();
            JsonObject info = accountRow(account, subscribed);
            info.addProperty("description", account.get("description").getAsString());
            info.addProperty("fans_count", account.get("fans").getAsInt());
            int praise = 0;
            for (JsonElement e : of(seed.getAsJsonArray("dynamics"), id)) {
                praise += e.getAsJsonObject().get("praise_count").getAsInt();
            }
            info.addProperty("praise_count", praise);
            info.addProperty("video_count", of(seed.getAsJsonArray("dynamics"), id).size());
            info.addProperty("collection_count", of(seed.getAsJsonArray("albums"), id).size());
            info.addProperty("single_count", of(seed.getAsJsonArray("singles"), id).size());
            return info;
        });
        // Dynamics of one account, or with id 0 of every account the user subscribes to; newest first.
        s.register("subscription.subinfo.getsubdynamiclistv2", (p, t) -> {
            JsonObject state = stateOf(s.userOf(t));
            int id = intParam(p, "id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("dynamics")) {
                JsonObject dynamic = e.getAsJsonObject();
                int owner = dynamic.get("subscription_account_id").getAsInt();
                if (id == 0 ? state.getAsJsonArray("subscriptions").contains(new JsonPrimitive(owner)) : owner == id) {
                    JsonObject row = dynamic.deepCopy();
                    JsonObject account = account(seed, owner);
                    row.addProperty("subscription_name", account.get("name").getAsString());
                    row.addProperty("subscription_img_url", account.get("image_url").getAsString());
                    row.addProperty("is_praise", state.getAsJsonArray("likes")
                            .contains(new JsonPrimitive(dynamic.get("dynamic_id").getAsInt())) ? 1 : 0);
                    found.add(0, row);
                }
            }
            return page(found, p);
        });
        s.register("subscription.subinfo.getsubsinglelistv2", (p, t) -> {
            s.userOf(t);
            return page(of(seed.getAsJsonArray("singles"), intParam(p, "id")), p);
        });
        s.register("learningres.learningresinfo.getlearninglistbytypeandsubscriptionid", (p, t) -> {
            s.userOf(t);
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : of(seed.getAsJsonArray("albums"), intParam(p, "subscription_id"))) {
                if (e.getAsJsonObject().get("type").getAsInt() == intParam(p, "type")) {
                    found.add(e);
                }
            }
            return page(found, p);
        });
        s.register("learningres.learningresinfo.getlearningresscorelistbysubject", (p, t) -> {
            JsonElement sections = seed.getAsJsonObject("scoreSections").get(ApiState.required(p, "subject", "缺少科目"));
            return sections == null ? new JsonArray() : sections;
        });
        // status 0 likes, 1 takes the like back.
        s.register("dynamic.dynamicpraise.submitdynamicpraise", (p, t) -> {
            JsonArray likes = stateOf(s.userOf(t)).getAsJsonArray("likes");
            JsonObject dynamic = null;
            for (JsonElement e : seed.getAsJsonArray("dynamics")) {
                if (e.getAsJsonObject().get("dynamic_id").getAsInt() == intParam(p, "dynamics_id")) {
                    dynamic = e.getAsJsonObject();
                }
            }
            if (dynamic == null) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "动态不存在");
            }
            JsonPrimitive id = new JsonPrimitive(intParam(p, "dynamics_id"));
            boolean like = intParam(p, "status") == 0;
            if (like != likes.contains(id)) {
                if (like) {
                    likes.add(id);
                } else {
                    likes.remove(id);
                }
                dynamic.addProperty("praise_count", dynamic.get("praise_count").getAsInt() + (like ? 1 : -1));
            }
            return null;
        });
    }

    private static int intParam(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** The user's subscriptions and likes (created empty for users the seed does not list). */
    private static JsonObject stateOf(JsonObject user) {
        if (!user.has("subscribe")) {
            user.add("subscribe", new JsonObject());
        }
        JsonObject state = user.getAsJsonObject("subscribe");
        for (String list : new String[]{"subscriptions", "likes"}) {
            if (!state.has(list)) {
                state.add(list, new JsonArray());
            }
        }
        return state;
    }

    private static JsonObject account(JsonObject seed, int id) {
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject accountRow(JsonObject account, JsonArray subscribed) {
        JsonObject row = new JsonObject();
        row.addProperty("id", account.get("id").getAsInt());
        row.addProperty("name", account.get("name").getAsString());
        row.addProperty("image_url", account.get("image_url").getAsString());
        row.addProperty("sub", subscribed.contains(account.get("id")) ? 1 : 0);
        return row;
    }

    /** The items of one account. */
    private static List<JsonElement> of(JsonArray items, int accountId) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("subscription_account_id").getAsInt() == accountId) {
                found.add(e);
            }
        }
        return found;
    }

    /** Page page_no (from 0) of page_size items; all of them without a page size. */
    private static List<JsonElement> page(List<JsonElement> items, Map<String, String> p) {
        int size = intParam(p, "page_size");
        if (size <= 0) {
            return items;
        }
        int from = Math.min(items.size(), intParam(p, "page_no") * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }
}
