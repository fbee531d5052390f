/*
 * Account ops of the API stand-in: WeChat/QQ accounts bound to users (seed "thirdPartyBinds" in
 * api-seed.json), checking and changing the password, and changing the phone number.
 * Platforms are told apart by app_id: "103" WeChat (bind type 1), "104" QQ (bind type 2).
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountBindOps {
    private static final String APP_WEIXIN = "103";
    private static final String APP_QQ = "104";

    private AccountBindOps() {
    }

    static void register(ApiState s) {
        // app_id + ":" + open_id -> user id
        Map<String, Long> binds = new HashMap<>();
        for (JsonElement e : s.seed().getAsJsonArray("thirdPartyBinds")) {
            JsonObject b = e.getAsJsonObject();
            binds.put(b.get("app_id").getAsString() + ":" + b.get("open_id").getAsString(), b.get("user_id").getAsLong());
        }

        // Is this platform account bound? user_id 0 when not, else a login token of its user.
        s.register("information.weixinapi.ifhasbindweixinopenid", (p, t) -> {
            String key = ApiState.required(p, "app_id", "缺少app_id") + ":" + ApiState.required(p, "open_id", "缺少open_id");
            Long userId = binds.get(key);
            if (userId == null) {
                Map<String, Object> result = new HashMap<>();
                result.put("user_id", 0);
                return result;
            }
            return s.issueToken(s.userById(userId));
        });

        // Binds a platform account: by phone + SMS code when logged out, else to the logged-in user.
        s.register("information.userinfo.submitbindinginfo", (p, t) -> {
            String appId = platform(p);
            String openId = ApiState.required(p, "open_id", "缺少open_id");
            JsonObject user;
            String code = p.get("code");
            if (code != null && !code.isEmpty()) {
                String phone = ApiState.required(p, "phone", "手机号不能为空");
                user = s.user(phone);
                if (user == null || !code.equals(s.issuedCode(phone))) {
                    throw new ApiState.ApiError(ApiState.CODE_WRONG_CODE, "验证码错误");
                }
                s.takeCode(phone);
                String password = p.get("password");
                if (password != null && !password.isEmpty() && !user.has("password_md5")) {
                    user.addProperty("password_md5", password.toLowerCase());
                }
            } else {
                user = s.userOf(t);
            }
            long userId = user.get("user_id").getAsLong();
            Long owner = binds.get(appId + ":" + openId);
            if (owner != null && owner != userId) {
                throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "该帐号已绑定其他用户");
            }
            binds.keySet().removeIf(k -> k.startsWith(appId + ":") && binds.get(k) == userId);
            binds.put(appId + ":" + openId, userId);
            return s.issueToken(user);
        });

        // The WeChat and QQ rows of the logged-in user.
        s.register("information.weixinapi.getuserbindinfo", (p, t) -> {
            long userId = s.userOf(t).get("user_id").getAsLong();
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(bindRow(binds, userId, APP_WEIXIN, 1));
            rows.add(bindRow(binds, userId, APP_QQ, 2));
            return rows;
        });

        // Unbinds a platform account of the logged-in user.
        s.register("information.weixinapi.updateweixinbindinfo", (p, t) -> {
            long userId = s.userOf(t).get("user_id").getAsLong();
            String key = platform(p) + ":" + ApiState.required(p, "open_id", "缺少open_id");
            Long owner = binds.get(key);
            if (owner == null || owner != userId) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有绑定该帐号");
            }
            binds.remove(key);
            return null;
        });

        s.register("message.security.checkpassword", (p, t) -> {
            checkPassword(s.userOf(t), ApiState.required(p, "password", "密码不能为空"), "密码错误");
            return null;
        });

        s.register("message.security.updatepassword", (p, t) -> {
            JsonObject user = s.userOf(t);
            checkPassword(user, ApiState.required(p, "old_password", "原密码不能为空"), "原密码错误");
            user.addProperty("password_md5", ApiState.required(p, "new_password", "新密码不能为空").toLowerCase());
            return null;
        });

        // Moves the logged-in user to a new phone that received the code.
        s.register("message.security.updatephone", (p, t) -> {
            JsonObject user = s.userOf(t);
            String phone = ApiState.required(p, "new_phone", "手机号不能为空");
            String code = ApiState.required(p, "code", "验证码不能为空");
            if (!code.equals(s.issuedCode(phone))) {
                throw new ApiState.ApiError(ApiState.CODE_WRONG_CODE, "验证码错误");
            }
            if (s.user(phone) != null) {
                throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "该手机号已被其他帐号使用");
            }
            s.takeCode(phone);
            s.changePhone(user, phone);
            return null;
        });
    }

    private static String platform(Map<String, String> p) throws ApiState.ApiError {
        String appId = ApiState.required(p, "app_id", "缺少app_id");
        if (!APP_WEIXIN.equals(appId) && !APP_QQ.equals(appId)) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "不支持的平台 " + appId);
        }
        return appId;
    }

    private static Map<String, Object> bindRow(Map<String, Long> binds, long userId, String appId, int type) {
        Map<String, Object> row = new HashMap<>();
        row.put("app_id", Integer.parseInt(appId));
        row.put("type", type);
        row.put("bind_status", 0);
        for (Map.Entry<String, Long> e : binds.entrySet()) {
            if (e.getValue() == userId && e.getKey().startsWith(appId + ":")) {
                row.put("bind_status", 1);
                row.put("open_id", e.getKey().substring(appId.length() + 1));
            }
        }
        return row;
    }

    private static void checkPassword(JsonObject user, String password, String message) throws ApiState.ApiError {
        if (!user.has("password_md5") || !password.equalsIgnoreCase(user.get("password_md5").getAsString())) {
            throw new ApiState.ApiError(ApiState.CODE_WRONG_PASSWORD, message);
        }
    }
}
