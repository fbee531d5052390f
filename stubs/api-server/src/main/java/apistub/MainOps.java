/*
 * Main-screen ops of the API stand-in: pen skins, the home menus / subjects / tags, what the learn
 * and assistant tabs load first (textbooks, reward popup, subjects), and the member
 * centre of the "me" tab (counts, balance, gold, memberships, learning products), from
 * main-seed.json. Each user's member-centre row is kept on the user as "member_center"; a user with
 * no row has empty counts and no memberships.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

final class MainOps {
    private static final String[] CENTER_COUNTS = {"message_count", "discount_voucher_count", "favorite_count",
            "subscribe_count", "attention_count", "study_records_count", "note_count", "order_count"};

    static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级", "高一", "高二", "高三"};

    private MainOps() {
    }

    private static String subjectName(JsonObject seed, int subjectId) {
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("type_id").getAsInt() == subjectId) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                MainOps.class.getResourceAsStream("/main-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("memberCenters").entrySet()) {
            JsonObject user = s.userById(Long.parseLong(e.getKey()));
            if (user != null) {
                user.add("member_center", e.getValue().deepCopy());
            }
        }

        s.register("taskvideo.videoskin.getvideoskinlist", (p, t) -> seed.get("skins"));
        s.register("agencyapp.menu.getappmenu", (p, t) -> seed.get("menus"));
        s.register("user.userinfo.getsubjectlist", (p, t) -> seed.get("subjects"));
        s.register("user.userinfo.gettaglist", (p, t) -> seed.get("tags"));

        // The learn tab: the textbook of each subject for the user's grade and term.
        s.register("user.userinfo.getstudentversionbooklist", (p, t) -> {
            JsonObject user = s.userOf(t);
            int grade = user.has("grade") ? user.get("grade").getAsInt() : 0;
            int term = user.has("term") ? user.get("term").getAsInt() : 1;
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("bookVersions")) {
                JsonObject version = e.getAsJsonObject();
                int subject = version.get("subject_id").getAsInt();
                JsonObject book = version.deepCopy();
                book.addProperty("subject_name", subjectName(seed, subject));
                book.addProperty("book_id", (version.get("version_id").getAsInt() * 100 + grade) * 10 + term);
                book.addProperty("grade_id", grade);
                book.addProperty("grade_name", grade > 0 && grade <= GRADES.length
                        ? GRADES[grade - 1] + (term == 2 ? "下册" : "上册") : "");
                book.addProperty("if_user_selection", 1);
                // The textbook the user chose (LearnOps) replaces the grade's default.
                JsonObject chosen = user.has("textbooks") ? user.getAsJsonObject("textbooks").getAsJsonObject(String.valueOf(subject)) : null;
                if (chosen != null) {
                    for (Map.Entry<String, JsonElement> f : chosen.entrySet()) {
                        book.add(f.getKey(), f.getValue());
                    }
                }
                result.add(book);
            }
            return result;
        });
        // A free-membership reward pops up once when the user's row holds one not yet shown.
        s.register("member.qkmember.getrewardresult", (p, t) -> {
            JsonObject row = centerOf(s.userOf(t));
            JsonObject result = new JsonObject();
            result.addProperty("if_pop", row.has("reward_pending") && row.get("reward_pending").getAsBoolean());
            row.addProperty("reward_pending", false);
            return result;
        });
        // The assistant tab's subjects.
        s.register("learningres.learningresinfo.getsubjectlistbytype", (p, t) -> seed.get("assistantSubjects"));

        s.register("member.qkmember.getmembercenterhome", (p, t) -> {
            JsonObject user = s.userOf(t);
            JsonObject row = centerOf(user);
            JsonObject result = new JsonObject();
            result.addProperty("uid", user.get("user_id").getAsLong());
            for (String key : CENTER_COUNTS) {
                result.addProperty(key, row.has(key) ? row.get(key).getAsInt() : 0);
            }
            return result;
        });
        s.register("member.qkmember.getusermemberinfov2", (p, t) -> {
            JsonObject user = s.userOf(t);
            JsonObject row = centerOf(user);
            JsonObject result = new JsonObject();
            result.addProperty("uid", user.get("user_id").getAsLong());
            result.addProperty("remain_money", row.has("remain_money") ? row.get("remain_money").getAsInt() : 0);
            result.addProperty("gold", row.has("gold") ? row.get("gold").getAsInt() : 0);
            result.add("member_info_list", memberships(row));
            return result;
        });
        s.register("member.qkmember.getuserlearningproductlist", (p, t) -> {
            JsonObject row = centerOf(s.userOf(t));
            JsonArray result = new JsonArray();
            if (row.has("products")) {
                for (JsonElement e : row.getAsJsonArray("products")) {
                    JsonObject product = new JsonObject();
                    product.addProperty("learning_res_id", e.getAsJsonObject().get("learning_res_id").getAsInt());
                    product.addProperty("add_time_str", e.getAsJsonObject().get("add_date").getAsString());
                    result.add(product);
                }
            }
            return result;
        });
    }

    /** The user's member-centre row (created empty for users the seed does not list). */
    static JsonObject centerOf(JsonObject user) {
        if (!user.has("member_center")) {
            user.add("member_center", new JsonObject());
        }
        return user.getAsJsonObject("member_center");
    }

    /** Memberships that have not run out yet; status 0 = active. */
    static JsonArray memberships(JsonObject row) {
        JsonArray result = new JsonArray();
        if (!row.has("members")) {
            return result;
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : row.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            LocalDate expires = LocalDate.parse(member.get("expire_date").getAsString());
            if (expires.isBefore(today)) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("member_type", member.get("member_type").getAsInt());
            info.addProperty("expiration_time_str", expires.toString());
            info.addProperty("status", 0);
            result.add(info);
        }
        return result;
    }
}
