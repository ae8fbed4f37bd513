/*
 * Opens the detail screen of group g02 and checks its header and its two pager pages against the
 * cloud. It covers the emoticon grid, download to the album, sharing to QQ and WeChat, favouriting
 * with login, and comments. Counters and rows are read back through cloud() before and after each
 * action, so each test compares with what the cloud held when it began. open must run first: it
 * sets the activity field that header and page read.
 */
package com.beldenia.emoticon.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.view.EmoticonCommentView;
import com.beldenia.emoticon.module.detail.view.EmoticonDetailView;
import com.beldenia.emoticon.tool.EmoticonLocalDataHelp;
import com.missu.forum.view.EmojiEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GroupDetailTest extends AppTest {

    private EmoticonGroupDetailActivity activity;

    /**
     * Only the id and name go into the intent extra; the header turning visible is the sign that
     * setup has finished, so tests act only after this returns.
     */
    private EmoticonGroupDetailActivity open() {
        EmoticonGroupModel group = new EmoticonGroupModel();
        group.objectId = "g02";
        group.name = "蘑菇头 - 日常";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonGroupDetailActivity.class).putExtra("group", group);
        activity = Robolectric.buildActivity(EmoticonGroupDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.header).getVisibility() == View.VISIBLE);
        return activity;
    }

    private View header() {
        return activity.findViewById(R.id.header);
    }

    /** The pager's page of the given type. */
    private View page(Class<?> type) {
        // Pages are found among the pager's attached child views by class; null means no child of
        // that type is attached.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void gridPacksFourARowAndATappedEmoticonBecomesThePreview() {
        open();
        ListView list = page(EmoticonDetailView.class).findViewById(R.id.listview);
        // At four a row, two rows mean five to eight emoticons; layout2 of the second row is
        // invisible, so that row's cells after the first are empty.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout2).getVisibility());
        // Tapping the first cell makes that emoticon the preview, so the download below saves it
        // under the group's short name and its own name, as a gif.
        row.findViewById(R.id.layout1).performClick();
        header().findViewById(R.id.download).performClick();
        // The file name starts with 蘑菇头, the group name "蘑菇头 - 日常" cut at " - " by the rule
        // RulesTest checks.
        File saved = new File(EmoticonLocalDataHelp.DOWNLOAD_PATH, "蘑菇头 转圈圈.gif");
        waitFor(saved::exists);
    }

    @Test
    public void downloadSavesThePreviewToTheAlbumAndCountsIt() {
        // Read before opening, because the download adds one to the group's download count in the
        // cloud.
        int before = cloud("EmoticonGroupModel", "name", "蘑菇头 - 日常").get(0).getInt("download");
        open();
        header().findViewById(R.id.download).performClick();
        // With no tap, the preview shown on opening is saved, here a png.
        File saved = new File(EmoticonLocalDataHelp.DOWNLOAD_PATH, "蘑菇头 早安.png");
        waitFor(saved::exists);
        assertEquals(before + 1, cloud("EmoticonGroupModel", "name", "蘑菇头 - 日常").get(0).getInt("download"));
        // The toast names the saved file's full path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getAbsolutePath()));
    }

    @Test
    public void shareGoesToQqThroughTheFileProviderAndNeedsWechatInstalled() {
        // Installing a package named com.tencent.mobileqq in the shadow package manager lets the
        // share go to QQ; no WeChat package is installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        int before = cloud("EmoticonGroupModel", "name", "蘑菇头 - 日常").get(0).getInt("used");
        open();
        header().findViewById(R.id.sendToQQ).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is a chooser wrapping the share, and the shared stream is a content
        // uri from the app's file provider, not a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.beldenia.emoticon.fileprovider", stream.getAuthority());
        // Sharing adds one to the group's used count in the cloud.
        assertEquals(before + 1, cloud("EmoticonGroupModel", "name", "蘑菇头 - 日常").get(0).getInt("used"));

        // WeChat is not installed, so this tap only shows a toast and starts nothing.
        header().findViewById(R.id.sendToWeixin).performClick();
        waitFor(() -> "您需要安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void favouriteNeedsLoginThenTogglesTheCloudAndLocalRows() {
        open();
        ImageView star = (ImageView) header().findViewById(R.id.save);
        // Before login the tap opens the login dialog, recognised here by its QQ button.
        star.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layoutQQ) != null);

        login();
        star.performClick();
        // The star's drawable resource shows the state; after this the cloud holds one favourite
        // row of type group.
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_diy_shoucang_after);
        assertEquals(1, cloud("EmoticonFavirateModel", "type", "group").size());
        // The model here has only objectId set, so the local lookup matches on the id alone.
        EmoticonGroupModel group = new EmoticonGroupModel();
        group.objectId = "g02";
        assertTrue(EmoticonLocalDataHelp.isSaved(group));

        // A second tap undoes both: the cloud row is removed and the local mark cleared.
        star.performClick();
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_diy_shoucang_before);
        assertEquals(0, cloud("EmoticonFavirateModel", "type", "group").size());
        assertFalse(EmoticonLocalDataHelp.isSaved(group));
    }

    @Test
    public void commentsLoadNewestFirstOnTheSecondPageAndANewOneGoesOnTop() {
        open();
        View comments = page(EmoticonCommentView.class);
        ListView list = comments.findViewById(R.id.listview);
        // The comment page stays empty until it is selected, so nothing loads for it on opening.
        assertEquals(0, list.getAdapter().getCount());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Newest first, so this comment is the top row of the two.
        assertEquals("求更新第二弹", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment)).getText());

        login();
        EmojiEditText edit = comments.findViewById(R.id.edittext);
        edit.setText("新评论");
        comments.findViewById(R.id.send).performClick();
        // Sending needs the login above; the new comment goes on top, the edit box is cleared, and
        // the cloud then holds three rows with delete equal to 0.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("新评论", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment)).getText());
        assertEquals("", edit.getText().toString());
        assertEquals(3, cloud("EmoticonCommentModel", "delete", 0).size());
    }
}
