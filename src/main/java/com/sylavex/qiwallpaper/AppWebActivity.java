/*
 * Shows one web page in a WebView. onCreate reads the target URL and a title-bar flag from the
 * launching intent, attaches both client objects, configures the settings and loads the URL only
 * if it passes a prefix check. The chrome client then drives the progress bar and the title text
 * as the page loads. The view client leaves link handling to the WebView and cancels loads that
 * fail certificate checks. The back key walks the WebView history before it leaves the activity,
 * and onDestroy tears the WebView down.
 */
package com.sylavex.qiwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen page that loads the URL passed in WEB_PAGE_URL, with a title bar that is shown only
 * when HAS_TITLE is true.
 */
public class AppWebActivity extends AppCompatActivity {
    public static final String TAG = AppWebActivity.class.getSimpleName();
    public static final String WEB_PAGE_URL = "app_web_page_url";
    public static final String HAS_TITLE = "has_title";
    public WebView webView;
    public RelativeLayout titleLayout;
    public ImageView backButton;
    public TextView titleView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_web_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        webView = findViewById(R.id.app_web_view);
        // Returning here skips all WebView setup, so no client is attached and nothing is loaded.
        if (getIntent() == null) {
            return;
        }
        String url = getIntent().getStringExtra(WEB_PAGE_URL);
        boolean hasTitle = getIntent().getBooleanExtra(HAS_TITLE, false);
        // Both clients are attached before loadUrl below, so the first page's progress and title
        // callbacks already reach them.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//允许使用js
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);

        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSetting.setLoadsImagesAutomatically(true);
        titleLayout = findViewById(R.id.rl_title);
        // The back button is looked up and wired only when the bar is shown; when the bar is
        // hidden, backButton stays null.
        if (hasTitle) {
            titleLayout.setVisibility(View.VISIBLE);
            backButton = findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.title_name);
        progressBar = findViewById(R.id.progress_bar);

        // Only URLs starting with "http:", "https:" or "wwww." are loaded; an empty extra or a
        // "file:" URL, for example, leaves the WebView blank and shows no error.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("wwww."))) {
            Log.d(TAG, url);
            webView.loadUrl(url);
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // Returning the default (false) lets the WebView load each clicked link in place, so
        // navigation stays in this activity and builds the history that onKeyDown walks back
        // through.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        // Returning true after confirm() means no alert dialog is shown, and the script resumes as
        // if OK had been pressed.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        // Example: progress values 10, 60 and 100 show the bar at 10 and then 60, and hide it at
        // 100.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //设置加载进度，当进度条达到100%时，说明网页加载完毕
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                //加载中
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //设置网页标题为activity的标题
            Log.d(TAG, "title = " + title);
            // Empty titles are skipped so the previous text stays; the text is set even when the
            // title bar is hidden.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.stopLoading();//停止加载
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * This never sets HAS_TITLE, so getBooleanExtra falls back to false and pages opened this way
     * have no title bar.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra(AppWebActivity.WEB_PAGE_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the WebView has history; on the first page it falls
        // through to super.onKeyDown, which leaves the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
