package com.mobile.webzhuan;

import android.app.Activity;
import android.app.Application;

import com.mob.MobSDK;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Keeps the app-wide WebView, made early by the launch screen so the index page is already
 * loading when the main screen shows it.
 */
public class WebZhuanApplication extends Application {

    private static WebZhuanApplication mApplication;
    private WebView mWebView;
    private boolean isOpen = false;

    public static WebZhuanApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplication() is non-null for all code that runs after startup.
        mApplication = this;
        MobSDK.init(this);
    }

    /**
     * Returns the shared WebView, making it first when there is none.
     */
    public WebView getWebView(Activity activity) {
        if (mWebView == null) {
            initWebView(activity);
        }
        return mWebView;
    }

    /**
     * Makes a new shared WebView and starts loading the index page into it.
     */
    public void initWebView(Activity activity) {
        // Replaces any earlier view. The given Activity becomes its context for as long as this
        // field holds it.
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // An empty or missing index setting loads an empty url.
        mWebView.loadUrl(ParamSettingsManager.getInstance().getIndex());
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
