/*
 * Checks the main screen's start state and its first tab switch. The fragments sit in tab order,
 * only home is shown at first, and the DIY pages get an adapter only once the DIY tab is chosen.
 */
package com.beldenia.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.beldenia.emoticon.module.diy.DiyMainFragment;
import com.beldenia.emoticon.module.setting.SettingFragment;
import com.beldenia.emoticon.module.shouye.ShouyeFragment;
import com.beldenia.emoticon.module.topic.TopicFragment;

import org.junit.Test;

import java.util.List;

public class MainTest extends AppTest {

    @Test
    public void fourTabsInOrderAndChoosingDiyBuildsItsPages() {
        MainActivity main = startMain();
        assertSame(main, MainActivity.getInstance());
        // The manager lists the fragments in the order onCreate added them, so each index here is
        // a tab index.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof ShouyeFragment);
        assertTrue(fragments.get(1) instanceof DiyMainFragment);
        assertTrue(fragments.get(2) instanceof TopicFragment);
        assertTrue(fragments.get(3) instanceof SettingFragment);
        assertSame(fragments.get(0), main.getShouyeFragment());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tab_mine)).getText());
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());

        ViewPager diyPager = fragments.get(1).getView().findViewById(R.id.viewpager);
        // No adapter yet shows that the DIY pager is not built when the screen opens.
        assertNull(diyPager.getAdapter());
        main.findViewById(R.id.tab_diy).performClick();
        // The tab click queues its show and hide transaction, so the main looper must run before
        // the hidden states change.
        idle();
        assertFalse(fragments.get(1).isHidden());
        assertTrue(fragments.get(0).isHidden());
        assertNotNull(diyPager.getAdapter());
    }
}
