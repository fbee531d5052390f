package zhl.common.oauth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CacheUtils;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

/**
 * The application base of the maker's apps, loaded by Tinker's application wrapper. It keeps the
 * login state: the token (in {@link TokenStore}) and the signed-in user (in the cache under
 * {@link #KEY_LOGIN_INFO}).
 */
public class OauthApplicationLike extends DefaultApplicationLike {
    public static final String KEY_LOGIN_INFO = "KEY_LOGIN_INFO";
    private static final String TAG = "Oauth";

    public static boolean isTinkerFix = false;
    private static Context context;
    /**
     * The token is kept in memory once read. The store is only touched on load, login and logout.
     */
    private static TokenEntity token;
    /** True once the store has been read (or written) in this process, so it is read once. */
    private static boolean tokenLoaded;
    private static Serializable user;

    public OauthApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplication();
        // Makes the first getToken() in this process read the store.
        tokenLoaded = false;
    }

    public static Context getOauthApplicationContext() {
        return context;
    }

    /** The current token; an empty one (no access_token) when nobody is signed in. */
    public static synchronized TokenEntity getToken() {
        // Before onCreate there is no context. The empty token is returned then, and the flag
        // stays unset, so a later call still reads the store.
        if (!tokenLoaded && context != null) {
            // The flag is set before the read, so a failed read is not retried. The app then acts
            // as signed out until login.
            tokenLoaded = true;
            try {
                token = TokenStore.getInstance(context).load();
            } catch (Exception e) {
                LogUtil.e(TAG, "load token: " + e);
            }
        }
        // A fresh empty token (user_id 0) each time, never kept. Changes made to it are lost.
        return token != null ? token : new TokenEntity();
    }

    public static long getUserId() {
        return getToken().user_id;
    }

    public static boolean isLogin() {
        // Signed in needs both a non-empty access_token and a cached user.
        return !TextUtils.isEmpty(getToken().access_token) && getUserEntity() != null;
    }

    public static Serializable getUserEntity() {
        // While the cache holds nothing, each call reads it again.
        if (user == null && context != null) {
            user = (Serializable) CacheUtils.readObject(context, KEY_LOGIN_INFO);
        }
        return user;
    }

    /** Stores the user who has just signed in. */
    public static void loginUser(Serializable userEntity) {
        upDateUserInfo(userEntity);
    }

    public static void upDateUserInfo(Serializable userEntity) {
        user = userEntity;
        CacheUtils.putObject(context, KEY_LOGIN_INFO, userEntity);
    }

    /** Forgets the token and the user. */
    public static void loginOut(Context ctx) {
        // The flag stays set so getToken() does not read the store again. If clear() below fails,
        // the row is read again only in a new process.
        token = null;
        tokenLoaded = true;
        user = null;
        CacheUtils.remove(ctx, KEY_LOGIN_INFO);
        try {
            TokenStore.getInstance(ctx).clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "clear token: " + e);
        }
    }

    /**
     * Signs in with account and password on the calling (background) thread. On success the token
     * is stored and made current; the reply's data tells whether it worked.
     *
     * @param api                the app's request maker, which adds the app's keys
     * @param passwordIsEncoded  false when {@code password} is what the user typed
     */
    public static Response2<Boolean> loginOauth(Context ctx, String account, String password,
                                                Response2 api, boolean passwordIsEncoded) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "information.userinfo.getusertokenbypassword");
        params.put("account", account);
        // The server takes the encoded form. A password already encoded is sent as given.
        params.put("password", passwordIsEncoded ? password : DisplayUtils.encodePassword(password));
        Request2 request = api.createRequest(params, AppConfig.getDefaultUrl());
        Response2 reply = RequestManager.executeSync(request);
        Response2<Boolean> result = new Response2<>();
        result.setData(false);
        if (reply.isSuccess() && reply.getData() != null) {
            // The reply's data is turned back into a JSON tree because its type depends on api. It
            // must be an object holding token and user_id. expires_in, refresh_token and
            // token_type may be missing.
            JsonObject data = Response2.getGson().toJsonTree(reply.getData()).getAsJsonObject();
            TokenEntity t = new TokenEntity();
            t.access_token = data.get("token").getAsString();
            t.user_id = data.get("user_id").getAsLong();
            t.expires_in = data.has("expires_in") ? data.get("expires_in").getAsLong() : 0;
            t.refresh_token = data.has("refresh_token") ? data.get("refresh_token").getAsString() : null;
            t.token_type = data.has("token_type") ? data.get("token_type").getAsString() : null;
            t.account = account;
            t.accessLogin = 1;
            // Seconds since the epoch, the start that expires_in counts from.
            t.currentTimestamp = System.currentTimeMillis() / 1000;
            try {
                // The store is written first. If saving fails, the token in memory is left alone
                // and the data stays false.
                TokenStore.getInstance(ctx).save(t);
                TokenHolder.saveToken(ctx, true, t);
                result.setData(true);
            } catch (Exception e) {
                LogUtil.e(TAG, "save token: " + e);
            }
        }
        // The result carries the server's code and message. setReply marks it not local even when
        // the reply was a local error, so getData() is what tells success.
        result.setReply(reply.getCode(), reply.getMessage());
        return result;
    }

    /** Makes a token the current one of the running app. */
    public static class TokenHolder {
        /**
         * With current false nothing happens. The token is not written anywhere here.
         */
        public static void saveToken(Context ctx, boolean current, TokenEntity entity) {
            if (current) {
                token = entity;
                tokenLoaded = true;
            }
        }
    }
}
