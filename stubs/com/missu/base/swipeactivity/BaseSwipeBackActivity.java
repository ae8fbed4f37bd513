// Stand-in for the maker's base library (not served by any registry): the base activity and
// its status-bar colouring helper.
package com.missu.base.swipeactivity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BaseSwipeBackActivity extends AppCompatActivity {

    /**
     * Colours the status bar like the title bar: the ColorDrawable background of the view or of
     * its first child, else the theme's colorPrimary.
     */
    public static void setColor(Activity activity, View view) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Integer color = colorOf(view);
        if (color == null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            color = colorOf(((ViewGroup) view).getChildAt(0));
        }
        if (color == null) {
            color = themeColorPrimary(activity);
        }
        if (color == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    private static Integer colorOf(View view) {
        Drawable background = view == null ? null : view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return null;
    }

    private static Integer themeColorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        int attr = activity.getResources().getIdentifier("colorPrimary", "attr", activity.getPackageName());
        if (attr != 0 && activity.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return null;
    }
}
