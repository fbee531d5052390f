/*
 * State and rules of the API stand-in (see ApiServer): users, issued SMS codes and tokens, and the
 * seed data in api-seed.json. Each op_path is answered from this state and the request's input.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiState {
    /** A reply with a non-zero code. */
    public static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One op_path's answer: its data, or an ApiError for a reply with a non-zero code. */
    public interface Op {
        Object call(Map<String, String> params, String token) throws ApiError;
    }

    static final int CODE_BAD_INPUT = 1001;
    static final int CODE_WRONG_CODE = 1002;
    static final int CODE_WRONG_PASSWORD = 1003;
    static final int CODE_NOT_FOUND = 1004;
    static final int CODE_TOKEN_INVALID = 401;
    static final int CODE_UNKNOWN_OP = 404;
    static final int CODE_SERVER_ERROR = 500;
    private static final Pattern CARRIER_TOKEN = Pattern.compile("carrier-(1\\d{10})-[0-9a-f]+");

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<Long, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** The device (the request's User-Agent) each token was given to. */
    private final Map<String, String> tokenDevices = new HashMap<>();
    /** Carrier one-key login tokens already exchanged: each logs in once. */
    private final Set<String> usedLoginTokens = new HashSet<>();
    /** The device of the request being answered. */
    private String device;
    private long nextUserId = 20001;
    /** Where ApiServer serves files (/media/...), set once it listens. */
    String mediaRoot = "";
    /** The object store (LiveStorage), where ops find what the app uploaded. */
    LiveStorage bos;
    /** Files under /media/ that are made on request (a video's trace db), by path; others are placeholders. */
    final Map<String, java.util.concurrent.Callable<byte[]>> mediaFiles = new HashMap<>();
    private final Map<String, Op> ops = new HashMap<>();
    /** Web pages the stand-in serves (ApiServer, under /app/), by path: each answers its query with HTML. */
    final Map<String, Op> pages = new HashMap<>();

    ApiState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            addUser(e.getAsJsonObject().deepCopy());
        }
        ops.put("message.security.applyregist", (p, t) -> sendCode(p));
        ops.put("message.security.checkmsgcode", (p, t) -> checkCode(p));
        ops.put("information.userinfo.getusertokenbysmscode", (p, t) -> tokenBySmsCode(p));
        ops.put("information.userinfo.getusertokenbypassword", (p, t) -> tokenByPassword(p));
        ops.put("information.userinfo.getusertokenbylogintoken", (p, t) -> tokenByLoginToken(p));
        ops.put("information.userinfo.loginverify", (p, t) -> loginVerify(t));
        ops.put("information.userinfo.getstudentinfo", (p, t) -> publicUser(userOf(t)));
        ops.put("user.userinfo.getstudentinfo", (p, t) -> publicUser(userOf(t)));
        ops.put("config.common.getconfig", (p, t) -> config(p));
        ops.put("config.common.getshareconfig", (p, t) -> byType(seed.getAsJsonArray("shareConfigs"), "config_type", p.get("type")));
        ops.put("resource.app.getadconfig", (p, t) -> byType(seed.getAsJsonArray("ads"), "type", p.get("type")));
        ops.put("resource.app.getapkversioninfo", (p, t) -> seed.get("apkVersion"));
        ops.put("resource.app.getapprestoreinfo", (p, t) -> seed.get("fixPackage"));
        ProfileOps.register(this);
        AccountBindOps.register(this);
        AccountOps.register(this);
        MainOps.register(this);
        DictOps.register(this);
        LiveOps.register(this);
        PayOps.register(this);
        PracticeOps.register(this);
        NotebookOps.register(this);
        LearnOps.register(this);
        AssistantOps.register(this);
        SubscribeOps.register(this);
    }

    /** Adds (or replaces) the answer to an op_path. */
    public void register(String opPath, Op op) {
        ops.put(opPath, op);
    }

    /** The URL of a file the stand-in serves under /media/. */
    String mediaUrl(String path) {
        return mediaRoot + "/media/" + path;
    }

    /** The answer registered for an op_path, or null. */
    public Op op(String opPath) {
        return ops.get(opPath);
    }

    public JsonObject seed() {
        return seed;
    }

    static ApiState seeded() {
        InputStreamReader reader = new InputStreamReader(
                ApiState.class.getResourceAsStream("/api-seed.json"), StandardCharsets.UTF_8);
        return new ApiState(JsonParser.parseReader(reader).getAsJsonObject());
    }

    void addUser(JsonObject user) {
        usersByPhone.put(user.get("phone").getAsString(), user);
        usersById.put(user.get("user_id").getAsLong(), user);
    }

    /** The SMS code last issued to a phone (what the user reads on the phone), or null. */
    public synchronized String issuedCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code issued to a phone, used up once it has logged in or changed something. */
    String takeCode(String phone) {
        return smsCodes.remove(phone);
    }

    JsonObject userById(long userId) {
        return usersById.get(userId);
    }

    /** Moves a user to a new phone number. */
    void changePhone(JsonObject user, String phone) {
        usersByPhone.remove(user.get("phone").getAsString());
        user.addProperty("phone", phone);
        usersByPhone.put(phone, user);
    }

    public synchronized JsonObject user(String phone) {
        return usersByPhone.get(phone);
    }

    synchronized Object call(String op, Map<String, String> p, String token, String device) throws ApiError {
        this.device = device;
        if (op == null) {
            throw new ApiError(CODE_UNKNOWN_OP, "op_path missing");
        }
        Op handler = ops.get(op);
        if (handler == null) {
            throw new ApiError(CODE_UNKNOWN_OP, "unknown op_path " + op);
        }
        return handler.call(p, token);
    }

    static String required(Map<String, String> p, String key, String message) throws ApiError {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(CODE_BAD_INPUT, message);
        }
        return value.trim();
    }

    private Object sendCode(Map<String, String> p) throws ApiError {
        String phone = required(p, "phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(CODE_BAD_INPUT, "手机号格式不正确");
        }
        AccountOps.checkPhoneForType(this, p);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return null;
    }

    /** Checks the code sent to the phone; a new phone gets an account (login registers). */
    private Object checkCode(Map<String, String> p) throws ApiError {
        String phone = required(p, "phone", "手机号不能为空");
        String code = required(p, "code", "验证码不能为空");
        AccountOps.checkPhoneForType(this, p);
        if (!code.equals(smsCodes.get(phone))) {
            throw new ApiError(CODE_WRONG_CODE, "验证码错误");
        }
        if (usersByPhone.get(phone) == null && "3".equals(p.get("type"))) {
            // A new phone for a phone change (type 3) is only checked: it gets no account of its own.
            Map<String, Object> result = new HashMap<>();
            result.put("code", code);
            return result;
        }
        JsonObject user = userForPhone(phone);
        Map<String, Object> result = new HashMap<>();
        result.put("uid", user.get("user_id").getAsLong());
        result.put("code", code);
        result.put("has_password", user.has("password_md5") ? 1 : 0);
        return result;
    }

    /** The phone's user; a new phone gets an account (login registers). */
    private JsonObject userForPhone(String phone) {
        JsonObject user = usersByPhone.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", nextUserId++);
            user.addProperty("phone", phone);
            user.addProperty("grade", 1);
            user.addProperty("term", 1);
            addUser(user);
        }
        return user;
    }

    /**
     * Carrier one-key login: the carrier stand-in (JVerificationInterface) hands the app a token
     * naming the SIM's number, "carrier-<phone>-<nonce>"; it logs that phone in once.
     */
    private Object tokenByLoginToken(Map<String, String> p) throws ApiError {
        String loginToken = required(p, "login_token", "login_token 无效");
        Matcher m = CARRIER_TOKEN.matcher(loginToken);
        if (!m.matches() || !usedLoginTokens.add(loginToken)) {
            throw new ApiError(CODE_TOKEN_INVALID, "login_token 无效");
        }
        return issueToken(userForPhone(m.group(1)));
    }

    private Object tokenBySmsCode(Map<String, String> p) throws ApiError {
        String code = required(p, "code", "验证码不能为空");
        JsonObject user = usersById.get(Long.parseLong(required(p, "uid", "缺少用户")));
        if (user == null || !code.equals(smsCodes.get(user.get("phone").getAsString()))) {
            throw new ApiError(CODE_WRONG_CODE, "验证码错误");
        }
        smsCodes.remove(user.get("phone").getAsString());
        return issueToken(user);
    }

    private Object tokenByPassword(Map<String, String> p) throws ApiError {
        String account = required(p, "account", "手机号不能为空");
        String password = required(p, "password", "密码不能为空");
        JsonObject user = usersByPhone.get(account);
        if (user == null || !user.has("password_md5") || !password.equalsIgnoreCase(user.get("password_md5").getAsString())) {
            throw new ApiError(CODE_WRONG_PASSWORD, "手机号或密码错误");
        }
        return issueToken(user);
    }

    Object issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long userId = user.get("user_id").getAsLong();
        // A new login from a device replaces that device's earlier token.
        for (Map.Entry<String, String> e : new HashMap<>(tokenDevices).entrySet()) {
            if (Objects.equals(e.getValue(), device) && tokens.get(e.getKey()) == userId) {
                tokens.remove(e.getKey());
                tokenDevices.remove(e.getKey());
            }
        }
        tokens.put(token, userId);
        tokenDevices.put(token, device);
        Map<String, Object> result = new HashMap<>();
        result.put("user_id", userId);
        result.put("token", token);
        result.put("access_token", token);
        result.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        result.put("token_type", "bearer");
        result.put("expires_in", 7 * 24 * 3600);
        return result;
    }

    JsonObject userOf(String token) throws ApiError {
        Long userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            throw new ApiError(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return usersById.get(userId);
    }

    /** result 1: this login is within the user's device limit; 0: too many devices are logged in. */
    private Object loginVerify(String token) throws ApiError {
        long userId = userOf(token).get("user_id").getAsLong();
        int count = 0;
        for (Long owner : tokens.values()) {
            if (owner == userId) {
                count++;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("result", count <= seed.get("maxDevices").getAsInt() ? 1 : 0);
        return result;
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password_md5");
        return copy;
    }

    private Object config(Map<String, String> p) throws ApiError {
        String key = required(p, "key", "缺少配置项");
        JsonObject configs = seed.getAsJsonObject("configs");
        if (!configs.has(key)) {
            throw new ApiError(CODE_NOT_FOUND, "没有配置项 " + key);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("key_name", key);
        result.put("value", configs.get(key).getAsString());
        return result;
    }

    static List<JsonElement> byType(JsonArray items, String field, String type) {
        List<JsonElement> result = new ArrayList<>();
        for (JsonElement e : items) {
            if (type == null || type.equals(e.getAsJsonObject().get(field).getAsString())) {
                result.add(e);
            }
        }
        return result;
    }
}
