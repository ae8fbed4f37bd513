/*
 * Shows an about screen with three rows. The app info row opens AppInfoActivity, and the agreement
 * and privacy rows open EmoticonWebH5Activity with an empty title and a page address built from
 * the running package name. initHolder gives all three rows the same two-color selector background
 * and routes their clicks to onClick, which matches the clicked view by reference.
 */
package com.beldenia.emoticon.module.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.missu.base.util.SelectorHelp;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.common.EmoticonWebH5Activity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutAgreement;                    // 用户协议
    private LinearLayout layoutPrivacy;                      // 隐私政策
    private LinearLayout layoutAppInfo;                      // 应用信息

    public static final String AGREEMENT =  "http://conf.appconfig.example/app/android/com.yima.dayima/xbwl/com.beldenia.emoticon/agreement.html";
    public static final String PRIVACY =  "http://conf.appconfig.example/app/android/com.yima.dayima/xbwl/com.beldenia.emoticon/privacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initHolder();
    }

    private void initHolder() {
        layoutAgreement = findViewById(R.id.layout_user_agreement);
        // Each row gets its own selector from SelectorHelp, built from the same pair of color
        // values that the other rows use.
        layoutAgreement.setBackground(SelectorHelp.newSeletor(0xFFFFFFFF, 0x00F2F2F2));
        layoutAgreement.setOnClickListener(this);

        layoutPrivacy = findViewById(R.id.layout_privacy);
        layoutPrivacy.setBackground(SelectorHelp.newSeletor(0XFFFFFFFF, 0X00F2F2F2));
        layoutPrivacy.setOnClickListener(this);

        layoutAppInfo = findViewById(R.id.layout_app_info);
        layoutAppInfo.setBackground(SelectorHelp.newSeletor(0XFFFFFFFF, 0X00F2F2F2));
        layoutAppInfo.setOnClickListener(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference. The final else handles every view except app info and
        // agreement, and because only these three rows are registered that leaves the privacy row.
        if (view == layoutAppInfo) {
            Intent intent = new Intent(AboutActivity.this, AppInfoActivity.class);
            startActivity(intent);
        }else if (view == layoutAgreement) {
            Intent intent = new Intent(AboutActivity.this, EmoticonWebH5Activity.class);
            // An empty title string is passed for both web pages; the url extra decides which page
            // is loaded.
            intent.putExtra("title", "");
            // The page path comes from getPackageName() rather than the AGREEMENT constant. It
            // therefore follows the running package name and matches the constant only when that
            // name is com.beldenia.emoticon. The same holds for the privacy page.
            intent.putExtra("url",  "http://conf.appconfig.example/app/android/com.yima.dayima/xbwl/" + getPackageName() + "/agreement.html");
            startActivity(intent);
        }else {
            Intent intent = new Intent(AboutActivity.this, EmoticonWebH5Activity.class);
            intent.putExtra("title", "");
            intent.putExtra("url",  "http://conf.appconfig.example/app/android/com.yima.dayima/xbwl/" + getPackageName() + "/privacy.html");
            startActivity(intent);
        }
    }
}
