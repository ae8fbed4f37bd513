// Stand-in for the maker's base library (not served by any registry): shows a toast from any
// thread.
package com.missu.base.util;

import android.widget.Toast;

import com.missu.base.BaseApplication;

public class ToastTool {

    public static void showToast(final String text) {
        BaseApplication.runOnUiThread(() ->
                Toast.makeText(BaseApplication.applicationContext, text, Toast.LENGTH_SHORT).show());
    }
}
