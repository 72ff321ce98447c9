/*
 * Shows a page in an in-app WebView. invoke stores the title and URL as intent extras. initView
 * loads the URL, setTitleContent reads the title, and the title bar's left button finishes the
 * activity.
 */
package com.prilavia.meet.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.BaseActivity;

/**
 * 网页: shows the title in the title bar and loads the URL inside the app.
 */
public class WebViewActivity extends BaseActivity {

    public static void invoke(Context context, String url) {
        // The one-argument form passes an empty title.
        invoke(context, "", url);
    }

    public static void invoke(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // initView and setTitleContent read the extras back by the keys "title" and "url", so the
        // keys must match.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        super.initView();
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String setTitleContent() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar button is handled; other clicks do nothing.
        if (v.getId() == R.id.rl_left) {
            finish();
        }
    }
}
