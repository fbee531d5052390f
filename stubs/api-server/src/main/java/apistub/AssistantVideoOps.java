/*
 * Video-page ops of the API stand-in (assistant tab): likes, favourites, following a teacher,
 * shares, invites, study records, other teachers' videos of a question and a video's download info,
 * from the videos of assistant-seed.json; and the photo search, which finds the seed question whose
 * printed page has the photo's average colour; and listening to a book: its lessons (type 1: only
 * those with recordings) and each lesson's pages. Each user's likes, favourites and follows are kept here
 * and shown in the play list (see AssistantOps), and so are the invites each user has left of a
 * paid video (its invite_count, less those sent). status is always the state before the tap: 1
 * takes the like (favourite, follow) back, 0 gives it.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AssistantVideoOps {
    private final ApiState s;
    private final JsonObject seed;
    private final Map<String, Set<Long>> marks = new HashMap<>();
    private final Map<Integer, Integer> shares = new HashMap<>();
    private final Map<Long, Set<Integer>> studied = new HashMap<>();
    /** Invites each user sent of each video ("user/video"). */
    private final Map<String, Integer> invited = new HashMap<>();

    private AssistantVideoOps(ApiState s, JsonObject seed) {
        this.s = s;
        this.seed = seed;
    }

    static void register(ApiState s, JsonObject seed) {
        AssistantVideoOps ops = new AssistantVideoOps(s, seed);
        s.register("taskvideo.taskvideopraise.submittaskvideopraise",
                (p, t) -> ops.toggle("praise", ops.video(p).get("task_video_id").getAsInt(), s.userOf(t), p));
        s.register("taskvideo.taskvideofavorite.submittaskvideofavorite",
                (p, t) -> ops.toggle("favorite", ops.video(p).get("task_video_id").getAsInt(), s.userOf(t), p));
        // The video teachers are followed here; the live teachers by the live ops, registered before.
        ApiState.Op liveFollow = s.op("taskvideo.teacherattention.submitteacherattention");
        s.register("taskvideo.teacherattention.submitteacherattention", (p, t) -> {
            int teacher = Integer.parseInt(ApiState.required(p, "teacher_uid", "缺少老师"));
            return ops.teaches(teacher) ? ops.toggle("follow", teacher, s.userOf(t), p) : liveFollow.call(p, t);
        });
        s.register("taskvideo.taskvideoshare.submittaskvideoshare", (p, t) -> {
            s.userOf(t);
            ops.shares.merge(ops.video(p).get("task_video_id").getAsInt(), 1, Integer::sum);
            return null;
        });
        s.register("taskvideo.taskvideoinvite.submittaskvideoinvite", (p, t) -> {
            JsonObject video = ops.video(p);
            String key = s.userOf(t).get("user_id").getAsLong() + "/" + video.get("task_video_id").getAsInt();
            int left = ops.invitesLeft(video, key);
            if (left <= 0) {
                throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "邀请次数已用完");
            }
            ops.invited.merge(key, 1, Integer::sum);
            return left - 1;
        });
        s.register("taskvideo.studyrecords.submitstudyrecords", (p, t) -> {
            int video = ops.video(p).get("task_video_id").getAsInt();
            ops.studied.computeIfAbsent(s.userOf(t).get("user_id").getAsLong(), k -> new HashSet<>()).add(video);
            return null;
        });
        s.register("taskvideo.questaskvideo.getotherteachertaskvideolist", (p, t) -> ops.otherTeachers(p));
        s.register("learningres.questioninfo.searchquestionbyimagecontent", (p, t) -> ops.searchByPhoto(p));
        s.register("learningres.questioninfo.getmoretaskvideo", (p, t) -> ops.moreVideos(p));
        s.register("resource.book.getbookcatalogbybookid", (p, t) -> ops.listenCatalog(p));
        s.register("resource.book.getbookpageimgquestionsbycatalog", (p, t) -> ops.listenPages(p));
        ApiState.Op playList = s.op("taskvideo.questaskvideo.gettaskvideoplaylist");
        s.register("taskvideo.questaskvideo.gettaskvideoplaylist",
                (p, t) -> ops.withUserState((JsonArray) playList.call(p, t), s.userOf(t)));
        ApiState.Op download = s.op("taskvideo.questaskvideo.getvideodownloadinfo");
        s.register("taskvideo.questaskvideo.getvideodownloadinfo",
                (p, t) -> "1".equals(p.get("type")) ? ops.downloadInfo(s.userOf(t), p) : download.call(p, t));
    }

    /** The seed video task_video_id names. */
    private JsonObject video(Map<String, String> p) throws ApiState.ApiError {
        String id = ApiState.required(p, "task_video_id", "缺少视频");
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (id.equals(e.getAsJsonObject().get("task_video_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "视频不存在");
    }

    private boolean teaches(int teacher) {
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("teacher_uid").getAsInt() == teacher) {
                return true;
            }
        }
        return false;
    }

    private Set<Long> marked(String kind, int id) {
        return marks.computeIfAbsent(kind + id, k -> new HashSet<>());
    }

    private Object toggle(String kind, int id, JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        Set<Long> users = marked(kind, id);
        long userId = user.get("user_id").getAsLong();
        boolean taken = "1".equals(p.get("status"));
        if (taken ? !users.remove(userId) : !users.add(userId)) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, taken ? "尚未操作" : "请勿重复操作");
        }
        return null;
    }

    /** The play list as this user sees it: own likes, favourites and follows, and the counts. */
    private JsonArray withUserState(JsonArray videos, JsonObject user) {
        long userId = user.get("user_id").getAsLong();
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            int id = video.get("task_video_id").getAsInt();
            Set<Long> praises = marked("praise", id);
            Set<Long> favorites = marked("favorite", id);
            video.addProperty("is_praise", praises.contains(userId) ? 1 : 0);
            video.addProperty("praise_count", video.get("praise_count").getAsInt() + praises.size());
            video.addProperty("is_favorite", favorites.contains(userId) ? 1 : 0);
            video.addProperty("favorite_count", video.get("favorite_count").getAsInt() + favorites.size());
            video.addProperty("is_attention", marked("follow", video.get("teacher_uid").getAsInt()).contains(userId) ? 1 : 0);
            video.addProperty("share_count", video.get("share_count").getAsInt() + shares.getOrDefault(id, 0));
            video.addProperty("invite_count", invitesLeft(video, userId + "/" + id));
        }
        return videos;
    }

    /** The invites the user has left of a paid video (the seed's invite_count each). */
    private int invitesLeft(JsonObject video, String key) {
        return (video.has("invite_count") ? video.get("invite_count").getAsInt() : 0) - invited.getOrDefault(key, 0);
    }

    /** The question's videos by teachers other than teacher_uid. */
    private Object otherTeachers(Map<String, String> p) throws ApiState.ApiError {
        String guid = ApiState.required(p, "ques_guid", "缺少题目");
        String teacher = p.get("teacher_uid");
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (guid.equals(video.get("ques_guid").getAsString()) && !video.get("teacher_uid").getAsString().equals(teacher)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"task_id", "task_video_id", "ques_guid", "video_status"}) {
                    row.add(field, video.get(field));
                }
                row.add("ques_url", video.get("content_combine_image_url"));
                result.add(row);
            }
        }
        return result;
    }

    /** The seed question whose page colour is nearest the photo's average colour, if near enough. */
    private Object searchByPhoto(Map<String, String> p) throws ApiState.ApiError {
        java.awt.image.BufferedImage photo;
        try {
            photo = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                    java.util.Base64.getMimeDecoder().decode(ApiState.required(p, "content", "图片不能为空"))));
        } catch (java.io.IOException | IllegalArgumentException e) {
            photo = null;
        }
        if (photo == null) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "图片格式不正确");
        }
        int[] mean = PayOps.meanColour(photo);
        for (JsonElement e : seed.getAsJsonArray("photoQuestions")) {
            JsonObject question = e.getAsJsonObject();
            int page = Integer.parseInt(question.get("page_color").getAsString().substring(1), 16);
            int distance = Math.abs(mean[0] - ((page >> 16) & 0xff))
                    + Math.abs(mean[1] - ((page >> 8) & 0xff)) + Math.abs(mean[2] - (page & 0xff));
            if (distance <= 24) {
                JsonObject video = videoOf(question.get("ques_guid").getAsString());
                JsonObject result = new JsonObject();
                result.add("ques_guid", question.get("ques_guid"));
                result.add("ques_url", video.get("content_combine_image_url"));
                result.add("task_id", video.get("task_id"));
                result.add("task_video_id", video.get("task_video_id"));
                result.addProperty("video_status", 1);
                return result;
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有找到这道题");
    }

    private JsonObject videoOf(String quesGuid) {
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (quesGuid.equals(e.getAsJsonObject().get("ques_guid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The other videos of the question guid, leaving out task_video_id. */
    private Object moreVideos(Map<String, String> p) throws ApiState.ApiError {
        String guid = ApiState.required(p, "guid", "缺少题目");
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            if (guid.equals(video.get("ques_guid").getAsString()) && !video.get("task_video_id").getAsString().equals(p.get("task_video_id"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"task_id", "task_video_id", "module_name", "ques_name", "ques_guid", "cover_img_url", "teacher_uid"}) {
                    row.add(field, video.get(field));
                }
                row.add("ques_url", video.get("content_combine_image_url"));
                row.add("video_duration", video.get("duration"));
                row.add("teacher_name", seed.getAsJsonObject("teachers").getAsJsonObject(video.get("teacher_uid").getAsString()).get("name"));
                result.add(row);
            }
        }
        return result;
    }

    private JsonArray lessons(String bookId) throws ApiState.ApiError {
        JsonObject books = seed.getAsJsonObject("listenBooks");
        if (!books.has(bookId)) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "这本书暂无听力");
        }
        return books.getAsJsonArray(bookId);
    }

    private Object listenCatalog(Map<String, String> p) throws ApiState.ApiError {
        String bookId = ApiState.required(p, "book_id", "缺少书籍");
        JsonArray result = new JsonArray();
        for (JsonElement e : lessons(bookId)) {
            JsonObject lesson = e.getAsJsonObject();
            if ("1".equals(p.get("type")) && lesson.get("listen").getAsInt() == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "content", "if_unit_node", "parent_id", "manual_code"}) {
                row.add(field, lesson.get(field));
            }
            row.addProperty("book_id", Integer.parseInt(bookId));
            row.addProperty("question_count", lesson.getAsJsonArray("pages").size());
            row.addProperty("has_questions", lesson.getAsJsonArray("pages").size() > 0 ? 1 : 0);
            result.add(row);
        }
        return result;
    }

    /** A lesson's pages, their images and recordings served under /media/. */
    private Object listenPages(Map<String, String> p) throws ApiState.ApiError {
        String id = ApiState.required(p, "catalog_id", "缺少章节");
        for (Map.Entry<String, JsonElement> book : seed.getAsJsonObject("listenBooks").entrySet()) {
            for (JsonElement e : book.getValue().getAsJsonArray()) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    JsonArray pages = e.getAsJsonObject().getAsJsonArray("pages").deepCopy();
                    for (JsonElement page : pages) {
                        AssistantOps.toMedia(s, page.getAsJsonObject(), "image_url", "audio_url");
                    }
                    return pages;
                }
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "章节不存在");
    }

    /** One video's files (served under /media/) for an offline copy, with its book (type 1). */
    private Object downloadInfo(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        JsonObject video = video(p);
        JsonObject book = null;
        for (JsonElement e : seed.getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("learning_res_id").equals(video.get("learning_res_id"))) {
                book = e.getAsJsonObject();
            }
        }
        JsonObject row = video.deepCopy();
        row.remove("strokes"); // the trace db's (TraceDb)
        AssistantOps.toMedia(s, row, "trace_url", "audio_url", "content_combine_image_url", "answer_combine_image_url");
        row.add("question_name", video.get("ques_name"));
        row.add("data_id", video.get("learning_res_id"));
        row.add("teacher_name", seed.getAsJsonObject("teachers").getAsJsonObject(video.get("teacher_uid").getAsString()).get("name"));
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject result = new JsonObject();
        result.add("id", book.get("learning_res_id"));
        result.add("name", book.get("name"));
        for (String field : new String[]{"grade", "term", "type"}) {
            result.add(field, book.get(field));
        }
        result.add("subject_name", book.get("subject_name"));
        result.add("cover_img_url", book.get("cover_img_url"));
        result.add("video_list", list);
        return result;
    }
}
