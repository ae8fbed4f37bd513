// Stand-in for the maker's base library (not served by any registry): builds press-state
// background drawables.
package com.missu.base.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorHelp {

    public static Drawable newSeletor(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
