/*
 * Shows one web page inside the app. open() packs a title and a URL into the intent, initView()
 * reads both back to set the toolbar and load the page, and Back steps through the page's history
 * before leaving.
 */
package com.dc.bm6_intact.mvp.view.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.mvp.base.BaseActivity;

/**
 * A web page in the app: the title in the toolbar, the page below it.
 */
public class WebActivity extends BaseActivity {
    public WebView webView;

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // refuses the launch.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webView);
        // With a client set, links load inside this view instead of being handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
