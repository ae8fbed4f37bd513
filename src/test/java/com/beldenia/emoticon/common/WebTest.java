/*
 * Exercises the H5 web screen through Robolectric's WebView shadow. The page loads from the
 * intent's url and title, and a finished load calls into the page through the local_obj bridge. A
 * load error swaps in an error view that refresh clears, and the WebViewClient decides which links
 * it takes over. Without a url the screen closes at once.
 */
package com.beldenia.emoticon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldenia.emoticon.AppTest;
import com.beldenia.emoticon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppTest {

    private static final String URL = "http://www.topics.example/jzys/taluo.html";

    @Test
    public void pageLoadsWithItsTitleAndHandlesErrorsAndPayLinks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonWebH5Activity.class)
                .putExtra("url", URL).putExtra("title", "爱情塔罗");
        EmoticonWebH5Activity web = Robolectric.buildActivity(EmoticonWebH5Activity.class, intent).setup().get();
        assertEquals("爱情塔罗", ((TextView) web.findViewById(R.id.tvTitle)).getText());
        WebView view = web.findViewById(R.id.x5StarsDetailwebView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("local_obj"));
        // Progress 100 counts as loaded: the bar is hidden and a javascript: url runs showSource
        // on the registered local_obj interface.
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("javascript:window.local_obj.showSource(content);", shadow.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.progressBar).getVisibility());

        WebViewClient client = shadow.getWebViewClient();
        // An error for the page's own url shows the error layout and hides the WebView; refresh
        // hides the error again and reloads the same url.
        client.onReceivedError(view, -6, "refused", URL);
        assertEquals(View.VISIBLE, web.findViewById(R.id.detail_webview_error).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        web.findViewById(R.id.detail_error_refresh).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.detail_webview_error).getVisibility());
        assertEquals(URL, shadow.getLastLoadedUrl());

        String link = "http://www.topics.example/jzys/xingzuo.html";
        // The first tap on a link is left to the WebView (false), and a second tap on the same
        // link is taken over (true).
        assertFalse(client.shouldOverrideUrlLoading(view, link));
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        // Going back starts the first page again.
        client.onPageStarted(view, URL, null);
        // Once onPageStarted reports the first url, the same link is let through again.
        assertFalse(client.shouldOverrideUrlLoading(view, link));

        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(web).getNextStartedActivity().getDataString());
        String alipay = "https://mclient.alipay.com/cashier/mobilepay.htm?id=1";
        // An Alipay cashier link is also taken over; its failure arrives in the background as a
        // toast, and the WebView's last loaded url is still the page's own.
        assertTrue(client.shouldOverrideUrlLoading(view, alipay));
        waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void noUrlClosesTheScreen() {
        EmoticonWebH5Activity web = Robolectric.buildActivity(EmoticonWebH5Activity.class).setup().get();
        // With no url extra the activity finishes during setup.
        assertTrue(web.isFinishing());
    }
}
