package com.beldenia.emoticon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.missu.base.util.CommonData;
import com.missu.base.util.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the splash screen and the device would have done before a screen is opened: storage
 * mounted at one folder for the whole run (the app keeps paths under it in static fields), the
 * album path and package name set.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * Leaves Apache HTTP to the test class path, where the served httpclient comes before the
     * older copies of a few of its classes in android-all.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "emoticon-test-storage");

    @Before
    public void device() {
        FileUtils.getInstance().deleteFile(STORAGE.getPath());
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        CommonData.ALBUM_PATH = STORAGE + "/beldenia/com.beldenia.emoticon/";
        CommonData.PACKAGENAME = "com.beldenia.emoticon";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work (cloud, downloads) lands. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for about ten milliseconds a step. */
    protected static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the launcher activity resolved from the manifest, agrees to the privacy dialog and
     * answers the permission request, granting or denying it; returns the splash screen.
     */
    protected static Activity launch(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        Activity permissions = start(ask);
        permissions.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(splash).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        return splash;
    }

    /** Builds, starts and shows the activity the intent names. */
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the given one starts, waiting for it. */
    protected static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Signs in the cloud's user u01 by its QQ id. */
    protected static AVUser login() {
        AVUser.loginWithAuthData(new AVUser.AVThirdPartyUserAuth("token", "7776000", "qq", "QQ_OPENID_U01"),
                new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser user, AVException e) {
                    }
                });
        idle();
        return AVUser.getCurrentUser();
    }

    /** Saves a new emoticon group in the cloud; a null type leaves it untyped. */
    protected static void saveGroup(String name, String type) {
        AVObject group = new AVObject("EmoticonGroupModel");
        group.put("name", name);
        group.put("type", type);
        group.saveInBackground();
    }

    /** The cloud's rows of a class that have key equal to value (or all rows when key is null). */
    protected static List<AVObject> cloud(String className, String key, Object value) {
        List<AVObject> result = new ArrayList<>();
        AVQuery<AVObject> query = new AVQuery<>(className);
        if (key != null) {
            query.whereEqualTo(key, value);
        }
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                result.addAll(list);
            }
        });
        idle();
        return result;
    }
}
