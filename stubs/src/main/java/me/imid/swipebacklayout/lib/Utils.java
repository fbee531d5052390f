/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), not served by the registry: window helpers. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    /** Lets the screen below show through while this one slides away (Android 11+; a no-op before). */
    public static void convertActivityToTranslucent(Activity activity) {
        // The real helper also covers older versions, by reflection.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }
}
