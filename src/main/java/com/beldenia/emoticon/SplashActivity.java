/*
 * Runs the app's launch sequence. Once the privacy dialog is answered, it sizes the ad container
 * and makes sure the required permissions are granted, either directly or through
 * PermissionsOldActivity and onActivityResult. It then copies package metadata into CommonData,
 * starts analytics and queries the AVOSCloud AppConfig table for a row matching this package name
 * and version name. The row's config file is downloaded only when its object id differs from the
 * cached one. The entry for the local version is parsed into RhythmUtil keys, AdHelper statics and
 * this class's static flags, and in every handled outcome control reaches the splash ad, whose
 * callback prepares the album directory and opens MainActivity. isPerssionChecked and jump_time
 * carry state between these asynchronous steps.
 */
package com.beldenia.emoticon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;
import com.missu.addam.AdHelper;
import com.missu.addam.AdUtil;
import com.missu.base.permission.PermissionsOldActivity;
import com.missu.base.permission.PermissionsOldChecker;
import com.missu.base.privacy.PrivacyDialog;
import com.missu.base.swipeactivity.BaseSwipeBackActivity;
import com.missu.base.util.AppStatusManager;
import com.missu.base.util.CommonData;
import com.missu.base.util.DisplayUtil;
import com.missu.base.util.FileUtils;
import com.missu.base.util.RhythmUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request code for the permissions screen; onActivityResult matches on it to tell a permission
     * result from the ad result.
     */
    private final static int REQUEST_CODE = 0;
    private final static int AD_REQUEST_CODE = 201;
    /**
     * Permissions checked with lacksPermissions; if any is missing, the permissions screen is
     * launched instead of continuing straight to initData.
     */
    private final String[] need = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Passed to PermissionsOldActivity together with notNeed as the full set of permissions to
     * request.
     */
    private final String[] all = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    private final String[] notNeed = new String[]{

    };
    /**
     * Created in onCreate before the privacy dialog, so it already exists when the dialog's
     * callback checks permissions.
     */
    private PermissionsOldChecker mPermissionsChecker;
    /**
     * Gate for refreshListRunnable: only when this is true does the splash ad callback lead on to
     * MainActivity.
     */
    private boolean isPerssionChecked = false;
    private RelativeLayout layoutAd;
    /**
     * Delay in milliseconds before jumpToNextPage; the splash ad callback sets it to 0 before
     * posting, so the jump then happens on the next loop pass.
     */
    private int jump_time = 2000;

    /**
     * Static settings shared with other screens, written only by parseConfigContent; they keep
     * these defaults when the config lacks the matching key or no entry matches the local version.
     */
    public static String BANNER_POSITION = "";
    public static boolean skip_reward_video = false;
    public static boolean reward_video = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatusManager.getInstance().setAppStatus(2);

        //参数初始化
        DisplayMetrics metric = new DisplayMetrics();
        // Screen size and density go into CommonData before anything else, because initHolder
        // later sizes the ad container from screenHeight.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        CommonData.screenWidth = metric.widthPixels;//屏幕宽
        CommonData.screenHeight = metric.heightPixels;//屏幕高
        CommonData.screenDesiny = metric.density;//屏幕密度

        DisplayUtil.MIUISetStatusBarLightMode(this, true);


        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        mPermissionsChecker = new PermissionsOldChecker(this);
        // Everything after this, including the layout, waits for the privacy dialog's callback, so
        // the splash content is not shown until the dialog is answered.
        PrivacyDialog.showPrivacyDialog(this,
                "http://conf.app-vendor.example/app/android/com.yima.dayima/xbwl/com.beldenia.emoticon/agreement.html",
                "http://conf.app-vendor.example/app/android/com.yima.dayima/xbwl/com.beldenia.emoticon/privacy.html",
                agreed -> {
                    View view = getLayoutInflater().inflate(R.layout.activity_base_spalsh, null);
                    setContentView(view);

                    BaseSwipeBackActivity.setColor(SplashActivity.this, view);

                    initHolder();
                    isPerssionChecked = false;
                    // If a permission is missing, the flow continues in onActivityResult;
                    // otherwise initData runs right away with the gate already opened.
                    if (mPermissionsChecker.lacksPermissions(need)) {
                        isPerssionChecked = false;
                        PermissionsOldActivity.startActivityForResult(SplashActivity.this, REQUEST_CODE, notNeed, all);
                    } else {
                        isPerssionChecked = true;
                        initData();
                    }
                });

    }

    private void initAdView() {
        // The ad setup and its callback are handed to EmotionAppContext.runOnUiThread, since this
        // can be reached from the AVOSCloud query and download callbacks.
        EmotionAppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdUtil.init(EmotionAppContext.applicationContext);
                // The ad's completion callback is the only place in this class that posts
                // refreshListRunnable, so leaving the splash screen depends on the ad helper
                // calling it.
                AdHelper.getInstance().showSplash(layoutAd, (adType, data, position) -> {
                    jump_time = 0;
                    EmotionAppContext.runOnUiThread(refreshListRunnable);
                });
            }
        });


    }

    private void initHolder() {
        layoutAd = findViewById(R.id.layoutAction);

        // The ad area takes four fifths of the screen height, computed in integer math by
        // multiplying first. For example, 1920 * 4 / 5 gives 1536.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonData.screenHeight * 4 / 5);
        layoutAd.setLayoutParams(layoutParams);
    }


    /**
     * Turns off the first-open flag, then fills CommonData with the channel id, app key, version
     * name, version code and package name. It starts analytics and begins the remote config check,
     * which ends in initAction.
     */
    private void initData() {
        CommonData.ISFIRST_OPEN = false;

        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Both values come from meta-data entries in the manifest; getString returns null for
            // a missing key, and that null is stored as is.
            CommonData.channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");//获取配置文件中的渠道号
            CommonData.UM_APPKEY = applicationInfo.metaData.getString("UMENG_APPKEY");//获取配置文件中的UMENG_APPKEY
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // LOCAL_VERSION is set here before checkChannel, because parseConfigContent compares
            // each config entry's version against it.
            CommonData.LOCAL_VERSION = packageInfo.versionName;
            CommonData.LOCAL_VERSION_CODE = packageInfo.versionCode;
            CommonData.PACKAGENAME = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(SplashActivity.this, UMConfigure.DEVICE_TYPE_PHONE, null);
        checkChannel();
    }

    private void initAction() {
        initAdView();
    }

    /**
     * Looks up the backend config row by this build's version name and package name. Any query
     * error or empty result skips the config and goes straight to the splash ad.
     */
    private void checkChannel() {
        try {
            AVQuery<AVObject> query = new AVQuery<>("AppConfig");
            query.whereEqualTo("versionName", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            query.whereEqualTo("packageName", getPackageName());
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e == null && list != null && list.size() > 0) {
                        // Only the first matching row is used, and its "config" file attachment is
                        // handed on, which may be null.
                        checkConfig(list.get(0).getAVFile("config"));
                    } else {
                        initAction();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the file's object id as a cache key. The file is downloaded only when no id is stored
     * or the id has changed; otherwise the content saved from an earlier download is parsed again.
     * Each branch that reaches the end calls initAction once.
     */
    private void checkConfig(final AVFile config) {
        if (config == null) {
            initAction();
            return;
        }
        String configObjectId = config.getObjectId();

        String oldId = RhythmUtil.getValue("config_objectId");

        // These three keys are cleared on every run, so they stay empty unless the current
        // config's matching entry sets them again, including when parsing fails.
        RhythmUtil.saveValue("gdt_channel", "");
        RhythmUtil.saveValue("gdt_banner_channel", "");
        RhythmUtil.saveValue("delay_time", "");

        //如果本地没有数据，或着ID不一样
        if (TextUtils.isEmpty(oldId) || !oldId.equals(configObjectId)) {
            config.getDataInBackground(new GetDataCallback() {
                @Override
                public void done(byte[] bytes, AVException e) {
                    if (e == null && bytes != null) {
                        // The new id and the content are saved before parsing, so a content that
                        // fails to parse is still cached and reused on the next launch with the
                        // same id.
                        RhythmUtil.saveValue("config_objectId", config.getObjectId());
                        final String content = new String(bytes);
                        RhythmUtil.saveValue("config_content", content);
                        try {
                            parseConfigContent(content);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // A parse failure is only logged, and the splash ad still starts.
                        initAction();
                    } else {
                        initAction();
                    }
                }
            });
        } else {
            String configContent = RhythmUtil.getValue("config_content");
            try {
                parseConfigContent(configContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initAction();
        }
    }

    /**
     * Parses a JSON array of entries and applies only the first whose "version" equals
     * LOCAL_VERSION, because the loop breaks there. A missing "version" or "channel" in any entry
     * reached first throws JSONException and stops the whole parse.
     */
    private void parseConfigContent(String configContent) throws JSONException {
        JSONArray json = new JSONArray(configContent);
        String i_version = "", i_channel = "";
        for (int i = 0; i < json.length(); i++) {
            JSONObject o = json.getJSONObject(i);
            i_version = o.getString("version");
            i_channel = o.getString("channel");
            if (CommonData.LOCAL_VERSION.equals(i_version)) {
                // Channel fields are matched by substring, so a field such as "a1,b2" matches
                // channelId "b2". A field that does not contain the id leaves the stored key as it
                // was.
                if (i_channel.contains(CommonData.channelId)) {
                    RhythmUtil.saveValue("check_info", i_channel);
                }
                if (o.has("gdt_channel") && o.getString("gdt_channel").contains(CommonData.channelId)) {
                    RhythmUtil.saveValue("gdt_channel", o.getString("gdt_channel"));
                }
                if (o.has("gdt_banner_channel") && o.getString("gdt_banner_channel").contains(CommonData.channelId)) {
                    RhythmUtil.saveValue("gdt_banner_channel", o.getString("gdt_banner_channel"));
                }
                //头条
                if (o.has("tou_channel") && o.getString("tou_channel").contains(CommonData.channelId)) {
                    RhythmUtil.saveValue("tou_channel", o.getString("tou_channel"));
                }
                if (o.has("tou_banner_channel") && o.getString("tou_banner_channel").contains(CommonData.channelId)) {
                    RhythmUtil.saveValue("tou_banner_channel", o.getString("tou_banner_channel"));
                }
                // Unlike the channel fields, these values are stored whenever present, with no
                // channel check; the ad ids and keys are also copied into AdHelper statics for
                // immediate use.
                if (o.has("delay_time")) {
                    RhythmUtil.saveValue("delay_time", o.getString("delay_time"));
                }
                if (o.has("gdt_splash_id")) {
                    RhythmUtil.saveValue("gdt_splash_id", o.getString("gdt_splash_id"));
                    AdHelper.gdt_splash_id = o.getString("gdt_splash_id");
                }
                if (o.has("gdt_banner_id")) {
                    RhythmUtil.saveValue("gdt_banner_id", o.getString("gdt_banner_id"));
                    AdHelper.gdt_banner_id = o.getString("gdt_banner_id");
                }
                if (o.has("gdt_appkey")) {
                    RhythmUtil.saveValue("gdt_appkey", o.getString("gdt_appkey"));
                    AdHelper.gdt_appkey = o.getString("gdt_appkey");
                }


                if (o.has("toutiao_splash_id")) {
                    RhythmUtil.saveValue("toutiao_splash_id", o.getString("toutiao_splash_id"));
                    AdHelper.toutiao_splash_id = o.getString("toutiao_splash_id");
                }
                if (o.has("toutiao_banner_id")) {
                    RhythmUtil.saveValue("toutiao_banner_id", o.getString("toutiao_banner_id"));
                    AdHelper.toutiao_banner_id = o.getString("toutiao_banner_id");
                }
                if (o.has("toutiao_app_key")) {
                    RhythmUtil.saveValue("toutiao_app_key", o.getString("toutiao_app_key"));
                    AdHelper.toutiao_app_key = o.getString("toutiao_app_key");
                }


                if (o.has("avoscloud_server_api")) {
                    RhythmUtil.saveValue("avoscloud_server_api", o.getString("avoscloud_server_api"));
                    EmotionAppContext.initAVOSCloud(this);
                }
                if (o.has("skip_percent")) {
                    // Read as an int and saved as its decimal string; a value of 30 is stored as
                    // "30".
                    RhythmUtil.saveValue("skip_percent", "" + o.getInt("skip_percent"));
                }

                if (o.has("banner_position")) {
                    BANNER_POSITION = o.getString("banner_position");
                }

                if (o.has("reward_video")) {
                    // Only the exact, case-sensitive string "true" turns the flag on; "True" or
                    // "1" turn it off.
                    if (o.getString("reward_video").equals("true")) {
                        reward_video = true;
                    } else {
                        reward_video = false;
                    }
                }

                if (o.has("skip_reward_video")) {
                    if (o.getString("skip_reward_video").equals("true")) {
                        skip_reward_video = true;
                    } else {
                        skip_reward_video = false;
                    }
                }
                // Stops at the first entry for the local version, so later entries with the same
                // version are ignored.
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so its delayed
     * jumps are delivered on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            // Without confirmed permissions the ad callback does nothing, and the screen stays
            // until onActivityResult or another path moves on.
            if (!isPerssionChecked) {
                return;
            }
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Picks external storage when it is mounted and a fixed internal path otherwise,
                // then creates the directory so later file use finds it.
                CommonData.ALBUM_PATH = Environment.getExternalStorageDirectory() + "/beldenia/" + SplashActivity.this.getPackageName() + "/";
            } else {
                CommonData.ALBUM_PATH = "/mnt/emmc/beldenia/" + SplashActivity.this.getPackageName() + "/";
            }
            File temp = new File(CommonData.ALBUM_PATH);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            handler.postDelayed(() -> jumpToNextPage(), jump_time);
        }
    };

    /*
     * 跳转到下一个页面
     */
    private void jumpToNextPage() {
        // Removes three cache files under the album path before leaving; deleteFile is given paths
        // that may not exist.
        FileUtils.getInstance().deleteFile(CommonData.ALBUM_PATH + "cache/ANQUANQI_FORUM_CACHE");
        FileUtils.getInstance().deleteFile(CommonData.ALBUM_PATH + "cache/ANQUANQI_POST_CACHE");
        FileUtils.getInstance().deleteFile(CommonData.ALBUM_PATH + "cache/ANQUANQI_POST_CACHE1");
        // If the activity is already finishing, for example after a denial, MainActivity is not
        // started and finish is not repeated.
        if (!this.isFinishing()) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base handling that would start tracking
        // the back key, so back does not leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1: permissions denied, 0: permissions granted
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            // The album directory is set up here as well, before the gate opens and initData
            // starts the config and ad chain.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CommonData.ALBUM_PATH = Environment.getExternalStorageDirectory() + "/beldenia/" + SplashActivity.this.getPackageName() + "/";
            } else {
                CommonData.ALBUM_PATH = "/mnt/emmc/beldenia/" + SplashActivity.this.getPackageName() + "/";
            }
            File temp = new File(CommonData.ALBUM_PATH);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            isPerssionChecked = true;
            initData();
        } else if (requestCode == AD_REQUEST_CODE) {
            jumpToNextPage();
        }
    }
}
