/*
 * Profile ops of the API stand-in: editing the student's profile, uploading an avatar, the
 * province / city / district / school lists, and a learning resource's question list, catalogue and
 * video download info for the download screens (seed data in profile-seed.json).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class ProfileOps {
    private static final String[] TEXT_FIELDS = {"name", "province_code", "province_name", "city_code",
            "city_name", "area_code", "area_name", "school_name", "subject_ids", "tag_ids"};

    private ProfileOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ProfileOps.class.getResourceAsStream("/profile-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray provinces = seed.getAsJsonArray("provinces");
        JsonArray cities = seed.getAsJsonArray("cities");
        JsonArray areas = seed.getAsJsonArray("areas");
        JsonArray schools = seed.getAsJsonArray("schools");
        JsonArray resources = seed.getAsJsonArray("resources");
        long[] nextImageId = {70001};

        s.register("user.userinfo.updatestudentinfo", (p, t) -> updateStudent(s.userOf(t), p));
        s.register("information.userinfo.uploadavatar", (p, t) -> {
            JsonObject user = s.userOf(t);
            byte[] image = decodeImage(ApiState.required(p, "base64_str", "图片不能为空"));
            long id = nextImageId[0]++;
            // The avatar URL is on the reserved .example domain, which never resolves, so no image
            // is ever served from it. Only the size of the upload is reported back.
            String url = "https://img.example/avatar/" + user.get("user_id").getAsLong() + "/" + id + ".jpg";
            user.addProperty("avatar_url", url);
            JsonObject result = new JsonObject();
            result.addProperty("image_id", id);
            result.addProperty("image_url", url);
            result.addProperty("size", image.length);
            return result;
        });
        s.register("learningres.learningresinfo.getmodulequeslistbyresid", (p, t) -> resource(resources, p).get("modules"));
        s.register("learningres.learningresinfo.getcataloglistbyresid", (p, t) -> resource(resources, p).get("catalogs"));
        s.register("taskvideo.questaskvideo.getvideodownloadinfo", (p, t) -> {
            s.userOf(t);
            return videoDownload(resources, p);
        });
        s.register("resource.area.getprovinceinfo", (p, t) -> provinces);
        s.register("resource.area.getcityinfo", (p, t) -> under(cities, "province_code",
                ApiState.required(p, "province_code", "缺少省份")));
        s.register("resource.area.getareainfo", (p, t) -> under(areas, "city_code",
                ApiState.required(p, "city_code", "缺少城市")));
        s.register("resource.school.getschoollist", (p, t) -> {
            String area = ApiState.required(p, "area_code", "缺少区县");
            List<JsonObject> result = new ArrayList<>();
            for (JsonElement e : schools) {
                if (area.equals(e.getAsJsonObject().get("area_code").getAsString())) {
                    result.add(withPlace(e.getAsJsonObject(), provinces, cities, areas));
                }
            }
            return result;
        });
        s.register("resource.school.getschoolinfobykeyword", (p, t) -> {
            String keyword = ApiState.required(p, "key_word", "请输入学校名称");
            List<JsonObject> result = new ArrayList<>();
            for (JsonElement e : schools) {
                if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) {
                    result.add(withPlace(e.getAsJsonObject(), provinces, cities, areas));
                }
            }
            return result;
        });
    }

    private static JsonObject resource(JsonArray resources, Map<String, String> p) throws ApiState.ApiError {
        String id = ApiState.required(p, "learning_res_id", "缺少资源");
        for (JsonElement e : resources) {
            if (id.equals(e.getAsJsonObject().get("learning_res_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "资源不存在");
    }

    /** The resource's videos of the questions asked for (question_guids is sent as "[a, b]"). */
    private static JsonObject videoDownload(JsonArray resources, Map<String, String> p) throws ApiState.ApiError {
        JsonObject res = resource(resources, p);
        String guids = ApiState.required(p, "question_guids", "请选择要缓存的题目");
        List<String> wanted = new ArrayList<>();
        for (String guid : guids.replace("[", "").replace("]", "").split(",")) {
            if (!guid.trim().isEmpty()) {
                wanted.add(guid.trim());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : res.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject().deepCopy();
            if (wanted.contains(video.get("ques_guid").getAsString())) {
                video.add("data_id", res.get("learning_res_id"));
                list.add(video);
            }
        }
        if (list.size() == 0) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "所选题目暂无视频");
        }
        JsonObject result = new JsonObject();
        result.add("id", res.get("learning_res_id"));
        for (String field : new String[]{"name", "grade", "term", "type", "subject_name", "cover_img_url"}) {
            result.add(field, res.get(field));
        }
        result.add("video_list", list);
        return result;
    }

    /** Stores the fields sent; the reply is the updated profile. */
    private static Object updateStudent(JsonObject user, Map<String, String> p) throws ApiState.ApiError {
        if (p.containsKey("name") && p.get("name").trim().isEmpty()) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "名字不能为空");
        }
        int sex = intOf(p, "sex", 0, 2);
        int grade = intOf(p, "grade", 0, 12);
        int term = intOf(p, "term", 1, 2);
        for (String field : TEXT_FIELDS) {
            if (p.containsKey(field)) {
                user.addProperty(field, p.get(field));
            }
        }
        if (p.containsKey("name")) {
            user.addProperty("real_name", p.get("name"));
        }
        if (p.containsKey("school_id")) {
            user.addProperty("school_id", Long.parseLong(p.get("school_id")));
        }
        if (p.containsKey("birthday")) {
            user.addProperty("birthday", Long.parseLong(p.get("birthday")));
        }
        if (sex >= 0) {
            user.addProperty("sex", sex);
        }
        if (grade >= 0) {
            user.addProperty("grade", grade);
        }
        if (term >= 0) {
            user.addProperty("term", term);
        }
        return ApiState.publicUser(user);
    }

    /** The field's value checked against its range, or -1 when it was not sent. */
    private static int intOf(Map<String, String> p, String key, int min, int max) throws ApiState.ApiError {
        if (!p.containsKey(key)) {
            return -1;
        }
        try {
            int value = Integer.parseInt(p.get(key).trim());
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, key + " 取值不正确");
    }

    /** The uploaded bytes, which must be a JPEG or PNG image. */
    private static byte[] decodeImage(String base64) throws ApiState.ApiError {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "图片格式不正确");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8;
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "图片格式不正确");
        }
        return bytes;
    }

    private static List<JsonObject> under(JsonArray items, String parentField, String parentCode) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (parentCode.equals(item.get(parentField).getAsString())) {
                JsonObject row = new JsonObject();
                row.add("code", item.get("code"));
                row.add("name", item.get("name"));
                result.add(row);
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray items, String code) {
        for (JsonElement e : items) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A school row with the codes and names of its district, city and province. */
    private static JsonObject withPlace(JsonObject school, JsonArray provinces, JsonArray cities, JsonArray areas) {
        JsonObject row = school.deepCopy();
        JsonObject area = find(areas, school.get("area_code").getAsString());
        JsonObject city = find(cities, area.get("city_code").getAsString());
        JsonObject province = find(provinces, city.get("province_code").getAsString());
        row.add("area_name", area.get("name"));
        row.add("city_code", city.get("code"));
        row.add("city_name", city.get("name"));
        row.add("province_code", province.get("code"));
        row.add("province_name", province.get("name"));
        return row;
    }
}
