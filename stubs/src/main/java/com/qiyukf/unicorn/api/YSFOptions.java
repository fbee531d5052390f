/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.YSFOptions), not served by the registry: SDK options. */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
