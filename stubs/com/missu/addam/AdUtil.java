// Stand-in for the maker's ad library (not served by any registry; no ads here): ad SDK set-up.
package com.missu.addam;

import android.content.Context;

public class AdUtil {

    public static Context context;

    public static void init(Context context) {
        AdUtil.context = context;
    }
}
