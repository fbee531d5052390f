/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.StatusBarNotificationConfig), not served by the registry: which activity a message notification opens. */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
}
