/*
 * Reports whether a package is installed by asking the package manager for its info; a not-found
 * exception means false.
 */
package com.beldenia.emoticon.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtil {

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
