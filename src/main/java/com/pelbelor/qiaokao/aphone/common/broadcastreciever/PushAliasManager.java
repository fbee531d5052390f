package com.pelbelor.qiaokao.aphone.common.broadcastreciever;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

/**
 * Binds the push alias (the user id) so pushes reach the signed-in user, and unbinds it at logout.
 */
public class PushAliasManager {
    private static final PushAliasManager INSTANCE = new PushAliasManager();
    /**
     * Each call takes a new sequence number, which JPush hands back with that call's result so the
     * two can be matched.
     */
    private int sequence = 0;

    public static PushAliasManager getInstance() {
        return INSTANCE;
    }

    /** True once an alias has been bound for the signed-in user. */
    public boolean isPushEnabled() {
        return AppPrefs.getBoolean(context(), AppPrefs.PUSH_STATE, false);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context(), ++sequence, alias);
        // PUSH_STATE is stored at once, before JPush reports the outcome of the binding.
        AppPrefs.putBoolean(context(), AppPrefs.PUSH_STATE, true);
    }

    public void deleteAlias() {
        JPushInterface.deleteAlias(context(), ++sequence);
        AppPrefs.putBoolean(context(), AppPrefs.PUSH_STATE, false);
    }

    private static Context context() {
        return App.getContext();
    }
}
