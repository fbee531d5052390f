/*
 * Live-class ops of the API stand-in: the live list and room-number search, one live's details,
 * the live square by subject with its followed lives, teacher follows, the end-of-live statistics
 * and recommendations, and the room's home, enter/leave reports, viewers and praise, from
 * live-seed.json. A live starts its start_minutes after the moment it is asked about, so its
 * status (2 before its start, 1 while it runs, 3 after its end) holds however long the stand-in
 * has run. Each user's follows and praises live in this class's state, keyed by user id.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

final class LiveOps {
    /**
     * Public half (X.509, Base64) of the stand-in key pair whose private half the app decrypts
     * im_info and flv_addr* with (BaseIMLiveActivity.IM_DECRYPT_KEY).
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbtdwExKJjxVSU0YFkZ1gGll8KWsVFhtfidgotW//nSAVSc6MlYc8Ow/Y1KTwc5ywktBIfbvCch+bVcPYdBqYpioy93rbcEDgIwDj7tKdjDtV7pPLteANR27uhFOiaPH2IUb+enaRuFPzQeElHdURgIAnrppaGC5DGFpFkUtkg9wIDAQAB";
    /** The Tencent IM app id the rooms' im_info names. */
    static final String IM_APP_ID = "1400000001";
    private final ApiState s;
    private final JsonObject seed;
    private final Map<Long, Set<Integer>> followedLives = new HashMap<>();
    private final Map<Long, Set<Integer>> followedTeachers = new HashMap<>();
    private final Map<Long, Set<Integer>> praisedLives = new HashMap<>();
    /** Students in each live's room, in the order they came in. */
    private final Map<Integer, Set<Long>> inRoom = new HashMap<>();
    /** Instructions (type) each live has received, in order. */
    final Map<Integer, List<Integer>> instructions = new HashMap<>();

    private LiveOps(ApiState s, JsonObject seed) {
        this.s = s;
        this.seed = seed;
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                LiveOps.class.getResourceAsStream("/live-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        s.seed().getAsJsonArray("shareConfigs").addAll(seed.getAsJsonArray("shareConfigs"));
        s.seed().getAsJsonArray("ads").addAll(seed.getAsJsonArray("ads"));
        new LiveOps(s, seed).registerOps();
    }

    private void registerOps() {
        s.register("voicelive.liveinfo.getallvoicelivelist", (p, t) -> {
            long uid = uid(t);
            int liveNo = intOf(p, "live_no", 0);
            boolean followedOnly = liveNo == 0 && intOf(p, "type", 1) == 2;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject live : livesInOrder()) {
                if (liveNo > 0 ? live.get("live_no").getAsInt() != liveNo
                        : followedOnly && !set(followedTeachers, uid).contains(live.get("teacher_uid").getAsInt())) {
                    continue;
                }
                rows.add(listItem(live, uid));
            }
            return page(rows, p);
        });
        s.register("voicelive.liveinfo.getvoiceliveinfobyid", (p, t) -> {
            JsonObject live = live(p);
            JsonObject info = listItem(live, uid(t));
            info.addProperty("type", live.get("type").getAsInt());
            info.addProperty("server_timestamp", now());
            info.addProperty("live_time", live.get("length_minutes").getAsInt() * 60);
            info.addProperty("total_viewer", viewers(live));
            info.addProperty("total_praise", praises(live));
            return info;
        });
        // Type 1: the subjects that have lives; type 2: those of the user's followed lives.
        s.register("voicelive.liveinfo.getsubjectlist", (p, t) -> {
            Set<Integer> followed = set(followedLives, uid(t));
            boolean followedOnly = intOf(p, "type", 1) == 2;
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                int subject = e.getAsJsonObject().get("subject").getAsInt();
                for (JsonObject live : livesInOrder()) {
                    if (live.get("subject_id").getAsInt() == subject
                            && (!followedOnly || followed.contains(live.get("id").getAsInt()))) {
                        result.add(e);
                        break;
                    }
                }
            }
            return result;
        });
        s.register("voicelive.liveinfo.getvoicelivelist", (p, t) -> squareList(p, uid(t), false));
        s.register("voicelive.liveinfo.getvoiceliveattentionlist", (p, t) -> squareList(p, uid(t), true));
        // status is the live's follow state before the tap: 0 follows it, 1 unfollows it.
        s.register("voicelive.liveinfo.addvoiceliveattention", (p, t) -> {
            toggle(set(followedLives, uid(t)), live(p).get("id").getAsInt(), intOf(p, "status", 0) == 0);
            return null;
        });
        // status is the teacher's follow state before the tap: 0 follows, 1 unfollows.
        s.register("taskvideo.teacherattention.submitteacherattention", (p, t) -> {
            int teacher = intOf(p, "teacher_uid", 0);
            if (teacher(teacher) == null) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有这位老师");
            }
            toggle(set(followedTeachers, uid(t)), teacher, intOf(p, "status", 0) == 0);
            return null;
        });
        s.register("voicelive.liveinfo.getvoicelivestatistics", (p, t) -> {
            JsonObject live = live(p);
            JsonObject teacher = teacher(live.get("teacher_uid").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("total_viewer", viewers(live));
            result.addProperty("total_new_fans", live.has("new_fans") ? live.get("new_fans").getAsInt() : 0);
            result.addProperty("total_praise", praises(live));
            result.addProperty("live_time", live.get("length_minutes").getAsInt() * 60);
            result.addProperty("teacher_uid", teacher.get("teacher_uid").getAsInt());
            result.addProperty("teacher_name", teacher.get("teacher_name").getAsString());
            result.addProperty("teacher_avatar_url", teacher.get("teacher_avatar_url").getAsString());
            result.addProperty("if_attention", set(followedTeachers, uid(t)).contains(teacher.get("teacher_uid").getAsInt()) ? 1 : 0);
            return result;
        });
        // Recommendations: the lives that are on or about to start.
        s.register("voicelive.liveinfo.getvoiceliverecommendlist", (p, t) -> {
            long uid = uid(t);
            JsonArray result = new JsonArray();
            for (JsonObject live : livesInOrder()) {
                if (status(live) != 3) {
                    result.add(squareItem(live, uid));
                }
            }
            return result;
        });

        s.register("voicelive.liveroom.getvoiceliveroomhome", (p, t) -> roomHome(live(p), uid(t)));
        s.register("voicelive.liveroom.submitstudententervoiceliveroom", (p, t) -> {
            long uid = uid(t);
            inRoom.computeIfAbsent(live(p).get("id").getAsInt(), k -> new LinkedHashSet<>()).add(uid);
            return null;
        });
        s.register("voicelive.liveroom.submitstudentclosevoiceliveroom", (p, t) -> {
            long uid = uid(t);
            inRoom.computeIfAbsent(live(p).get("id").getAsInt(), k -> new LinkedHashSet<>()).remove(uid);
            return null;
        });
        s.register("voicelive.liveroom.getstudentavatarlist", (p, t) -> {
            JsonObject live = live(p);
            JsonObject result = new JsonObject();
            result.addProperty("viewer_count", viewers(live));
            result.add("student_info_list", page(students(live), p));
            return result;
        });
        s.register("voicelive.livepraise.addvoicelivepraise", (p, t) -> {
            toggle(set(praisedLives, uid(t)), live(p).get("id").getAsInt(), intOf(p, "status", 0) == 1);
            return null;
        });
        s.register("voicelive.liveinfo.submitmessageinstruction", (p, t) -> {
            uid(t);
            instructions.computeIfAbsent(live(p).get("id").getAsInt(), k -> new ArrayList<>()).add(intOf(p, "type", 0));
            return null;
        });
    }

    private JsonObject roomHome(JsonObject live, long uid) throws ApiState.ApiError {
        JsonObject teacher = teacher(live.get("teacher_uid").getAsInt());
        int id = live.get("id").getAsInt();
        JsonObject room = new JsonObject();
        room.addProperty("live_id", id);
        room.addProperty("status", status(live));
        room.addProperty("live_status", status(live));
        room.addProperty("teacher_uid", teacher.get("teacher_uid").getAsInt());
        room.addProperty("teacher_name", teacher.get("teacher_name").getAsString());
        room.addProperty("teacher_avatar_url", teacher.get("teacher_avatar_url").getAsString());
        room.addProperty("teacher_sign", teacher.get("teacher_sign").getAsString());
        room.addProperty("video_count", teacher.get("video_count").getAsInt());
        room.addProperty("attention_count", fans(teacher));
        room.addProperty("if_attention", set(followedTeachers, uid).contains(teacher.get("teacher_uid").getAsInt()) ? 1 : 0);
        room.addProperty("praise_count", praises(live));
        room.addProperty("if_praise", set(praisedLives, uid).contains(id) ? 1 : 0);
        room.addProperty("current_time_second", now());
        room.addProperty("start_time", start(live));
        room.addProperty("live_time", live.get("length_minutes").getAsInt() * 60);
        room.addProperty("room_name", "live-" + id);
        room.addProperty("bos_object_key", "live/" + id + ".txt");
        room.addProperty("rtc_token", "rtc-" + id + "-" + uid);
        room.addProperty("rtmp_status", status(live) == 1 ? 1 : 0);
        room.addProperty("forbidden_comment", 0);
        JsonObject avatars = new JsonObject();
        avatars.addProperty("viewer_count", viewers(live));
        avatars.add("student_info_list", students(live));
        room.add("student_avatar_info", avatars);
        // A pen-point live's question and answer pages, in page order, and their print template.
        JsonArray pages = new JsonArray();
        for (String kind : new String[]{"q", "a"}) {
            int count = live.has(kind + "_pages") ? live.get(kind + "_pages").getAsInt() : 0;
            for (int page = 1; page <= count; page++) {
                JsonObject image = new JsonObject();
                image.addProperty("type", kind.equals("q") ? 1 : 2);
                image.addProperty("combine_image_url", s.mediaRoot + "/files/live/" + id + "/" + kind + page + ".png");
                pages.add(image);
            }
        }
        room.add("question_mapping_list", pages);
        room.add("template_config_info", new JsonObject());
        JsonObject im = new JsonObject();
        im.addProperty("app_key", IM_APP_ID);
        im.addProperty("account", String.valueOf(uid));
        im.addProperty("token", "sig-" + uid);
        im.addProperty("room_id", "live-" + id);
        im.addProperty("teacher_account", teacherAccount(live));
        room.addProperty("im_info", encrypt(im.toString()));
        if (live.get("type").getAsInt() == 1) {
            String stream = seed.get("streamBase").getAsString();
            room.addProperty("flv_addr", encrypt(stream + id + ".flv"));
            room.addProperty("flv_addr_lower1", encrypt(stream + id + "_lower1.flv"));
            room.addProperty("flv_addr_lower2", encrypt(stream + id + "_lower2.flv"));
        }
        return room;
    }

    /** The IM account the live's teacher sends from. */
    static String teacherAccount(JsonObject live) {
        return "teacher-" + live.get("teacher_uid").getAsInt();
    }

    /** RSA (PKCS#1) with the stand-in public key, Base64, as the app decrypts it. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray students(JsonObject live) {
        JsonArray result = new JsonArray();
        for (long uid : inRoom.getOrDefault(live.get("id").getAsInt(), new HashSet<>())) {
            JsonObject user = s.userById(uid);
            JsonObject student = new JsonObject();
            student.addProperty("student_id", uid);
            student.addProperty("real_name", user.has("real_name") ? user.get("real_name").getAsString() : "");
            student.addProperty("avatar_url", user.has("avatar_url") ? user.get("avatar_url").getAsString() : "");
            result.add(student);
        }
        return result;
    }

    private JsonArray squareList(Map<String, String> p, long uid, boolean followedOnly) {
        int subject = intOf(p, "subject", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject live : livesInOrder()) {
            if (live.get("subject_id").getAsInt() == subject
                    && (!followedOnly || set(followedLives, uid).contains(live.get("id").getAsInt()))) {
                rows.add(squareItem(live, uid));
            }
        }
        return page(rows, p);
    }

    private JsonObject squareItem(JsonObject live, long uid) {
        JsonObject teacher = teacher(live.get("teacher_uid").getAsInt());
        JsonObject item = new JsonObject();
        item.addProperty("id", live.get("id").getAsInt());
        item.addProperty("title", live.get("title").getAsString());
        item.addProperty("template", live.get("template").getAsInt());
        item.addProperty("teacher_avatar_url", teacher.get("teacher_avatar_url").getAsString());
        item.addProperty("cover_img_url", "");
        item.addProperty("start_time", start(live));
        item.addProperty("end_time", end(live));
        item.addProperty("live_watch_count", viewers(live));
        item.addProperty("live_status", status(live));
        item.addProperty("if_attention", set(followedLives, uid).contains(live.get("id").getAsInt()) ? 1 : 0);
        return item;
    }

    private JsonObject listItem(JsonObject live, long uid) {
        JsonObject teacher = teacher(live.get("teacher_uid").getAsInt());
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "live_no", "title", "template", "subject_id", "teacher_uid", "free", "profile"}) {
            item.add(key, live.get(key));
        }
        item.addProperty("teacher_name", teacher.get("teacher_name").getAsString());
        item.addProperty("teacher_avatar_url", teacher.get("teacher_avatar_url").getAsString());
        item.addProperty("cover_img_url", "");
        item.addProperty("start_time", start(live));
        item.addProperty("end_time", end(live));
        item.addProperty("live_status", status(live));
        item.addProperty("live_watch_count", viewers(live));
        item.addProperty("if_attention", set(followedTeachers, uid).contains(live.get("teacher_uid").getAsInt()) ? 1 : 0);
        return item;
    }

    /** Lives on now first, then those about to start, then the ended ones; each by start time. */
    private List<JsonObject> livesInOrder() {
        List<JsonObject> lives = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            lives.add(e.getAsJsonObject());
        }
        lives.sort((a, b) -> status(a) != status(b) ? status(a) - status(b) : Long.compare(start(a), start(b)));
        return lives;
    }

    private JsonObject live(Map<String, String> p) throws ApiState.ApiError {
        int id = intOf(p, "live_id", 0);
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "直播不存在");
    }

    private JsonObject teacher(int uid) {
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacher_uid").getAsInt() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int fans(JsonObject teacher) {
        int count = teacher.get("attention_count").getAsInt();
        for (Set<Integer> follows : followedTeachers.values()) {
            count += follows.contains(teacher.get("teacher_uid").getAsInt()) ? 1 : 0;
        }
        return count;
    }

    private int praises(JsonObject live) {
        int count = live.get("praise_count").getAsInt();
        for (Set<Integer> praised : praisedLives.values()) {
            count += praised.contains(live.get("id").getAsInt()) ? 1 : 0;
        }
        return count;
    }

    private int viewers(JsonObject live) {
        return live.get("viewers").getAsInt() + inRoom.getOrDefault(live.get("id").getAsInt(), new HashSet<>()).size();
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long start(JsonObject live) {
        return now() + live.get("start_minutes").getAsInt() * 60L;
    }

    private long end(JsonObject live) {
        return start(live) + live.get("length_minutes").getAsInt() * 60L;
    }

    private int status(JsonObject live) {
        long now = now();
        return now < start(live) ? 2 : now < end(live) ? 1 : 3;
    }

    private long uid(String token) throws ApiState.ApiError {
        return s.userOf(token).get("user_id").getAsLong();
    }

    private static Set<Integer> set(Map<Long, Set<Integer>> sets, long uid) {
        return sets.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static void toggle(Set<Integer> set, int id, boolean on) {
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    private static int intOf(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page of rows: page_no counts from 0 (the app's first page), page_size rows a page. */
    private static JsonArray page(Iterable<? extends JsonElement> rows, Map<String, String> p) {
        int size = Math.max(1, intOf(p, "page_size", 20));
        int from = Math.max(0, intOf(p, "page_no", 0)) * size;
        JsonArray result = new JsonArray();
        int i = 0;
        for (JsonElement row : rows) {
            if (i >= from && i < from + size) {
                result.add(row);
            }
            i++;
        }
        return result;
    }
}
