// Stand-in for the maker's ad library (not served by any registry; no ads here): splash and
// banner ads. The splash ends at once and banners show nothing.
package com.missu.addam;

import android.widget.RelativeLayout;

public class AdHelper {

    public static String gdt_splash_id;
    public static String gdt_banner_id;
    public static String gdt_appkey;
    public static String toutiao_splash_id;
    public static String toutiao_banner_id;
    public static String toutiao_app_key;

    private static final AdHelper instance = new AdHelper();

    public interface ISplashListener {
        void onAdEnd(String adType, Object data, int position);
    }

    public static AdHelper getInstance() {
        return instance;
    }

    /** No ad: the listener is told at once that the splash has ended. */
    public void showSplash(RelativeLayout layout, ISplashListener listener) {
        listener.onAdEnd("none", null, 0);
    }

    public void showBanner(RelativeLayout layout, int position) {
    }
}
