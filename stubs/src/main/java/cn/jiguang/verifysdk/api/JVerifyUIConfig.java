/*
 * Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerifyUIConfig), not served by the
 * registry: the one-key auth page's look. The settings are kept by name; no auth page is ever
 * shown on this device.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> settings;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder builder) {
        settings = Collections.unmodifiableMap(new HashMap<String, Object>(builder.settings));
        customViews = Collections.unmodifiableList(new ArrayList<View>(builder.customViews));
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<String, Object>();
        private final List<View> customViews = new ArrayList<View>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setAuthBGImgPath(String path) { return set("authBGImgPath", path); }

        public Builder setNavReturnImgPath(String path) { return set("navReturnImgPath", path); }

        public Builder setNavTransparent(boolean transparent) { return set("navTransparent", transparent); }

        public Builder setLogoWidth(int width) { return set("logoWidth", width); }

        public Builder setLogoHeight(int height) { return set("logoHeight", height); }

        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }

        public Builder setLogoOffsetY(int offsetY) { return set("logoOffsetY", offsetY); }

        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }

        public Builder setNumberColor(int color) { return set("numberColor", color); }

        public Builder setNumberSize(int size) { return set("numberSize", size); }

        public Builder setNumFieldOffsetY(int offsetY) { return set("numFieldOffsetY", offsetY); }

        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }

        public Builder setSloganOffsetY(int offsetY) { return set("sloganOffsetY", offsetY); }

        public Builder setLogBtnText(String text) { return set("logBtnText", text); }

        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }

        public Builder setLogBtnTextSize(int size) { return set("logBtnTextSize", size); }

        public Builder setLogBtnImgPath(String path) { return set("logBtnImgPath", path); }

        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }

        public Builder setLogBtnOffsetY(int offsetY) { return set("logBtnOffsetY", offsetY); }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            set("privacyBaseColor", baseColor);
            return set("privacyLinkColor", linkColor);
        }

        public Builder setUncheckedImgPath(String path) { return set("uncheckedImgPath", path); }

        public Builder setCheckedImgPath(String path) { return set("checkedImgPath", path); }

        public Builder setPrivacyCheckboxSize(int size) { return set("privacyCheckboxSize", size); }

        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }

        public Builder setPrivacyOffsetY(int offsetY) { return set("privacyOffsetY", offsetY); }

        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }

        /**
         * The finishFlag and callback arguments are dropped, so no click callback is ever run; in
         * the SDK the callback is told of clicks on this view, and finishFlag decides whether the
         * auth page then closes.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
