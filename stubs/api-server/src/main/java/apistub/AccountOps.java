/*
 * Account ops of the API stand-in: registering (name and password after the code check), setting
 * a new password for a forgotten one, and which phones may ask for a register (type 1) or
 * forgot-password (type 2) code.
 */
package apistub;

import com.google.gson.JsonObject;

import java.util.Map;

final class AccountOps {
    static final String TYPE_REGISTER = "1";
    static final String TYPE_FORGOT_PASSWORD = "2";

    private AccountOps() {
    }

    static void register(ApiState s) {
        // Register, second step: the code checked before, the user's name and password.
        s.register("information.userinfo.submitstudentinfo", (p, t) -> {
            JsonObject user = userWithCode(s, p);
            if (user.has("password_md5")) {
                throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "该手机号已注册，请直接登录");
            }
            String password = ApiState.required(p, "password", "密码不能为空");
            String name = ApiState.required(p, "real_name", "请输入姓名");
            s.takeCode(user.get("phone").getAsString());
            user.addProperty("password_md5", password.toLowerCase());
            user.addProperty("real_name", name);
            user.addProperty("name", name);
            return ApiState.publicUser(user);
        });

        // Forgot password, last step: the code checked before and the new password.
        s.register("message.security.updateforgetpassword", (p, t) -> {
            JsonObject user = userWithCode(s, p);
            String password = ApiState.required(p, "new_password", "密码不能为空");
            s.takeCode(user.get("phone").getAsString());
            user.addProperty("password_md5", password.toLowerCase());
            return null;
        });
    }

    /** A phone that has an account can't register again; one that has none has no password to reset. */
    static void checkPhoneForType(ApiState s, Map<String, String> p) throws ApiState.ApiError {
        JsonObject user = s.user(ApiState.required(p, "phone", "手机号不能为空"));
        if (TYPE_REGISTER.equals(p.get("type")) && user != null && user.has("password_md5")) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "该手机号已注册，请直接登录");
        }
        if (TYPE_FORGOT_PASSWORD.equals(p.get("type")) && user == null) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "该手机号尚未注册");
        }
    }

    /** The user of user_id, if code is the one still issued to the user's phone. */
    private static JsonObject userWithCode(ApiState s, Map<String, String> p) throws ApiState.ApiError {
        String code = ApiState.required(p, "code", "验证码不能为空");
        JsonObject user = s.userById(Long.parseLong(ApiState.required(p, "user_id", "缺少用户")));
        if (user == null) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "用户不存在");
        }
        if (!code.equals(s.issuedCode(user.get("phone").getAsString()))) {
            throw new ApiState.ApiError(ApiState.CODE_WRONG_CODE, "验证码错误或已失效，请重新获取");
        }
        return user;
    }
}
