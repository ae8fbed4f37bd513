// Stand-in for the maker's base library (not served by any registry): app-wide values filled
// in at start-up by the splash screen.
package com.missu.base.util;

public class CommonData {

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDesiny;

    public static boolean ISFIRST_OPEN = true;

    public static String channelId = "";
    public static String UM_APPKEY = "";
    public static String LOCAL_VERSION = "";
    public static int LOCAL_VERSION_CODE;
    public static String PACKAGENAME = "";

    /** Set by the splash screen to <external storage>/beldenia/<package>/ before other classes read it. */
    public static String ALBUM_PATH;
}
