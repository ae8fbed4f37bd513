// Stand-in for the maker's base library (not served by any registry): pop-up animations.
package com.missu.Tool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class PopWindowsHelp {

    /** Slides the view in from below with a small overshoot. */
    public static void doRebound(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(animation);
    }
}
