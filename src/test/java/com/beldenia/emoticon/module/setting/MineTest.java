/*
 * Exercises the main activity's mine tab: signing in through the login dialog's two options, the
 * lists that tab shows, and the jump from a saved template to the DIY tab. openMine starts the
 * activity, switches tabs and keeps the tab's root view, which every test then searches.
 * favouriteOfU01 seeds a cloud favourite for user u01, the user the first login option is expected
 * to sign in as.
 */
package com.beldenia.emoticon.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.common.EmoticonUserCenter;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.network.EmoticonTemplateServer;
import com.missu.base.db.CommDao;
import com.missu.base.util.RhythmUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The mine tab: login, the three lists and the way to the DIY tab. */
public class MineTest extends AppTest {

    private MainActivity main;
    private View mine;

    private void openMine() {
        main = startMain();
        main.findViewById(R.id.tab_mine).performClick();
        // A few settle steps let the tab switch attach its fragment before index 3 of the fragment
        // list is read.
        settle(5);
        mine = main.getSupportFragmentManager().getFragments().get(3).getView();
    }

    private void favouriteOfU01(String groupId) {
        AVObject favourite = new AVObject("EmoticonFavirateModel");
        // Both pointers are built from a class name and an id without fetching anything, so only
        // the ids matter.
        favourite.put("user", AVObject.createWithoutData("_User", "u01"));
        favourite.put("groupModel", AVObject.createWithoutData("EmoticonGroupModel", groupId));
        favourite.put("type", "group");
        favourite.saveInBackground();
    }

    @Test
    public void qqLoginSignsInUploadsTheProfileLinksThePushTokenAndDownloadsFavourites() {
        // After these saves the test expects sign-in as u01, with one push record linked to that
        // user.
        RhythmUtil.saveValue("qq_openid", "QQ_OPENID_U01");
        RhythmUtil.saveValue("push_token", "PUSH_TOKEN_0001");
        favouriteOfU01("g02");
        openMine();
        mine.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutQQ).performClick();
        waitFor(() -> "QQ用户".equals(((TextView) mine.findViewById(R.id.username)).getText().toString()));
        assertTrue(EmoticonUserCenter.getInstance().isLogin());
        assertEquals("u01", AVUser.getCurrentUser().getObjectId());
        assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());
        waitFor(() -> cloud("PushModel", "user", AVUser.getCurrentUser()).size() == 1);
        // The seeded favourite should reach the local database as exactly one group.
        waitFor(() -> CommDao.queryAll(EmoticonGroupModel.class).size() == 1);

        // Syncing again must not duplicate the group, so the local count stays at 1.
        SettingFragment.getInstance().asynCloudData();
        settle(10);
        assertEquals(1, CommDao.queryAll(EmoticonGroupModel.class).size());
    }

    @Test
    public void wechatLoginAsksWechatWhoseAnswerComesThroughWXEntryActivity() {
        openMine();
        mine.findViewById(R.id.login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutWechat).performClick();
        // The intent captured after the tap targets the app's own entry activity; it is started by
        // hand and finishes at once.
        Intent answer = next(main);
        assertEquals("com.beldenia.emoticon.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Activity entry = start(answer);
        assertTrue(entry.isFinishing());
        // api.weixin.qq.com points at this machine (src/test/resources/hosts), where nothing answers.
        settle(30);
        // With the token request unanswered, no login happens and the stored result stays empty.
        assertFalse(EmoticonUserCenter.getInstance().isLogin());
        assertEquals("", RhythmUtil.getValue("weixin_json_result"));
    }

    @Test
    public void tabsListSavedGroupsTemplatesAndMadeFilesAndDiyOpensTheTemplate() throws Exception {
        openMine();
        ListView list = mine.findViewById(R.id.list);
        // Before any template is saved, the tab's list shows its no-data view.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_nodata).getVisibility());

        // Template index 1 of the query is stored locally under objectId t02, which makes it the
        // one row the template list shows.
        EmoticonTemplateServer.getEmoticonTemplate(10, 0, (templates, e) -> {
            Map<String, Object> keys = new HashMap<>();
            keys.put("objectId", "t02");
            CommDao.createOrUpdateByKeys((TemplateModel) templates.get(1), keys);
        });
        idle();
        mine.findViewById(R.id.template).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.header).getVisibility());
        // The header's diy button switches to the DIY tab, and the template's tip text is then
        // searched for anywhere in that fragment.
        mine.findViewById(R.id.header).findViewById(R.id.diy).performClick();
        idle();
        Fragment diy = main.getSupportFragmentManager().getFragments().get(1);
        assertFalse(diy.isHidden());
        assertTrue(text(diy.getView()).contains("配字"));

        main.findViewById(R.id.tab_mine).performClick();
        new File(GifFactory.PIC_PATH).mkdirs();
        // An empty file in the GIF folder is enough for the made list to show one row; in that
        // list the header's diy button is hidden.
        new File(GifFactory.PIC_PATH, "1.gif").createNewFile();
        mine.findViewById(R.id.make).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.header).findViewById(R.id.diy).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layout_nodata).getVisibility());
    }

    /**
     * Joins the text of every TextView in the tree in pre-order, one per line, so that contains
     * can search a whole fragment.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
