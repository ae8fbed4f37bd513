/*
 * Draws a row of tab labels on a white background and links them to a ViewPager in both
 * directions. As the pager scrolls, the current page's label shrinks from maxTextSize toward
 * normalTextSize while the next label grows by the same fraction. Each draw records every label's
 * left edge in topX, plus one edge past the last label. onTouchEvent uses those edges to turn a
 * tap into a page change. setParamters must run before labels appear, and taps only work after a
 * draw has filled topX.
 */
package com.beldenia.emoticon.module.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.missu.base.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class CustomTabLayout extends View
{
	private String[] topText;
	private int padding = DisplayUtil.dip2px(20);
	protected int normalTextSize = 15;
	protected int maxTextSize = 25;
	private Point downPoint = new Point();
	protected final Paint paint;
	protected final int textColor = Color.DKGRAY;
	private int position = 0;

	public void setParamters(String[] texts)
	{
		this.topText = texts;
		// One more slot than labels, so that label i spans topX[i] to topX[i + 1]; for example, 3
		// labels give 4 edges.
		topX = new float[topText.length + 1];
	}

	private float positionOffset = 0;

	public CustomTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	private float[] topX;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return true;
		}

		// Without labels, touches are still consumed but ignored.
		if (topText == null || topText.length == 0)
			return true;

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downPoint.x = (int) event.getX();
			downPoint.y = (int) event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{

		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (topX != null)
			{
				int clickIndex = -1;
				for (int i = 0; i < topText.length; i++)
				{
					// Only the x of the down point is tested, and bounds are strict. The span
					// includes the padding after a label, so a tap in that gap picks the label to
					// its left. A tap right of the last edge or exactly on an edge leaves
					// clickIndex at -1.
					if (downPoint.x > topX[i] && downPoint.x < topX[i + 1])
					{
						clickIndex = i;
					}
				}

				if (clickIndex >= 0 && clickIndex < topText.length)
				{
					if (weakRefercene != null && weakRefercene.get() != null)
					{
						// The pager is held weakly, so once it has been collected a tap only
						// triggers a redraw.
						weakRefercene.get().setCurrentItem(clickIndex, true);
					}
					postInvalidate();
				}
			}

		}
		return true;
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		canvas.drawColor(Color.WHITE);
		if (topText != null && topText.length > 0)
		{
			float nextWidth = 0;
			for (int i = 0; i < topText.length; i++)
			{
				if (i == position)
				{
					// With offset 0.4 the current label gets (25 - 15) * 0.6 + 15 = 21 dip, and
					// the label at position + 1 gets 10 * 0.4 + 15 = 19 dip. All others stay at
					// 15.
					paint.setTextSize(DisplayUtil.dip2px((maxTextSize - normalTextSize) * (1 - positionOffset) + normalTextSize));
				}
				else if (i == position + 1)
				{
					paint.setTextSize(DisplayUtil.dip2px((maxTextSize - normalTextSize) * positionOffset + normalTextSize));
				}
				else
				{
					paint.setTextSize(DisplayUtil.dip2px(normalTextSize));
				}
				paint.setColor(Color.DKGRAY);
				canvas.drawText(topText[i], nextWidth, getHeight() - DisplayUtil.dip2px(15), paint);
				// Edges are recorded here during drawing, using the size just set, so hit testing
				// follows the current scaled widths.
				topX[i] = nextWidth;
				nextWidth = nextWidth + paint.measureText(topText[i]) + padding;
			}
			topX[topX.length - 1] = nextWidth;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrolled(int pos, float offset, int offsetPixels)
		{
			// pos is the page at the left of the scroll and offset runs from 0 to 1 toward pos +
			// 1; both feed the scaling in draw.
			position = pos;
			positionOffset = offset;
			postInvalidate();
		}

		@Override
		public void onPageScrollStateChanged(int i)
		{
		}

		@Override
		public void onPageSelected(int i)
		{
		}
	};

	private WeakReference<ViewPager> weakRefercene;

	public void setupWithViewPager(ViewPager viewPager)
	{
		// The listener is added, not set, so other page listeners on the same pager keep working.
		weakRefercene = new WeakReference<ViewPager>(viewPager);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}
}
