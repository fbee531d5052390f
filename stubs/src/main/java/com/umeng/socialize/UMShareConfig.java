/* Stand-in for UMeng Share (com.umeng.socialize), not served by the registry: share/sign-in options (kept, not acted on). */
package com.umeng.socialize;

public class UMShareConfig {
    int sinaAuthType;
    boolean needAuthOnGetUserInfo;
    boolean openShareEditActivity;

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
        return this;
    }
}
