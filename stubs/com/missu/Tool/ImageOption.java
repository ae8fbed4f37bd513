// Stand-in for the maker's base library (not served by any registry): Universal Image Loader
// display options.
package com.missu.Tool;

import android.graphics.Bitmap;

import com.missu.base.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOption {

    /** Options for round images such as avatars (corners large enough to make a square round). */
    public static DisplayImageOptions getRoundOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(100)))
                .build();
    }
}
