// Stand-in for the maker's base library (not served by any registry): a screen without layout
// that asks for run-time permissions and reports the outcome as its result
// (0: every needed permission granted, 1: otherwise).
package com.missu.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;
import java.util.List;

public class PermissionsOldActivity extends Activity {

    private static final int RESULT_GRANTED = 0;
    private static final int RESULT_DENIED = 1;

    private static final String EXTRA_NOT_NEED = "permissions_not_need";
    private static final String EXTRA_ALL = "permissions_all";
    private static final int PERMISSION_REQUEST_CODE = 1;

    private String[] notNeed;
    private String[] all;

    public static void startActivityForResult(Activity activity, int requestCode, String[] notNeed, String[] all) {
        Intent intent = new Intent(activity, PermissionsOldActivity.class);
        intent.putExtra(EXTRA_NOT_NEED, notNeed);
        intent.putExtra(EXTRA_ALL, all);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notNeed = getIntent().getStringArrayExtra(EXTRA_NOT_NEED);
        all = getIntent().getStringArrayExtra(EXTRA_ALL);
        if (notNeed == null) {
            notNeed = new String[0];
        }
        if (all == null) {
            all = new String[0];
        }
        // Leaving without an answer counts as denied.
        setResult(RESULT_DENIED);
        if (all.length == 0) {
            finishWithCheck();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, all, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            finishWithCheck();
        }
    }

    private void finishWithCheck() {
        List<String> optional = Arrays.asList(notNeed);
        boolean granted = true;
        for (String permission : all) {
            if (!optional.contains(permission)
                    && new PermissionsOldChecker(this).lacksPermissions(new String[]{permission})) {
                granted = false;
            }
        }
        setResult(granted ? RESULT_GRANTED : RESULT_DENIED);
        finish();
    }
}
