/*
 * A text span that, when tapped, passes its stored URL as the url parameter of an app-scheme
 * WebActivity link to UriUtil.gotoUri.
 */
package com.mobile.webzhuan.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.util.UriUtil;

/**
 * 链接点击后在应用内的 WebActivity 打开
 */
public class CustomClickUrlSpan extends ClickableSpan {
    private String url;

    public CustomClickUrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Context context = widget.getContext();
        // The scheme comes from the app_scheme string resource, and the URL is appended exactly as
        // it was given.
        UriUtil.gotoUri(context, context.getString(R.string.app_scheme) + "://WebActivity?url=" + url, 0);
    }
}
