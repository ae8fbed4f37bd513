// Stand-in for the maker's base library (not served by any registry): its web view, which used
// Tencent's X5 web core; here the system WebView with JavaScript on.
package com.missu.base.x6;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
