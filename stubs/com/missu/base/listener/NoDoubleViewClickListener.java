// Stand-in for the maker's base library (not served by any registry): a click listener that
// drops repeated clicks.
package com.missu.base.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class NoDoubleViewClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A click within MIN_INTERVAL ms of the last accepted one is dropped.
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);
}
