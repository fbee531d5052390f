/*
 * Assistant-tab ops of the API stand-in: the books of a subject, a book's channel page (the user's
 * subscription and purchase), subscribing, the explanation videos of a question, and video
 * comments with their replies, from assistant-seed.json. Question modules and catalogues of the
 * seed's own books are answered here; other books go on to the earlier answer (ProfileOps).
 * Subscribers of each book and the comments users add are kept here. A video's files (seed
 * addresses at files.example) are handed out as the stand-in's own /media/ files. The resources
 * the subscription seed hands out (score sections, albums) have a channel without questions. A
 * book's answer page (the videos' answer images) is served as a web page.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AssistantOps {
    private final ApiState s;
    private final JsonObject seed;
    private final JsonArray comments;
    private final Map<Integer, Set<Long>> subscriptions = new HashMap<>();
    private int nextCommentId = 61001;

    private AssistantOps(ApiState s, JsonObject seed) {
        this.s = s;
        this.seed = seed;
        this.comments = seed.getAsJsonArray("comments");
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                AssistantOps.class.getResourceAsStream("/assistant-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        s.seed().getAsJsonArray("shareConfigs").addAll(seed.getAsJsonArray("shareConfigs"));
        AssistantOps ops = new AssistantOps(s, seed);

        s.register("learningres.learningresinfo.getlearningreslistbysubjectandtype", (p, t) -> ops.books(p));
        s.register("learningres.learningresinfo.getlearningreshomebyresid", (p, t) -> ops.channel(s.userOf(t), p));
        s.register("taskvideo.ressubscribe.submitressubscribe", (p, t) -> ops.subscribe(s.userOf(t), p));
        ops.ownResources("learningres.learningresinfo.getmodulequeslistbyresid", "modules");
        ops.ownResources("learningres.learningresinfo.getcataloglistbyresid", "catalogs");
        s.register("learningres.learningresinfo.gettaskvideolistbyquesguid", (p, t) -> ops.questionVideos(p));
        s.register("taskvideo.questaskvideo.gettaskvideoplaylist", (p, t) -> ops.playList(s.userOf(t), p));
        s.register("taskvideo.taskvideocomment.gettaskvideocommentlist", (p, t) -> ops.commentList(p));
        s.register("taskvideo.taskvideocomment.gettaskvideocommentreplylist", (p, t) -> ops.replyList(p));
        s.register("taskvideo.taskvideocomment.submittaskvideocomment", (p, t) -> ops.submitComment(s.userOf(t), p));
        s.pages.put("app/views/answers/bookAnswer.html", (p, t) -> ops.answerPage(p));
        AssistantVideoOps.register(s, seed);
        TraceDb.register(s, seed.getAsJsonArray("videos"));
    }

    /** The path under /media/ of a video file's seed address. */
    static String mediaPath(String address) {
        return address.replace("https://files.example/", "");
    }

    /** Hands out the row's files (seed addresses) as the stand-in's /media/ files; no address stays none. */
    static void toMedia(ApiState s, JsonObject row, String... fields) {
        for (String field : fields) {
            if (!row.get(field).getAsString().isEmpty()) {
                row.addProperty(field, s.mediaUrl(mediaPath(row.get(field).getAsString())));
            }
        }
    }

    private static int intOf(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int id(JsonElement e, String field) {
        return e.getAsJsonObject().get(field).getAsInt();
    }

    /** The rows of one page (page_no counts from 0). */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int size = Math.max(1, intOf(p, "page_size", 10));
        int from = Math.max(0, intOf(p, "page_no", 0)) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    private JsonObject book(int learningResId) throws ApiState.ApiError {
        for (JsonElement e : seed.getAsJsonArray("books")) {
            if (id(e, "learning_res_id") == learningResId) {
                return e.getAsJsonObject();
            }
        }
        JsonObject handedOut = handedOut(learningResId);
        if (handedOut != null) {
            return handedOut;
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "资源不存在");
    }

    /**
     * A resource of the subscription seed's score sections or albums as a free book without
     * listening, answers or e-book (unless it says so), or null.
     */
    private JsonObject handedOut(int learningResId) {
        JsonObject subscribe = s.seed().getAsJsonObject("subscribe");
        JsonArray rows = subscribe.getAsJsonArray("albums").deepCopy();
        for (Map.Entry<String, JsonElement> subject : subscribe.getAsJsonObject("scoreSections").entrySet()) {
            for (JsonElement section : subject.getValue().getAsJsonArray()) {
                rows.addAll(section.getAsJsonObject().getAsJsonArray("res_list"));
            }
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (id(row, "learning_res_id") == learningResId) {
                JsonObject book = new JsonObject();
                book.add("learning_res_id", row.get("learning_res_id"));
                book.add("name", row.get("name"));
                book.add("book_name", row.get("name"));
                book.add("cover_img_url", row.get("cover_img_url"));
                book.add("teaching_aids_type", row.get("type"));
                for (String field : new String[]{"book_id", "enable_listen", "enable_answer", "enable_ebook", "study_type", "price", "subscribers"}) {
                    book.addProperty(field, row.has(field) ? row.get(field).getAsInt() : 0);
                }
                return book;
            }
        }
        return null;
    }

    private Object books(Map<String, String> p) throws ApiState.ApiError {
        int subject = Integer.parseInt(ApiState.required(p, "subject_id", "缺少学科"));
        int type = intOf(p, "type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("books")) {
            if (id(e, "subject_id") == subject && id(e, "type") == type) {
                rows.add(e.getAsJsonObject());
            }
        }
        return page(rows, p);
    }

    /** The seed's own books answer op's field; other books go to the earlier answer. */
    private void ownResources(String op, String field) {
        ApiState.Op earlier = s.op(op);
        s.register(op, (p, t) -> {
            String id = ApiState.required(p, "learning_res_id", "缺少资源");
            for (JsonElement e : seed.getAsJsonArray("resources")) {
                if (id.equals(e.getAsJsonObject().get("learning_res_id").getAsString())) {
                    return e.getAsJsonObject().get(field);
                }
            }
            return handedOut(Integer.parseInt(id)) != null ? new JsonArray() : earlier.call(p, t);
        });
    }

    /** Whether the user bought the book: a learning product of the member centre (see MainOps). */
    private static boolean bought(JsonObject user, int learningResId) {
        if (!user.has("member_center") || !user.getAsJsonObject("member_center").has("products")) {
            return false;
        }
        for (JsonElement e : user.getAsJsonObject("member_center").getAsJsonArray("products")) {
            if (id(e, "learning_res_id") == learningResId) {
                return true;
            }
        }
        return false;
    }

    private Object channel(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        JsonObject book = book(Integer.parseInt(ApiState.required(p, "learning_res_id", "缺少资源")));
        JsonObject header = new JsonObject();
        for (String field : new String[]{"cover_img_url", "name", "teaching_aids_type"}) {
            header.add(field, book.get(field));
        }
        JsonObject result = new JsonObject();
        result.add("learning_res_module_ques", header);
        for (String field : new String[]{"book_id", "book_name", "enable_listen", "enable_answer", "enable_ebook", "study_type", "price"}) {
            result.add(field, book.get(field));
        }
        int id = book.get("learning_res_id").getAsInt();
        result.addProperty("status", subscribers(id).contains(user.get("user_id").getAsLong()) ? 1 : 0);
        result.addProperty("count", book.get("subscribers").getAsInt() + subscribers(id).size());
        result.addProperty("purchase_status", bought(user, id) ? 1 : 0);
        return result;
    }

    private Set<Long> subscribers(int learningResId) {
        return subscriptions.computeIfAbsent(learningResId, k -> new HashSet<>());
    }

    /** status is the state before the tap: 1 (subscribed) unsubscribes, 0 subscribes. */
    private Object subscribe(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        Set<Long> users = subscribers(book(Integer.parseInt(ApiState.required(p, "learning_res_id", "缺少资源")))
                .get("learning_res_id").getAsInt());
        long userId = user.get("user_id").getAsLong();
        if ("1".equals(p.get("status")) ? !users.remove(userId) : !users.add(userId)) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "1".equals(p.get("status")) ? "尚未订阅" : "已经订阅");
        }
        return null;
    }

    private List<JsonObject> videos(String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (value != null && value.equals(e.getAsJsonObject().get(field).getAsString())) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    private JsonObject teacher(JsonObject video) {
        return seed.getAsJsonObject("teachers").getAsJsonObject(video.get("teacher_uid").getAsString());
    }

    private Object questionVideos(Map<String, String> p) throws ApiState.ApiError {
        JsonArray result = new JsonArray();
        for (JsonObject video : videos("ques_guid", ApiState.required(p, "ques_guid", "缺少题目"))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"task_id", "task_video_id", "ques_name", "module_name", "cover_img_url", "teacher_uid"}) {
                row.add(field, video.get(field));
            }
            row.add("video_duration", video.get("duration"));
            row.add("teacher_name", teacher(video).get("name"));
            result.add(row);
        }
        return result;
    }

    /** type 1: every video of ques_guid; otherwise the one video task_video_id. */
    private Object playList(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        List<JsonObject> found = "1".equals(p.get("type"))
                ? videos("ques_guid", ApiState.required(p, "ques_guid", "缺少题目"))
                : videos("task_video_id", ApiState.required(p, "task_video_id", "缺少视频"));
        if (found.isEmpty()) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "暂无讲解视频");
        }
        JsonArray result = new JsonArray();
        for (JsonObject video : found) {
            JsonObject row = video.deepCopy();
            row.remove("strokes"); // the trace db's (TraceDb)
            // The video's files (trace db, audio, page images) are served under /media/.
            toMedia(s, row, "trace_url", "audio_url", "content_combine_image_url", "answer_combine_image_url");
            row.add("teacher_avatar_url", teacher(video).get("avatar_url"));
            row.addProperty("comment_count", commentCount(video.get("task_video_id").getAsInt()));
            row.addProperty("showComment", 1);
            row.addProperty("is_praise", 0);
            row.addProperty("is_favorite", 0);
            row.addProperty("is_attention", 0);
            result.add(row);
        }
        return result;
    }

    /** Comments of a video, replies included. */
    private int commentCount(int taskVideoId) {
        int count = 0;
        for (JsonElement e : comments) {
            if (id(e, "task_video_id") == taskVideoId) {
                count += 1 + e.getAsJsonObject().getAsJsonArray("replies").size();
            }
        }
        return count;
    }

    private static JsonObject entity(JsonObject comment, int total) {
        JsonObject row = comment.deepCopy();
        row.remove("replies");
        row.remove("task_video_id");
        row.addProperty("comment_count", total);
        return row;
    }

    /** Top-level comments, newest first; each with its first reply and the count of the others. */
    private Object commentList(Map<String, String> p) throws ApiState.ApiError {
        int video = Integer.parseInt(ApiState.required(p, "task_video_id", "缺少视频"));
        int total = commentCount(video);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject comment = e.getAsJsonObject();
            if (comment.get("task_video_id").getAsInt() != video) {
                continue;
            }
            JsonArray replies = comment.getAsJsonArray("replies");
            JsonObject row = new JsonObject();
            row.add("comment_info", entity(comment, total));
            if (replies.size() > 0) {
                row.add("reply_info", entity(replies.get(0).getAsJsonObject(), total));
            }
            row.addProperty("reply_count", Math.max(0, replies.size() - 1));
            rows.add(0, row);
        }
        return page(rows, p);
    }

    private JsonObject comment(int commentId) throws ApiState.ApiError {
        for (JsonElement e : comments) {
            if (id(e, "comment_id") == commentId) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "评论不存在");
    }

    /** Replies to comment_id, leaving out the one already shown (id). */
    private Object replyList(Map<String, String> p) throws ApiState.ApiError {
        JsonObject comment = comment(Integer.parseInt(ApiState.required(p, "comment_id", "缺少评论")));
        int shown = intOf(p, "id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : comment.getAsJsonArray("replies")) {
            if (id(e, "comment_id") != shown) {
                rows.add(entity(e.getAsJsonObject(), 0));
            }
        }
        return page(rows, p);
    }

    /**
     * How a commenter is named: the nickname, else the name; a pupil without either (signed up by
     * SMS) by the masked phone the account settings show, e.g. 138****0123.
     */
    private static String nameOf(JsonObject user) {
        for (String field : new String[]{"nick_name", "name"}) {
            if (user.has(field) && !user.get(field).getAsString().trim().isEmpty()) {
                return user.get(field).getAsString();
            }
        }
        String phone = user.get("phone").getAsString();
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A book's answer page: each question of its videos with the answer image of its first video. */
    private Object answerPage(Map<String, String> p) throws ApiState.ApiError {
        String bookId = ApiState.required(p, "book_id", "缺少书籍");
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            if (bookId.equals(book.get("book_id").getAsString()) && book.get("enable_answer").getAsInt() == 1) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>答案</title></head><body><h1>")
                        .append(book.get("name").getAsString()).append(" 答案</h1>");
                Set<String> shown = new HashSet<>();
                for (JsonObject video : videos("learning_res_id", book.get("learning_res_id").getAsString())) {
                    if (shown.add(video.get("ques_guid").getAsString())) {
                        html.append("<h2>").append(video.get("ques_name").getAsString()).append("</h2><img src=\"")
                                .append(s.mediaUrl(mediaPath(video.get("answer_combine_image_url").getAsString()))).append("\">");
                    }
                }
                return html.append("</body></html>").toString();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "这本书暂无答案");
    }

    /** A new comment, or with parent_comment_id a reply to that comment (to_uid: to whom). */
    private Object submitComment(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        String content = ApiState.required(p, "content", "评论内容不能为空");
        int parent = intOf(p, "parent_comment_id", 0);
        JsonObject row = new JsonObject();
        row.addProperty("comment_id", nextCommentId++);
        row.add("uid", user.get("user_id"));
        row.addProperty("user_name", nameOf(user));
        row.addProperty("content", content);
        row.addProperty("add_time_str", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        if (parent > 0) {
            JsonObject comment = comment(parent);
            int toUid = intOf(p, "to_uid", 0);
            for (JsonElement e : comment.getAsJsonArray("replies")) {
                if (toUid > 0 && id(e, "uid") == toUid) {
                    row.add("to_user_name", e.getAsJsonObject().get("user_name"));
                }
            }
            comment.getAsJsonArray("replies").add(row);
        } else {
            int video = Integer.parseInt(ApiState.required(p, "task_video_id", "缺少视频"));
            if (videos("task_video_id", String.valueOf(video)).isEmpty()) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "视频不存在");
            }
            row.addProperty("task_video_id", video);
            row.add("replies", new JsonArray());
            comments.add(row);
        }
        return null;
    }
}
