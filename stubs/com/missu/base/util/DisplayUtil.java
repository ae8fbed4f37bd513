// Stand-in for the maker's base library (not served by any registry): dp conversion and the
// light status-bar switch.
package com.missu.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.missu.base.BaseApplication;

public class DisplayUtil {

    public static int dip2px(float dp) {
        float density = BaseApplication.applicationContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Dark status-bar text when dark is true (API 23 and up); does nothing on older systems. */
    public static void MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
