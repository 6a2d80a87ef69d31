package com.mobile.webzhuan.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the short-link service, which is not named here and cannot be reached: it hands
 * the link back unchanged, asynchronously on the main thread.
 */
public class ShortUrlManager {

    private static ShortUrlManager mInstance;

    public static ShortUrlManager getInstance() {
        if (mInstance == null) {
            synchronized (ShortUrlManager.class) {
                if (mInstance == null) {
                    mInstance = new ShortUrlManager();
                }
            }
        }
        return mInstance;
    }

    public interface OnShortUrlListener {
        void onOk(String shortUrl);
    }

    public void getShortUrl(Context context, final String url, final OnShortUrlListener listener) {
        // Posted even on the main thread, so onOk always runs after getShortUrl has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null listener fails here, when the post runs, not at the call.
                listener.onOk(url);
            }
        });
    }
}
