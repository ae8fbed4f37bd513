/*
 * Shows the page passed in the "url" extra, titled from the "title" extra, in an X5WebView below a
 * top bar. The view loads with no cache and a user agent tagged " beldenia". After each full load,
 * three scripts run in order and pass the body HTML to InJavaScriptLocalObj, which strips it to
 * plain text in content. MyWebViewClient hands payment URLs to the Alipay SDK or to an external
 * app. It keeps the web view 1 px tall while a page loads and expands it 600 ms after the load
 * finishes. On host, connect or timeout errors it swaps in an error panel with a refresh button.
 */
package com.beldenia.emoticon.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.missu.base.BaseApplication;
import com.missu.base.activity.H5JsHelper;
import com.missu.base.listener.NoDoubleViewClickListener;
import com.missu.base.util.ToastTool;
import com.missu.base.x6.X5WebView;
import com.umeng.analytics.MobclickAgent;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;

/**
 * H5加载页面
 */
public class EmoticonWebH5Activity extends BaseActivity {


    private X5WebView webView;

    private ProgressBar progressBar;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView right;
    private ImageView imgMenu;
    private MyClickListener listener = new MyClickListener();

    private String detailUrl;
    private String title;
    /**
     * Shared by shouldOverrideUrlLoading and onPageStarted so that a repeat of the current URL is
     * not loaded twice.
     */
    private String currentUrl = "";

    private LinearLayout detail_webview_error;

    private Button detail_error_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailUrl = getIntent().getStringExtra("url");
        // A missing or empty URL closes the activity before setContentView, so none of the view
        // setup below runs.
        if (TextUtils.isEmpty(detailUrl)) {
            finish();
            return;
        }
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_emoticon_h5);
        // Order matters: views must be found before initData and bindListener use them.
        initHolder();
        initData();
        bindListener();
    }

    private void initHolder() {
        webView = findViewById(R.id.x5StarsDetailwebView);
        tvTitle = findViewById(R.id.tvTitle);
        imgBack = findViewById(R.id.imgBack);
        right = findViewById(R.id.right);
        right.setVisibility(View.GONE);

        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        detail_webview_error = findViewById(R.id.detail_webview_error);
        detail_error_refresh = findViewById(R.id.detail_error_refresh);
    }

    private void initData() {
        imgBack.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // Appends to the existing agent, e.g. "X" becomes "X beldenia"; an empty agent becomes
        // just "beldenia".
        String userAgent = webView.getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent)) {
            userAgent = userAgent + " beldenia";
        } else {
            userAgent = "beldenia";
        }
        webView.getSettings().setUserAgentString(userAgent);
        // Returning true consumes the long press, so the WebView gets no long-press handling such
        // as a context menu.
        webView.setOnLongClickListener(view -> {
            //屏蔽掉长按事件
            return true;
        });
        buildWebview();
    }

    protected void hideBottom() {
        H5JsHelper.loadHideJs(webView);
    }

    private void bindListener() {
        imgBack.setOnClickListener(listener);
        imgMenu.setOnClickListener(listener);
    }

    /**
     * 建造浏览器
     */
    private void buildWebview() {
        webView.setVisibility(View.VISIBLE);
        // Height 1 px hides the page while it loads; MyWebViewClient.onPageFinished later sets it
        // to full height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
        webView.setLayoutParams(params);
        // Hides any error panel left by showErrorWebview, so the refresh button's retry brings the
        // web view back.
        detail_webview_error.setVisibility(View.GONE);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(detailUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Runs on every progress tick: the bar is shown again and the hide script is
                // re-injected each time.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                hideBottom();
                // The three scripts depend on each other's order. The first declares content, the
                // second fills it with the body's innerHTML, and the third calls showSource
                // through the "local_obj" interface added below.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // extract the HTML
                    // first js to declare the variable
                    view.loadUrl("javascript:var content = '';");
                    // second js to copy the body HTML into the variable
                    view.loadUrl("javascript:(function(){" + "var classobj= new Array();" + "var classint=0;"
                            + "var tags=document.body;" + "content=tags.innerHTML;"
                            + "})()");
                    // third js to pass the HTML to showSource
                    view.loadUrl("javascript:window.local_obj.showSource(content);");
                }
            }
        });
        webView.setWebViewClient(new MyWebViewClient());
        // now set a listener on WebView
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    }

    /**
     * 显示错误webview
     */
    private void showErrorWebview() {
        webView.setVisibility(View.GONE);
        detail_webview_error.setVisibility(View.VISIBLE);
        detail_error_refresh.setVisibility(View.VISIBLE);
        // Refresh calls buildWebview, which reloads detailUrl, the start URL, rather than the page
        // that failed.
        detail_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildWebview();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history while there is one. On one fixed page it falls through to the
        // default back handling instead, which leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回前一个页面
            if (!webView.getUrl().equals("https://fuli.bianxianmao.com/product/mall/AINDEX/index.html")) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the plain text last extracted by showSource; it is overwritten on each finished load.
     */
    private String content = "";

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Deletes every run from "<" to the next ">". For example, "<p>Hi there</p>" becomes
            // "Hi there", and the next step removes all whitespace, giving "Hithere".
            String text = html.replaceAll("</?[^<]+>", "");
            text = text.trim();
            content = text.replaceAll("\\s*|\t", "");
            // Removes a fixed inline script statement that survives as text once its spaces have
            // been stripped.
            content = content.replace("varwrite_sceen_time=(+newDate());", "");
        }
    }

    /**
     * Set true in onPageFinished and false in onPageStarted. The delayed resize checks it, so a
     * new load started within 600 ms keeps the view collapsed.
     */
    private boolean finished = false;

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A repeat of the URL now loading or shown is consumed and not loaded again.
            if (currentUrl.equals(url)) {
                return true;
            }
            currentUrl = url;
            // Alipay payment URLs are offered to PayTask only while the activity is still alive.
            // The URL is consumed in either case.
            if (url.contains("mclient.alipay.com")) {
                //尝试使用alipay支付
                if (!EmoticonWebH5Activity.this.isFinishing()) {
                    PayTask task = new PayTask(EmoticonWebH5Activity.this);
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // The SDK callback switches to the UI thread before touching the
                            // WebView. A return URL is loaded; an empty one means the payment
                            // failed and a toast is shown.
                            final String url = result.getReturnUrl();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(url)) {
                                        webView.loadUrl(url);
                                    } else {
                                        Toast.makeText(EmoticonWebH5Activity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    });

                    // 支付宝拦截支付
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }
                return true;
            } else if (url.contains("weixin://wap/pay")) {
                //使用微信支付
                try {
                    closeProgressDialog();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastTool.showToast("支付失败：" + e.getMessage());
                }
                return true;
            }
            // Returning false lets the WebView load all other URLs itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finished = true;
            // The 600 ms delay lets the page settle before the view grows to full height; the
            // finished check skips the resize if a new page has started since.
            BaseApplication.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
                        webView.setLayoutParams(params);
                    }
                }
            }, 600);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            // For this fixed URL prefix the method returns after recording currentUrl, skipping
            // super, the finished reset and the collapse, so the view keeps its current size.
            if (url.startsWith("http://a.koudaionline.com/lucky.htm")) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            finished = false;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.BELOW, R.id.layoutTop);
            webView.setLayoutParams(params);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only these three network failures switch to the error panel; other error codes leave
            // the page as is.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                showErrorWebview();
            }
        }
    }


    private class MyClickListener extends NoDoubleViewClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Only the back image is handled; clicks on other registered views do nothing.
            if (v == imgBack) {
                onBackPressed();
            }
        }
    }
}
