/*
 * Shows one web page from the launching link: the link's title query value fills the toolbar text,
 * and its url value is loaded into a WebView built in code and added to the container. The toolbar
 * back control and the system back key share onBackPressed, so both step back through the page
 * history before closing.
 */
package com.mobile.webzhuan.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.view.SingleClickListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * In-app page for "WebZhuan://WebActivity?url=...&title=..." links: the title with a back control
 * above an X5 WebView loading the url.
 */
public class WebActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Both parameters come decoded from the link's query.
        Uri data = getIntent().getData();
        ((TextView) findViewById(R.id.title)).setText(data.getQueryParameter("title"));
        findViewById(R.id.toolbar_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开，返回时可以后退
        webView.setWebViewClient(new WebViewClient());
        FrameLayout container = (FrameLayout) findViewById(R.id.web_container);
        // Match-parent params make the page fill the whole container.
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(data.getQueryParameter("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only when none is left does the activity
        // finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
