/*
 * Covers the more-settings activity and the about pages, each built directly with Robolectric
 * rather than reached from the main tabs. The first test walks through feedback, rating, about and
 * cache clearing while signed out. The second signs in and logs out, then signs in again and
 * removes the account. The third follows the about page to its two web pages and to the app info
 * screen.
 */
package com.beldenia.emoticon.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.common.EmoticonUserCenter;
import com.beldenia.emoticon.common.EmoticonWebH5Activity;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.setting.about.AboutActivity;
import com.beldenia.emoticon.module.setting.about.AppInfoActivity;
import com.missu.Tool.WriteDiaryPicHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends AppTest {

    private static SettingMoreActivity openSettings() {
        // setup drives the activity through create, start and resume, so its views can be found
        // and clicked as soon as this returns.
        return Robolectric.buildActivity(SettingMoreActivity.class).setup().get();
    }

    @Test
    public void feedbackRateAboutAndClearCache() throws Exception {
        SettingMoreActivity settings = openSettings();
        // While signed out, the logout row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
        settings.findViewById(R.id.layout_feedback).performClick();
        // The dialog's custom view is the edit box. The sent record is found in the store by its
        // content, and its contact field is built from the app name.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(feedback).getView()).setText("多一些模板");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AVObject sent = cloud("UserFeedback", "content", "多一些模板").get(0);
        assertEquals("用户来自" + settings.getString(R.string.app_name), sent.getString("contact"));

        settings.findViewById(R.id.layout_parise).performClick();
        // getNextStartedActivity takes the next started intent off the queue, so each click's
        // intent is read right after that click.
        assertEquals("market://details?id=com.beldenia.emoticon", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.layout_app_info).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A file in each of the two made folders lets the clear action show that it empties both.
        for (String folder : new String[]{WriteDiaryPicHelper.PIC_PATH, GifFactory.PIC_PATH}) {
            new File(folder).mkdirs();
            new File(folder, "made.png").createNewFile();
        }
        settings.findViewById(R.id.layout_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is the only signal that clearing has finished, so the test waits for it before
        // listing the folders.
        waitFor(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new File(WriteDiaryPicHelper.PIC_PATH).list().length);
        assertEquals(0, new File(GifFactory.PIC_PATH).list().length);
    }

    @Test
    public void logoutAndAccountRemovalSignOutAndRemovalDeletesTheFavourites() {
        MainActivity main = startMain();
        login();
        // The login type is recorded before the settings screen is built, so that screen opens in
        // its signed-in state.
        EmoticonUserCenter.getInstance().setLoginSucess("qq");
        SettingMoreActivity settings = openSettings();
        settings.findViewById(R.id.logout).performClick();
        assertTrue(settings.isFinishing());
        assertNull(AVUser.getCurrentUser());
        // The main activity started at the top of the test must show its login button again after
        // logout.
        View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login).getVisibility());

        login();
        EmoticonUserCenter.getInstance().setLoginSucess("qq");
        AVObject favourite = new AVObject("EmoticonFavirateModel");
        favourite.put("user", AVUser.getCurrentUser());
        favourite.put("groupModel", AVObject.createWithoutData("EmoticonGroupModel", "g01"));
        favourite.saveInBackground();
        settings = openSettings();
        settings.findViewById(R.id.layout_zhuxiao).performClick();
        SettingMoreActivity removing = settings;
        waitFor(removing::isFinishing);
        // Removing the account leaves no favourite in the store, including the one saved just
        // above for g01.
        assertEquals(0, cloud("EmoticonFavirateModel", null, null).size());
        assertFalse(EmoticonUserCenter.getInstance().isLogin());
    }

    @Test
    public void aboutOpensTheAgreementThePrivacyPageAndTheAppInfo() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.layout_user_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(EmoticonWebH5Activity.class.getName(), agreement.getComponent().getClassName());
        // Only the end of each url is checked, so the test does not depend on the host.
        assertTrue(agreement.getStringExtra("url").endsWith("/com.beldenia.emoticon/agreement.html"));
        about.findViewById(R.id.layout_privacy).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("url").endsWith("/privacy.html"));
        about.findViewById(R.id.layout_app_info).performClick();
        AppInfoActivity info = (AppInfoActivity) start(shadowOf(about).getNextStartedActivity());
        assertEquals("版本号:V1.0.0", ((TextView) info.findViewById(R.id.version)).getText());
        ImageView logo = info.findViewById(R.id.logo);
        // The logo drawable is set some time after the activity starts, so the test waits for it.
        waitFor(() -> logo.getDrawable() != null);
    }
}
