package com.beldenia.emoticon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as its host does: `mvn -B test -Dtest=RunApp`. It plays the device (storage
 * mounted, permissions granted when asked) and the user (agrees to the privacy dialog), then
 * visits the four tabs of the main screen and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("Started " + splash.getClass().getName());

        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity permissions = start(ask);
        permissions.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(splash).receiveResult(ask, shadowOf(permissions).getResultCode(), null);

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = start(next);
        System.out.println("Started " + main.getClass().getName());
        int[] tabs = {R.id.tab_home, R.id.tab_diy, R.id.tab_topic, R.id.tab_mine};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            for (int i = 0; i < 50; i++) {
                idle();
            }
            System.out.println("== " + ((TextView) main.findViewById(tab)).getText());
            print(main.getWindow().getDecorView());
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
