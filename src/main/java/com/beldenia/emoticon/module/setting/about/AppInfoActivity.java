/*
 * Shows the app's version name and logo, with a back button that finishes the activity. The
 * version text comes from getAppVersionName, which asks PackageManager about the app's own
 * package. The logo is drawn by Universal Image Loader from a drawable resource with rounded
 * corners.
 */
package com.beldenia.emoticon.module.setting.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.missu.base.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;

public class AppInfoActivity extends BaseActivity{

    private ImageView imgBack;
    private TextView version;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initHolder();
    }

    private void initHolder() {
        // This lookup returns the same back button that onCreate already bound, so the click
        // listener set there stays in place.
        imgBack = findViewById(R.id.imgBack);
        version = findViewById(R.id.version);
        // For example, a versionName of "1.2.0" gives "版本号:V1.2.0"; an empty result leaves just
        // "版本号:V".
        version.setText("版本号:V" + getAppVersionName(AppInfoActivity.this));

        logo = findViewById(R.id.logo);

        // Images are cached in memory and on disk, decoded as ARGB_8888, and the corner radius is
        // 5 dp converted to pixels by DisplayUtil.dip2px.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(5)))
                .cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.logo,
                logo, options);
    }

    /**
     * 取得软件版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags of 0 request only the basic package info. A lookup failure is caught below and
            // leaves versionName as "", so the method never throws and returns "" on failure or on
            // a null or empty version.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
