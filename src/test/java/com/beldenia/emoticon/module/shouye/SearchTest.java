package com.beldenia.emoticon.module.shouye;

import static org.junit.Assert.assertEquals;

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

    private static String firstName(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void hotKeywordsTypedKeywordsAndNoResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        WarpLinearLayout hot = search.findViewById(R.id.layoutHotSearch);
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
}
