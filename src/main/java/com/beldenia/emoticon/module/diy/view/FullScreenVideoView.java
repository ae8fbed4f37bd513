/*
 * A VideoView that takes the size its parent offers instead of keeping the video's aspect ratio.
 */
package com.beldenia.emoticon.module.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize gives the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED.
        int usedWidth = getDefaultSize(0, widthMeasureSpec);
        int usedHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(usedWidth, usedHeight);

    }
}
