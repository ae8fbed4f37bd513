/*
 * Hosts the app's four main pages in one container and switches between them by hiding all but
 * one. onCreate adds all four fragments in one synchronous transaction, then selects the first
 * tab. The fragment array and the bottom bar's four labels are matched by index: 0 home, 1 DIY, 2
 * topics, 3 mine. A static reference to the live activity lets other code switch tabs through
 * chooseTab.
 */
package com.beldenia.emoticon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.module.diy.DiyMainFragment;
import com.beldenia.emoticon.module.setting.SettingFragment;
import com.beldenia.emoticon.module.shouye.ShouyeFragment;
import com.beldenia.emoticon.module.topic.TopicFragment;

/**
 * Main screen: four tabs, home, DIY, topics and mine, switched by the bottom bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and never cleared here, so chooseTab works on the most recently created
     * instance and must not be called before one exists.
     */
    private static MainActivity instance;

    private ShouyeFragment shouyeFragment;
    private DiyMainFragment diyMainFragment;
    /**
     * fragments and tabs are parallel arrays: index i of each belongs to the same tab, so both
     * loops below rely on them having equal length.
     */
    private Fragment[] fragments;
    private TextView[] tabs;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{shouyeFragment = new ShouyeFragment(), diyMainFragment = new DiyMainFragment(),
                new TopicFragment(), new SettingFragment()};
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_diy),
                findViewById(R.id.tab_topic), findViewById(R.id.tab_mine)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.container, fragments[i]);
            tabs[i].setOnClickListener(this);
        }
        // commitNow attaches the fragments before selectTab runs, so its show and hide calls act
        // on fragments that are already added.
        transaction.commitNow();
        selectTab(0);
    }

    public ShouyeFragment getShouyeFragment() {
        return shouyeFragment;
    }

    public static void chooseTab(int index) {
        instance.selectTab(index);
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(i == index ? 0xFFE68A00 : Color.DKGRAY);
        }
        // Unlike commitNow above, this commit is queued, and allowing state loss keeps a tab
        // switch from throwing if it comes after the activity's state was saved.
        transaction.commitAllowingStateLoss();
        // The DIY pages are built when the DIY tab is chosen, and also with the mine tab, whose DIY
        // button hands a template to them.
        if (index == 1 || index == 3) {
            diyMainFragment.initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab is compared by identity; a view that is not one of the four selects nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }
}
