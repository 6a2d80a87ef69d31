// Stand-in for com.tencent.tauth.Tencent of the QQ share SDK (not to be had here): hands the share
// to the QQ app by intent and reports the result back to the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    /**
     * For the share request codes: RESULT_OK answers onComplete, anything else onCancel.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) {
            post(() -> {
                if (resultCode == Activity.RESULT_OK) {
                    listener.onComplete(data);
                } else {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * 把标题、摘要和链接交给 QQ；没有应用接收时回调 onError
     */
    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mobileqq");
        intent.setType("text/plain");
        // Only title, summary and targetUrl reach QQ; other keys the QQ SDK sends on, such as
        // imageUrl, are dropped here.
        intent.putExtra("title", params.getString("title"));
        intent.putExtra("summary", params.getString("summary"));
        intent.putExtra("targetUrl", params.getString("targetUrl"));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            post(() -> listener.onError(new UiError(-1, "QQ is not installed")));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
