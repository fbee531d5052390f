/*
 * Learn-tab ops of the API stand-in (seed data in learn-seed.json): the textbooks a subject offers
 * (grade -> version -> book, or editions with their books), a textbook's home page (study tools
 * and the book's own knowledge catalog, with the point the user studied last), the user's textbook choice,
 * the free-membership reward and the study log. A book id is (version_id * 100 + grade) * 10 +
 * term, as in MainOps. The knowledge videos are served by ApiServer under /media/.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

final class LearnOps {
    private LearnOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                LearnOps.class.getResourceAsStream("/learn-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("memberCenters").entrySet()) {
            s.userById(Long.parseLong(e.getKey())).add("member_center", e.getValue().deepCopy());
        }
        JsonObject versions = seed.getAsJsonObject("versions");
        JsonArray grades = seed.getAsJsonArray("grades");

        s.register("study.knowledge.getversionbooklist", (p, t) -> {
            s.userOf(t);
            String subject = p.get("subject_id");
            JsonArray result = new JsonArray();
            if (subject == null || subject.isEmpty()) {
                // The edition list: every version with all of its books.
                for (Map.Entry<String, JsonElement> e : versions.entrySet()) {
                    for (JsonElement v : e.getValue().getAsJsonArray()) {
                        JsonObject edition = new JsonObject();
                        edition.addProperty("edition_id", v.getAsJsonObject().get("version_id").getAsInt());
                        edition.addProperty("edition_name", v.getAsJsonObject().get("version_name").getAsString());
                        JsonArray books = new JsonArray();
                        for (JsonElement g : grades) {
                            books.addAll(books(v.getAsJsonObject(), g.getAsInt()));
                        }
                        edition.add("book_list", books);
                        result.add(edition);
                    }
                }
                return result;
            }
            for (JsonElement g : grades) {
                JsonObject grade = new JsonObject();
                grade.addProperty("grade_id", g.getAsInt());
                grade.addProperty("grade_name", MainOps.GRADES[g.getAsInt() - 1]);
                JsonArray gradeVersions = new JsonArray();
                for (JsonElement v : subjectVersions(versions, subject)) {
                    JsonObject version = v.getAsJsonObject().deepCopy();
                    version.add("book_list", books(v.getAsJsonObject(), g.getAsInt()));
                    gradeVersions.add(version);
                }
                grade.add("version_list", gradeVersions);
                result.add(grade);
            }
            return result;
        });

        s.register("user.userinfo.submitstudentversionbookinfo", (p, t) -> {
            JsonObject user = s.userOf(t);
            String subject = ApiState.required(p, "subject_id", "缺少科目");
            int bookId = Integer.parseInt(ApiState.required(p, "book_id", "请选择教材"));
            JsonObject version = null;
            for (JsonElement v : subjectVersions(versions, subject)) {
                if (v.getAsJsonObject().get("version_id").getAsInt() == bookId / 1000) {
                    version = v.getAsJsonObject();
                }
            }
            int grade = bookId / 10 % 100;
            if (version == null || !grades.contains(new JsonPrimitive(grade))
                    || bookId % 10 < 1 || bookId % 10 > 2) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有这本教材");
            }
            JsonObject chosen = new JsonObject();
            chosen.addProperty("book_id", bookId);
            chosen.addProperty("version_id", version.get("version_id").getAsInt());
            chosen.addProperty("version_name", version.get("version_name").getAsString());
            chosen.addProperty("grade_id", grade);
            chosen.addProperty("grade_name", bookName(bookId));
            if (!user.has("textbooks")) {
                user.add("textbooks", new JsonObject());
            }
            user.getAsJsonObject("textbooks").add(subject, chosen);
            return chosen;
        });

        s.register("study.knowledge.gethomeinfo", (p, t) -> {
            JsonObject user = s.userOf(t);
            String subject = ApiState.required(p, "subject_id", "缺少科目");
            String bookId = ApiState.required(p, "book_id", "请选择教材");
            JsonObject info = new JsonObject();
            info.addProperty("book_id", Integer.parseInt(bookId));
            info.addProperty("grade_name", bookName(Integer.parseInt(bookId)));
            JsonArray catalog = seed.getAsJsonObject("catalogs").has(bookId)
                    ? withVideos(s, seed.getAsJsonObject("catalogs").getAsJsonArray(bookId)) : new JsonArray();
            info.add("catalog_list", catalog);
            JsonObject studied = user.has("study_logs") ? user.getAsJsonObject("study_logs") : new JsonObject();
            info.addProperty("last_study_resource_id", studied.has(bookId) ? studied.get(bookId).getAsInt() : 0);
            JsonObject home = new JsonObject();
            home.add("study_tool_list", seed.getAsJsonObject("tools").has(subject)
                    ? seed.getAsJsonObject("tools").get(subject) : new JsonArray());
            home.add("knowledge_info", info);
            return home;
        });

        s.register("study.knowledge.submitstudylog", (p, t) -> {
            JsonObject user = s.userOf(t);
            ApiState.required(p, "subject_id", "缺少科目");
            String bookId = ApiState.required(p, "book_id", "请选择教材");
            int knowledgeId = Integer.parseInt(ApiState.required(p, "knowledge_id", "缺少知识点"));
            JsonArray catalog = seed.getAsJsonObject("catalogs").getAsJsonArray(bookId);
            if (catalog == null || !holds(catalog, knowledgeId)) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有这个知识点");
            }
            if (!user.has("study_logs")) {
                user.add("study_logs", new JsonObject());
            }
            user.getAsJsonObject("study_logs").addProperty(bookId, knowledgeId);
            return null;
        });

        // The free membership of the reward popup (getrewardresult in MainOps), claimed once.
        JsonObject reward = seed.getAsJsonObject("reward");
        s.register("member.qkmember.submitreceivereward", (p, t) -> {
            JsonObject user = s.userOf(t);
            JsonObject row = MainOps.centerOf(user);
            if (!reward.get("type").getAsString().equals(p.get("type")) || !row.has("reward_pending")
                    || row.has("reward_claimed")) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有可领取的奖励");
            }
            row.addProperty("reward_claimed", true);
            if (!row.has("members")) {
                row.add("members", new JsonArray());
            }
            JsonObject member = new JsonObject();
            member.addProperty("member_type", reward.get("member_type").getAsInt());
            member.addProperty("expire_date", LocalDate.now().plusDays(reward.get("days").getAsInt()).toString());
            row.getAsJsonArray("members").add(member);
            JsonObject center = new JsonObject();
            center.addProperty("uid", user.get("user_id").getAsLong());
            center.addProperty("gold", row.has("gold") ? row.get("gold").getAsInt() : 0);
            center.addProperty("remain_money", row.has("remain_money") ? row.get("remain_money").getAsInt() : 0);
            center.add("member_info_list", MainOps.memberships(row));
            return center;
        });
    }

    private static JsonArray subjectVersions(JsonObject versions, String subject) {
        return versions.has(subject) ? versions.getAsJsonArray(subject) : new JsonArray();
    }

    /** The two books (上册, 下册) of a version for a grade. */
    private static JsonArray books(JsonObject version, int grade) {
        JsonArray books = new JsonArray();
        for (int term = 1; term <= 2; term++) {
            int bookId = (version.get("version_id").getAsInt() * 100 + grade) * 10 + term;
            JsonObject book = new JsonObject();
            book.addProperty("book_id", bookId);
            book.addProperty("name", bookName(bookId));
            books.add(book);
        }
        return books;
    }

    private static String bookName(int bookId) {
        int grade = bookId / 10 % 100;
        return (grade >= 1 && grade <= MainOps.GRADES.length ? MainOps.GRADES[grade - 1] : "")
                + (bookId % 10 == 2 ? "下册" : "上册");
    }

    /** A copy of the catalog whose knowledge points carry their video on this stand-in's host. */
    private static JsonArray withVideos(ApiState s, JsonArray nodes) {
        JsonArray copy = nodes.deepCopy();
        for (JsonElement e : copy) {
            JsonObject node = e.getAsJsonObject();
            if (node.get("type").getAsInt() == 2) {
                node.addProperty("video_url", s.mediaUrl("video/" + node.get("resource_id").getAsInt() + ".mp4"));
            }
            if (node.has("children_list")) {
                node.add("children_list", withVideos(s, node.getAsJsonArray("children_list")));
            }
        }
        return copy;
    }

    private static boolean holds(JsonArray nodes, int knowledgeId) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if ((node.get("type").getAsInt() == 2 && node.get("resource_id").getAsInt() == knowledgeId)
                    || (node.has("children_list") && holds(node.getAsJsonArray("children_list"), knowledgeId))) {
                return true;
            }
        }
        return false;
    }
}
