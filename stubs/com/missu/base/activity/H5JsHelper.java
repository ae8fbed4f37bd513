// Stand-in for the maker's base library (not served by any registry): scripts injected into
// web pages.
package com.missu.base.activity;

import android.webkit.WebView;

public class H5JsHelper {

    /** Hides the page's bottom bar: every element fixed to the bottom of the window. */
    private static final String HIDE_BOTTOM_JS = "javascript:(function(){"
            + "if(!document.body){return;}"
            + "var els=document.body.getElementsByTagName('*');"
            + "for(var i=0;i<els.length;i++){"
            + "var s=window.getComputedStyle(els[i]);"
            + "if(s.position=='fixed'&&s.bottom=='0px'){els[i].style.display='none';}"
            + "}})()";

    public static void loadHideJs(WebView webView) {
        webView.loadUrl(HIDE_BOTTOM_JS);
    }
}
