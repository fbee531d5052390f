package com.pelbelor.hbqk.aphone;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The application the system starts: Tinker's loader, which loads any installed patch and then
 * hands every lifecycle call to the app's {@code com.pelbelor.qiaokao.aphone.App}.
 */
public class HbqkApplication extends TinkerApplication {
    public HbqkApplication() {
        // Both class names are plain strings, so renaming or moving App or the loader must be
        // mirrored here.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.pelbelor.qiaokao.aphone.App",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
