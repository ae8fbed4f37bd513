package com.beldenia.emoticon.module.shouye.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldenia.emoticon.module.shouye.adapter.view.JingxuanView;
import com.beldenia.emoticon.module.shouye.adapter.view.SelectTypeEmotionView;
import com.beldenia.emoticon.module.shouye.adapter.view.TypeEmotionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with ten fixed pages built once in the constructor. destroyItem and instantiateItem only
 * detach and re-attach the same views, so a page keeps its state across swipes.
 */
public class ShouyePageAdapter extends PagerAdapter {
    /**
     * Index i is the title of page i. Index 0 is the JingxuanView page and indexes 1 to 8 each
     * name a TypeEmotionView page, so this array and the constructor must stay in step. The tenth
     * page, SelectTypeEmotionView, takes its title from getPageTitle.
     */
    public static String[] titles = new String[]{"精选", "热门表情", "综艺影视", "动态表情", "搞怪卖萌", "聊天斗图", "卡通形象", "节日热点", "撩妹示爱"};

    private List<View> viewLists = new ArrayList<View>();

    public ShouyePageAdapter(Context context) {
        viewLists.add(new JingxuanView(context));
        viewLists.add(new TypeEmotionView(context, titles[1]));
        viewLists.add(new TypeEmotionView(context, titles[2]));
        viewLists.add(new TypeEmotionView(context, titles[3]));
        viewLists.add(new TypeEmotionView(context, titles[4]));
        viewLists.add(new TypeEmotionView(context, titles[5]));
        viewLists.add(new TypeEmotionView(context, titles[6]));
        viewLists.add(new TypeEmotionView(context, titles[7]));
        viewLists.add(new TypeEmotionView(context, titles[8]));
        viewLists.add(new SelectTypeEmotionView(context));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 9, one past the last title, gets a fixed label. Any other position indexes
        // titles directly.
        if (position == titles.length) {
            return "表情分类";
        } else {
            return titles[position];
        }
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough to match
        // a page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewLists.get(position), 0);
        return viewLists.get(position);
    }


    public void selectPosition(int position) {

        // Page 0 is skipped. Only TypeEmotionView pages load their data when selected.
        if (position > 0) {

            if (viewLists.get(position) instanceof TypeEmotionView) {
                ((TypeEmotionView) viewLists.get(position)).initData();
            }
        }
    }
}
