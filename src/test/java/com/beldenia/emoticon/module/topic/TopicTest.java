/*
 * Opens the main screen, switches to the topic tab and checks that tapping the third of 18 grid
 * items starts EmoticonWebH5Activity with that topic's url and title extras.
 */
package com.beldenia.emoticon.module.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.common.EmoticonWebH5Activity;

import org.junit.Test;

public class TopicTest extends AppTest {

    @Test
    public void topicsGridOpensTheTappedPageWithItsTitle() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_topic).performClick();
        idle();
        // Index 2 depends on the order of the fragment manager's list.
        GridView grid = main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.grid);
        assertEquals(18, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 0);
        // Robolectric records the started intent instead of launching the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EmoticonWebH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.topics.example/jzys/taluo.html", intent.getStringExtra("url"));
        assertEquals("爱情塔罗", intent.getStringExtra("title"));
    }
}
