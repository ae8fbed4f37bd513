// Stand-in for the maker's base library (not served by any registry): run-time permission check.
package com.missu.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsOldChecker {

    private final Context context;

    public PermissionsOldChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True if any of the permissions is not granted. */
    public boolean lacksPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
