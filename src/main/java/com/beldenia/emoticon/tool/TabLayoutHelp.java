package com.beldenia.emoticon.tool;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayoutHelp {

    /**
     * Gives each tab of the strip an equal share of the screen width, count tabs in all.
     */
    public static void setTabWidth(TabLayout tabLayout, int count) {
        int width = tabLayout.getResources().getDisplayMetrics().widthPixels / count;
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.width = width;
            params.weight = 0;
            tab.setLayoutParams(params);
        }
    }
}
