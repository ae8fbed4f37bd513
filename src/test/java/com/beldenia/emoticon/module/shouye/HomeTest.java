/*
 * Drives the home tab's ViewPager of category pages against groups seeded in the cloud store. It
 * covers the featured page with its hot strip and shortcuts, the per-category lists, empty states,
 * paging and refresh, and the page that assigns types to untyped groups. openHome runs before
 * every test, and some tests call it again after changing the store so that the fields point at a
 * fresh activity. page selects a page, list waits for an exact row count, and row reads a laid-out
 * item.
 */
package com.beldenia.emoticon.module.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.shouye.adapter.view.JingxuanView;
import com.beldenia.emoticon.module.shouye.adapter.view.SelectTypeEmotionView;
import com.beldenia.emoticon.module.shouye.adapter.view.TypeEmotionView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    private MainActivity main;
    private ViewPager pager;

    @Before
    public void openHome() {
        main = startMain();
        // The pager comes from the home fragment's view, so it is read only after startMain
        // returns.
        pager = main.getShouyeFragment().getView().findViewById(R.id.viewpager);
    }

    /** Selects a home page and returns its view, the child laid out where the pager now shows. */
    private View page(int position) {
        pager.setCurrentItem(position, false);
        // A few settle steps let the pager lay out the selected page before positions are
        // compared.
        settle(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the scroll offset. With
            // 480-pixel pages, page 2 sits at left 960 when scrollX is 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    private static RecyclerView list(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The wait needs the exact count, so a list that passes the target and keeps growing never
        // satisfies it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait or scroll first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void featuredPageShowsTheHotStripThenGroupsNewestFirstAndItsShortcutsJump() {
        // The featured page has four rows: row 0 holds the hot strip and row 1 a group pair.
        RecyclerView list = list(page(0), 4);
        View hot = row(list, 0);
        RecyclerView strip = hot.findViewById(R.id.hot_recyclerview);
        assertEquals(10, strip.getAdapter().getItemCount());
        assertEquals("熊猫头", text(row(strip, 0), R.id.name));
        View groups = row(list, 1);
        assertEquals("晚安晚安", text(groups, R.id.text1));
        assertEquals("动态斗图", text(groups, R.id.text2));

        // Each pair is a view id in the hot row and the pager index its click must select.
        int[][] shortcuts = {{R.id.num_text, 1}, {R.id.img1, 3}, {R.id.img2, 5}, {R.id.img3, 8}, {R.id.img4, 4}};
        for (int[] shortcut : shortcuts) {
            hot.findViewById(shortcut[0]).performClick();
            assertEquals(shortcut[1], pager.getCurrentItem());
        }
        groups.findViewById(R.id.layout1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The first group cell starts an activity that carries the group as a Serializable extra.
        assertEquals("g12", ((EmoticonGroupModel) intent.getSerializableExtra("group")).objectId);
    }

    @Test
    public void featuredPageWithNoGroupsStopsItsSpinnerAndARefreshLoadsThemLater() {
        AVObject.deleteAllInBackground(cloud("EmoticonGroupModel", null, null), null);
        // Reopening after the delete builds a new activity and pager, which load from the emptied
        // store.
        openHome();
        JingxuanView featured = (JingxuanView) page(0);
        waitFor(() -> featured.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        SwipeRefreshLayout spinner = featured.findViewById(R.id.swipeRefreshLayout);
        assertFalse(spinner.isRefreshing());

        saveGroup("卡通小熊", null);
        // onRefresh reloads after the save, and the list is then awaited at two rows, with the new
        // group in row 1.
        featured.onRefresh();
        assertEquals("卡通小熊", text(row(list(featured, 2), 1), R.id.text1));
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void categoryPagesLoadWhenSelectedByUseOrByType() {
        // The hot page (index 1) lists three rows; the GIF page (index 3) lists one.
        RecyclerView hot = list(page(1), 3);
        assertEquals("熊猫头", text(row(hot, 0), R.id.text1));
        assertEquals("动态斗图", text(row(hot, 0), R.id.text2));

        RecyclerView gif = list(page(3), 1);
        assertEquals("动态斗图", text(row(gif, 0), R.id.text1));
        assertEquals("金馆长", text(row(gif, 0), R.id.text2));
        assertEquals(View.INVISIBLE, row(gif, 0).findViewById(R.id.layout4).getVisibility());
    }

    @Test
    public void anEmptyPageShowsTheEmptyViewAndEndsPagingUntilRefreshed() {
        TypeEmotionView cartoon = (TypeEmotionView) page(6);
        waitFor(() -> cartoon.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        saveGroup("卡通小熊", "卡通形象");
        // After an empty first load, asking for the next page adds nothing even though a group now
        // exists; only onRefresh finds it.
        cartoon.requestNextPage();
        settle(10);
        assertEquals(0, ((RecyclerView) cartoon.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        cartoon.onRefresh();
        RecyclerView list = list(cartoon, 1);
        assertEquals("卡通小熊", text(row(list, 0), R.id.text1));
        assertEquals(View.GONE, cartoon.findViewById(R.id.layout_nodata).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsThePageAndARefreshDuringALoadStartsOver() {
        // 41 groups of one type give more than the first load shows, which is ten rows.
        for (int i = 0; i < 41; i++) {
            saveGroup("卡通" + i, "卡通形象");
        }
        TypeEmotionView cartoon = (TypeEmotionView) page(6);
        RecyclerView list = list(cartoon, 10);
        // A refresh issued while the next page is loading starts over, so the count settles back
        // at the first load's ten rows.
        cartoon.requestNextPage();
        cartoon.onRefresh();
        settle(3);
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the last row loads the next page, which adds one row; in that appended row the
        // second cell stays invisible.
        list.scrollToPosition(9);
        list(cartoon, 11);
        list.scrollToPosition(10);
        settle(3);
        assertEquals(View.INVISIBLE, row(list, 10).findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void classificationPageEditsUntypedGroupsAndSavesThemOnLongPress() {
        // Page 9 is identified by its title before it is opened as the classification page.
        assertEquals("表情分类", pager.getAdapter().getPageTitle(9));
        SelectTypeEmotionView page = (SelectTypeEmotionView) page(9);
        View cell = row(list(page, 1), 0).findViewById(R.id.layout1);
        assertEquals("晚安晚安", text(cell, R.id.text1));
        cell.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 and confirming changes the cell's type only on the device, as the toast
        // reports; the store is written only by the long press below.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("分类:游戏", ShadowToast.getTextOfLatestToast());

        cell.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏", cloud("EmoticonGroupModel", "name", "晚安晚安").get(0).getString("type"));
        List<EmoticonGroupModel> untyped = new ArrayList<>();
        // After one group is saved, three untyped groups remain in the store.
        SelectTypeEmotionView.getUnTypedEmoticonGroup(40, (list, e) -> untyped.addAll(list));
        waitFor(() -> untyped.size() == 3);

        // Typing every remaining group leaves the page with nothing to show after a refresh.
        for (AVObject rest : cloud("EmoticonGroupModel", "type", null)) {
            rest.put("type", "游戏");
            rest.saveInBackground();
        }
        page.onRefresh();
        waitFor(() -> page.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
