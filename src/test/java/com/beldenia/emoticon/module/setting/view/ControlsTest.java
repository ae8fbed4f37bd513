/*
 * Checks two custom views on their own inside a bare Activity. Tapping the tab layout must move a
 * three-page ViewPager to the tapped tab, and the video view must measure to the full size its
 * parent offers. tap sends a down and an up event at one point straight to onTouchEvent, skipping
 * touch dispatch.
 */
package com.beldenia.emoticon.module.setting.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.module.diy.view.FullScreenVideoView;
import com.missu.base.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ControlsTest extends AppTest {

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10, inside the 80-pixel strip, and both events share one timestamp, so the
        // pair reads as a tap.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void customTabLayoutSwitchesThePagerToTheTappedTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        CustomTabLayout tabs = new CustomTabLayout(activity, null);
        tabs.setParamters(new String[]{"收藏", "模板", "制作"});
        tabs.setupWithViewPager(pager);
        // The tabs are laid out at 600 by 80 and drawn once onto a bitmap before any tap is sent.
        tabs.layout(0, 0, 600, 80);
        tabs.draw(new Canvas(Bitmap.createBitmap(600, 80, Bitmap.Config.ARGB_8888)));

        Paint paint = new Paint();
        paint.setTextSize(DisplayUtil.dip2px(25));
        // The tap lands one pixel past the first tab: the label's width at 25dp text, plus 20dp,
        // plus 1. If the label measures 50px and 20dp is 20px, x is 71.
        float secondTab = paint.measureText("收藏") + DisplayUtil.dip2px(20) + 1;
        tap(tabs, secondTab);
        assertEquals(1, pager.getCurrentItem());
        // x = 1 falls inside the first tab, so the pager returns to item 0.
        tap(tabs, 1);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fullScreenVideoViewTakesTheWholeSizeItsParentOffers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideoView video = new FullScreenVideoView(activity);
        video.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(480, video.getMeasuredWidth());
        assertEquals(200, video.getMeasuredHeight());
    }
}
