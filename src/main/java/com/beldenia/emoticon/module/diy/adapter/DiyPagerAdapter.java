/*
 * Supplies the DIY pager's two pages, built once in the constructor and kept for the adapter's
 * lifetime. instantiateItem adds the stored view to the pager and returns the view itself as the
 * page key, which isViewFromObject matches by identity. destroyItem only detaches it, so pages are
 * reused rather than rebuilt.
 */
package com.beldenia.emoticon.module.diy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldenia.emoticon.module.diy.view.ChooseTemplateView;
import com.beldenia.emoticon.module.diy.view.InputTextView;

import java.util.ArrayList;
import java.util.List;

public class DiyPagerAdapter extends PagerAdapter {

    private List<View> viewLists;
    public DiyPagerAdapter(Context context){
        viewLists = new ArrayList<>();
        viewLists.add(new ChooseTemplateView(context));
        viewLists.add(new InputTextView(context));
    }
    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewLists.get(position), 0);
        // Returning the view as its own key is what lets the identity check in isViewFromObject
        // succeed.
        return viewLists.get(position);
    }
}
