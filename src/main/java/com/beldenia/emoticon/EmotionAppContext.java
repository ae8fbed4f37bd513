package com.beldenia.emoticon;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.missu.base.BaseApplication;
import com.missu.base.util.RhythmUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldenia.emoticon.wxapi.WXEntryActivity;

/**
 * The application: sets up the cloud client, the image loader and the WeChat API at start.
 */
public class EmotionAppContext extends BaseApplication {

    private static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
    private static final String AVOS_APP_KEY = "YOUR_AVOS_APP_KEY";

    public static IWXAPI weixinApi;

    @Override
    public void onCreate() {
        super.onCreate();
        initAVOSCloud(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        weixinApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.WEIXIN_APP_ID);
    }

    /**
     * A server address saved from the remote config is handed to the cloud client before it is
     * initialised.
     */
    public static void initAVOSCloud(Context context) {
        String server = RhythmUtil.getValue("avoscloud_server_api");
        if (!TextUtils.isEmpty(server)) {
            AVOSCloud.setServer(AVOSCloud.SERVER_TYPE.API, server);
        }
        AVOSCloud.initialize(context, AVOS_APP_ID, AVOS_APP_KEY);
    }
}
