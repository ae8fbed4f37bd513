/*
 * Supplies the group detail pager with two fixed pages, both built once in the constructor: the
 * emoticon grid at position 0 and the comment list at position 1. Pages are never recreated.
 * instantiateItem attaches the prebuilt view and returns it as the page key, destroyItem detaches
 * it, and isViewFromObject matches the two by identity. The comment page is also kept in a field
 * so the activity can trigger its lazy load.
 */
package com.beldenia.emoticon.module.detail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.view.EmoticonCommentView;
import com.beldenia.emoticon.module.detail.view.EmoticonDetailView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPagerAdapter extends PagerAdapter {

    /**
     * Indexed by position, so the order must match the order of viewLists.
     */
    private static final String[] titles = {"表情", "评论"};
    private List<View> viewLists = new ArrayList<>();
    private EmoticonCommentView commentView;

    public GroupDetailPagerAdapter(final Activity activity, EmoticonGroupModel group) {
        viewLists.add(new EmoticonDetailView(activity, group));
        viewLists.add(commentView = new EmoticonCommentView(activity, group));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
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

    public EmoticonCommentView getCommentView() {
        return commentView;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
