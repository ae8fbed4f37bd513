/*
 * Runs SearchActivity under Robolectric and checks what the result list shows. The first test
 * starts a search in three ways: tapping a hot keyword, pressing the keyboard's search action, and
 * tapping the search image with a word that brings up the no-data layout. The second scrolls the
 * first page of a large result set, starts a new search at once and scrolls again, expecting only
 * the new search's single result.
 */
package com.beldenia.emoticon.module.shouye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.module.shouye.activity.SearchActivity;
import com.missu.base.view.WarpLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    /**
     * Reads text1 of the row at adapter position 0. findViewHolderForAdapterPosition gives null
     * until that row is laid out, so the first wait checks for a holder before this is called.
     */
    private static String firstName(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void hotKeywordsTypedKeywordsAndNoResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WarpLinearLayout hot = search.findViewById(R.id.layoutHotSearch);
        // Five hot keyword views are expected right after setup.
        assertEquals(5, hot.getChildCount());
        RecyclerView list = search.findViewById(R.id.listView);
        hot.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("金馆长", firstName(list));
        assertEquals(View.GONE, search.findViewById(R.id.layoutHistory).getVisibility());

        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("斗图");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "动态斗图".equals(firstName(list)));

        edit.setText("没有这个词");
        search.findViewById(R.id.search_img).performClick();
        waitFor(() -> search.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aNewSearchWhileAPageLoadsShowsOnlyItsOwnResults() {
        // Forty names containing 斗图, plus any matching rows already stored, give more matches than
        // the first page of ten holds.
        for (int i = 0; i < 40; i++) {
            saveGroup("斗图" + i, null);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.listView);
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("斗图");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        // Scrolling far past the end reaches the bottom of the ten loaded rows while the 斗图 search
        // is still current.
        list.scrollBy(0, 100000);
        edit.setText("金馆长");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The user scrolls again as soon as the list changes.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 10; i++) {
            // Runs main-looper tasks one at a time, at most 100, and stops as soon as the item
            // count leaves 10, so the next scroll comes right after the list first changes.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        list.scrollBy(0, 100000);
        settle(5);
        // A late page from the old search would push the count above one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("金馆长", firstName(list));
    }
}
