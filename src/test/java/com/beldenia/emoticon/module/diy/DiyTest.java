/*
 * Drives the main activity's DIY tab through its template list, its text form and its share bar.
 * Each test checks what an action leaves behind: the current template's form, the files in the
 * picture and GIF folders, the fragment's hechengPath field, and counters on the template records
 * in the cloud store. The helpers build on each other: showDiy switches tabs and keeps the
 * fragment, openDiy waits for the list and the form, and make fills the form and presses its last
 * view. Every test starts with showDiy or openDiy, because the other helpers read the fields those
 * two set.
 */
package com.beldenia.emoticon.module.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.SplashActivity;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.diy.view.InputTextView;
import com.beldenia.emoticon.tool.EmoticonLocalDataHelp;
import com.missu.Tool.WriteDiaryPicHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class DiyTest extends AppTest {

    private MainActivity main;
    private DiyMainFragment diy;
    private ListView templates;

    private void showDiy() {
        main = startMain();
        main.findViewById(R.id.tab_diy).performClick();
        // Index 1 of the fragment manager's list is taken as the DIY fragment; MineTest reads the
        // same index for it.
        diy = (DiyMainFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    private void openDiy() {
        showDiy();
        // The list counts as ready only when its adapter has exactly one row and the form has been
        // built. The assignment inside the condition keeps the last ListView found in templates,
        // which later helpers use.
        waitFor(() -> (templates = diy.getView().findViewById(R.id.listView)) != null
                && templates.getAdapter().getCount() == 1 && form().size() > 0);
    }

    /** The input form's views: a tip and an edit box per text slot, then the make button. */
    private List<View> form() {
        List<View> views = new ArrayList<>();
        // If no InputTextView is found this is null, and the next line throws, so form() needs a
        // form already on screen.
        InputTextView input = find(diy.getView());
        ViewGroup layout = (ViewGroup) input.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            views.add(layout.getChildAt(i));
        }
        return views;
    }

    /**
     * Depth-first search in pre-order: it returns the view itself if it matches, else the first
     * match among the children in order, else null.
     */
    private static InputTextView find(View view) {
        if (view instanceof InputTextView) {
            return (InputTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                InputTextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void chooseTemplate(int cell) {
        // Every cell is looked up in row 0, so all the templates used here sit in the first row.
        // getView with a null convertView builds a fresh row, whose cell click is relied on to
        // change the fragment's current template.
        templates.getAdapter().getView(0, null, templates).findViewById(cell).performClick();
    }

    private void make(String... texts) {
        List<View> form = form();
        // Each slot is a tip followed by its edit box, so slot i's box is at 2*i+1. With two texts
        // the boxes are views 1 and 3, and view 4 is the button.
        for (int i = 0; i < texts.length; i++) {
            ((EditText) form.get(2 * i + 1)).setText(texts[i]);
        }
        form.get(form.size() - 1).performClick();
    }

    private static File single(String folder) {
        // listFiles gives null for a missing folder, so the length check would then throw
        // NullPointerException rather than fail the assertion.
        File[] files = new File(folder).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void templatesOfVersionOneComeMostMadeFirstAndATappedOneBecomesCurrent() {
        openDiy();
        View row = templates.getAdapter().getView(0, null, templates);
        assertEquals("金馆长 动态怒吼", ((TextView) row.findViewById(R.id.text1)).getText());
        assertEquals("蘑菇头 无语", ((TextView) row.findViewById(R.id.text2)).getText());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.text3).getVisibility());
        assertEquals("第一句", ((TextView) form().get(0)).getText());

        chooseTemplate(R.id.layout2);
        assertEquals("配字", ((TextView) form().get(0)).getText());
        assertEquals(3, form().size());
    }

    @Test
    public void withNoTemplatesTheChooserOffersARetryThatLoadsThemAgain() {
        // The records are kept before the delete so that one can be written back later; index 1 is
        // the template whose tip the last assertion checks.
        List<AVObject> all = cloud("EmoticonTemplateModel", null, null);
        AVObject.deleteAllInBackground(all, null);
        showDiy();
        waitFor(() -> diy.getView().findViewById(R.id.layout_nodata) != null
                && diy.getView().findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);

        AVObject again = new AVObject("EmoticonTemplateModel");
        // Only these fields are copied, so the restored template looks the same to the chooser but
        // gets a new object id.
        for (String key : new String[]{"name", "type", "src", "preview", "parameter", "version", "delete"}) {
            again.put(key, all.get(1).get(key));
        }
        again.saveInBackground();
        // Clicking the empty view is the retry; the restored record can only appear if the retry
        // reloads from the store.
        diy.getView().findViewById(R.id.layout_nodata).performClick();
        waitFor(() -> (templates = diy.getView().findViewById(R.id.listView)).getAdapter().getCount() == 1
                && form().size() > 0);
        assertEquals("配字", ((TextView) form().get(0)).getText());
    }

    @Test
    public void stillTemplateMakesAPictureOfItsSizeAndCountsIt() throws Exception {
        openDiy();
        chooseTemplate(R.id.layout2);
        make("你好");
        // hechengPath becomes non-null once making finishes, so waiting on it keeps the file
        // checks after the write.
        waitFor(() -> diy.hechengPath != null);
        File made = single(WriteDiaryPicHelper.PIC_PATH);
        assertEquals(made.getAbsolutePath(), diy.hechengPath);
        BufferedImage image = ImageIO.read(made);
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(19, cloud("EmoticonTemplateModel", "name", "蘑菇头 无语").get(0).getInt("make"));
    }

    @Test
    public void gifTemplateShowsTheRewardVideoFirstThenEncodesEveryFrame() throws Exception {
        // Both flags are static and outlive a single test, so they are set here explicitly; with
        // skipping off, the dialog's negative button is expected to be gone.
        SplashActivity.reward_video = true;
        SplashActivity.skip_reward_video = false;
        openDiy();
        // There is no chooseTemplate call: the template current after openDiy is the GIF one, and
        // it takes two texts.
        make("一", "二");
        AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, reward.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        reward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> diy.hechengPath != null);
        File made = single(GifFactory.PIC_PATH);
        assertTrue(made.getName().endsWith(".gif"));
        try (ImageInputStream in = ImageIO.createImageInputStream(made)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // getNumImages(true) scans the whole stream and counts every encoded frame; the 120 by
            // 90 size is read from frame 0 only.
            assertEquals(4, reader.getNumImages(true));
            assertEquals(120, reader.getWidth(0));
            assertEquals(90, reader.getHeight(0));
        }
    }

    /** Holds the maker's download lock while the download would run and end, then lets go. */
    private void makeHolding(Class<?> maker, Object owner, String... texts) throws Exception {
        // For GifFactory the owner passed is null, which Field.get accepts only for a static
        // field; for InputTextView the found view instance is the owner.
        Field lock = maker.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(owner)) {
            make(texts);
            // Settling inside the synchronized block lets the download finish while the maker
            // cannot yet take the lock, which is the order the calling test is after.
            settle(50);
        }
        waitFor(() -> diy.hechengPath != null);
    }

    @Test
    public void aDownloadThatEndsBeforeTheMakerWaitsStillMakesThePictureAndTheGif() throws Exception {
        // With the reward video off, the GIF make skips the dialog that the earlier test has to
        // click through.
        SplashActivity.reward_video = false;
        openDiy();
        chooseTemplate(R.id.layout2);
        makeHolding(InputTextView.class, find(diy.getView()), "你好");

        // layout1 selects the GIF template, which is why the second make passes two texts.
        chooseTemplate(R.id.layout1);
        makeHolding(GifFactory.class, null, "一", "二");
        assertTrue(diy.hechengPath.endsWith(".gif"));
    }

    @Test
    public void sharesTheMadeFileElseThePreviewDownloadsAndSavesTheTemplate() throws Exception {
        // Both package names are registered with the shadow package manager before the fragment
        // opens, so the share buttons can target them.
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        openDiy();
        View view = diy.getView();
        view.findViewById(R.id.diy_qq).performClick();
        // The share arrives wrapped as the EXTRA_INTENT of the started intent, so the target
        // package is read from the inner intent.
        Intent toQq = ((Intent) next(main).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());

        // Until now nothing was made. After refreshHecheng points at a real PNG, the next share
        // must carry that file as its stream.
        File made = new File(WriteDiaryPicHelper.PIC_PATH, "made.png");
        made.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", made);
        DiyMainFragment.refreshHecheng(made.getAbsolutePath());
        view.findViewById(R.id.diy_wechat).performClick();
        Intent toWechat = ((Intent) next(main).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertTrue(((Uri) toWechat.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/made.png"));
        // Sharing raises the use counter on the shown template's cloud record.
        assertEquals(14, cloud("EmoticonTemplateModel", "name", "金馆长 动态怒吼").get(0).getInt("use"));

        view.findViewById(R.id.diy_download).performClick();
        // The preview download is saved under the template's name with a .gif extension in the
        // download folder.
        waitFor(() -> new File(EmoticonLocalDataHelp.DOWNLOAD_PATH, "金馆长 动态怒吼.gif").exists());

        // Favouriting needs a signed-in user, so login comes only now. The star switching to the
        // after icon marks the save, after which one favourite of type template and a save count
        // of 1 must exist.
        login();
        ImageView star = view.findViewById(R.id.diy_shoucang);
        star.performClick();
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_diy_shoucang_after);
        assertEquals(1, cloud("EmoticonFavirateModel", "type", "template").size());
        assertEquals(1, cloud("EmoticonTemplateModel", "name", "金馆长 动态怒吼").get(0).getInt("save"));
    }
}
