// Stand-in for the maker's forum library (not served by any registry): the date text of posts
// and comments.
package com.missu.forum.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostListAdapter {

    /** "刚刚" under a minute, "N分钟前" under an hour, "N小时前" under a day, else the date and time. */
    public static String getFormatDate(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
