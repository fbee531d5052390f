package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.YSFOptions;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.activity.TranslucentActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

/**
 * Set-up of the customer-service chat: its options (the user's avatar, the screen a message
 * notification opens) and where a consultation comes from.
 */
public class CustomerServiceHelper {

    public static YSFOptions buildYsfOptions(UserEntity user) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = TranslucentActivity.class;
        options.uiCustomization = new UICustomization();
        options.uiCustomization.rightAvatar = user == null ? null : user.avatar_url;
        return options;
    }

    /** The title of the chat page. */
    public static String getAppName() {
        return BaseApplication.getAppName();
    }

    public static ConsultSource buildConsultSource(Context context) {
        return new ConsultSource(context.getClass().getName(), getAppName(), null);
    }

    public static ConsultSource buildConsultSourceForLevel(Context context, int vipLevel) {
        ConsultSource source = buildConsultSource(context);
        source.vipLevel = vipLevel;
        return source;
    }
}
