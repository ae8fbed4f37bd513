// Stand-in for the maker's base library (not served by any registry): string key/value
// settings kept in the application's SharedPreferences.
package com.missu.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.missu.base.BaseApplication;

public class RhythmUtil {

    private static final String PREFS_NAME = "rhythm";

    private static SharedPreferences prefs() {
        return BaseApplication.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved value, or "" when there is none. */
    public static String getValue(String key) {
        return prefs().getString(key, "");
    }

    public static void saveValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
