/*
 * Shares a titled link to WeChat friends or timeline, QQ, Qzone, SMS or the clipboard. Every
 * public share path first shortens the URL through ShortUrlManager and acts only in its callback.
 * showShareDialogContent builds the picker, and each button maps to a scene and share type that
 * shareContent turns into an SDK request. A single static LoadDialog is shown while sharing and is
 * closed by the shared QQ IUiListener. Because both are static state shared by all callers, and
 * dialogs are involved, calls belong on the main thread.
 */
package com.mobile.webzhuan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.ShortUrlManager;
import com.mobile.webzhuan.view.LoadDialog;
import com.mobile.webzhuan.view.SingleClickListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtil {
    /**
     * shareContent compares share_type against TYPE_WX only, so every other value takes the QQ
     * branch.
     */
    public static int TYPE_WX = 0;
    public static int TYPE_QQ = 1;
    private static LoadDialog loadDialog;
    /**
     * Created lazily and reused, so every QQ or Qzone share reports through this same listener.
     */
    private static IUiListener iUiListener;

    /**
     * The listener closes the load dialog before toasting, whatever the outcome (success, error or
     * cancel).
     */
    public static IUiListener getiUiListener() {
        if (iUiListener == null) {
            iUiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    closeLoadDialog();
                    UIUtils.showToast("分享成功");
                }

                @Override
                public void onError(UiError uiError) {
                    closeLoadDialog();
                    UIUtils.showToast("分享失败");
                }

                @Override
                public void onCancel() {
                    closeLoadDialog();
                    UIUtils.showToast("分享取消");
                }
            };
        }
        return iUiListener;
    }

    /**
     * Returns a fixed placeholder text.
     */
    public static String getContent() {
        return "内容";
    }

    public static void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", content);
        cmb.setPrimaryClip(clipData);
        UIUtils.showToast("复制成功");
    }

    /**
     * The SMS is composed only after the short URL comes back, and the callback receives the
     * shortened link in place of the original.
     */
    public static void shareSMSShortUrl(final Context context, String title, String url, final String phone) {
        ShortUrlManager.getInstance().getShortUrl(context, url, new ShortUrlManager.OnShortUrlListener() {
            @Override
            public void onOk(String shortUrl) {
                shareSMS(context, title, shortUrl, phone);
            }
        });
    }

    private static void shareSMS(final Context context, String title, String url, String phone) {
        // For title "A" and short URL "u", the SMS body becomes "A\nu" followed by the fixed
        // suffix.
        final String content = title + "\n" + url;
        // With an empty phone, the smsto: URI carries no recipient, and the user picks one in the
        // messaging app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content + " 点击看看吧");
        context.startActivity(intent);
    }

    public static void copyShortUrl(final Context context, String title, String url) {
        ShortUrlManager.getInstance().getShortUrl(context, url, new ShortUrlManager.OnShortUrlListener() {
            @Override
            public void onOk(String shortUrl) {
                copy(context, shortUrl);
            }
        });
    }

    public static void shareContentShortUrl(final Activity activity, final int scene, final String title, final String content, String url, final int share_type) {
        ShortUrlManager.getInstance().getShortUrl(activity, url, new ShortUrlManager.OnShortUrlListener() {
            @Override
            public void onOk(String shortUrl) {
                shareContent(activity, scene, title, content, shortUrl, share_type);
            }
        });
    }

    private static void shareContent(Activity activity, int scene, String title, String content, String url, int share_type) {
        // The load dialog is shown for both the WeChat and the QQ paths before any request is
        // sent.
        showLoadDialog(activity);
        if (TYPE_WX == share_type) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
            // The share icon is scaled to a 150x150 thumbnail, and the decoded original is
            // recycled because only the scaled copy is sent.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = CashPointUtil.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Scenes 0 and 1 are passed straight through as the request scene, with a
            // resource-based transaction prefix. A scene of -1 maps to the session scene, and any
            // other value maps to the timeline. The current millis are appended so each
            // transaction string differs.
            if (scene == 0) {
                req.transaction = activity.getString(R.string.explain_share_friends) + System.currentTimeMillis();
                req.scene = scene;
            } else if (scene == 1) {
                req.transaction = activity.getString(R.string.explain_share_timeline) + System.currentTimeMillis();
                req.scene = scene;
            } else {
                if (scene == -1) {
                    req.transaction = "friends" + System.currentTimeMillis();
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.transaction = "timelines" + System.currentTimeMillis();
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            }
            req.message = msg;
            WXUtil.getWXAPI(activity).sendReq(req);
        } else {
            // For QQ, scene 0 shares to a chat with imageUrl as a single string; any other scene
            // goes to Qzone, which takes imageUrl as a list.
            if (scene == 0) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                // An empty or null content falls back to the share description from the remote
                // settings.
                if (TextUtils.isEmpty(content)) {
                    params.putString("summary", ParamSettingsManager.getInstance().getShareDesc());
                } else {
                    params.putString("summary", content);
                }
                params.putString("targetUrl", url);
                params.putString("imageUrl", ParamSettingsManager.getInstance().getShareIcon());
                WXUtil.getTencent().shareToQQ(activity, params, getiUiListener());
            } else {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                if (TextUtils.isEmpty(content)) {
                    params.putString("summary", ParamSettingsManager.getInstance().getShareDesc());
                } else {
                    params.putString("summary", content);

                }
                params.putString("targetUrl", url);
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(ParamSettingsManager.getInstance().getShareIcon());
                params.putStringArrayList("imageUrl", imgs);
                WXUtil.getTencent().shareToQzone(activity, params, getiUiListener());
            }
        }
    }

    /**
     * Failures while showing the dialog are swallowed and the reference is cleared, so the next
     * call starts fresh.
     */
    public static void showLoadDialog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                // A dialog no longer showing may belong to an earlier activity, so a new one is made.
                if (loadDialog == null || !loadDialog.isShowing()) {
                    loadDialog = new LoadDialog(activity, true, "请稍等...");
                }
                if (!loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    public static void closeLoadDialog() {
        try {
            // When the owning activity is already finishing, the reference is only dropped and
            // dismiss is not called.
            if (loadDialog != null && loadDialog.isShowing()) {
                Context context = loadDialog.getContext();
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        loadDialog = null;
                        return;
                    }
                }
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
            loadDialog = null;
        }
    }

    public static void showShareDialogContent(final Activity activity, final String title, final String content, final String url) {
        // Returns without building the dialog when CashPointUtil.isValidActivity rejects the
        // activity.
        if (!CashPointUtil.isValidActivity(activity)) {
            return;
        }
        // The translucent no-title theme lets the share layout cover the screen, and the window
        // content is set only after show.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window share_window = dialog.getWindow();
        share_window.setContentView(R.layout.share_dialog);
        View close = share_window.findViewById(R.id.share_close);
        close.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        share_window.findViewById(R.id.share_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The buttons map as follows: WeChat friends gives scene 0 with TYPE_WX, timeline
                // gives 1 with TYPE_WX, QQ gives 0 with TYPE_QQ, and Qzone gives 1 with TYPE_QQ.
                // Each dismisses the picker at once while the shortening continues in the
                // background.
                shareContentShortUrl(activity, 0, title, content, url, TYPE_WX);
                dialog.dismiss();
            }
        });
        share_window.findViewById(R.id.share_timeline).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                shareContentShortUrl(activity, 1, title, content, url, TYPE_WX);
                dialog.dismiss();
            }
        });
        share_window.findViewById(R.id.share_qq).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                shareContentShortUrl(activity, 0, title, content, url, TYPE_QQ);
                dialog.dismiss();
            }
        });
        share_window.findViewById(R.id.share_zone).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                shareContentShortUrl(activity, 1, title, content, url, TYPE_QQ);
                dialog.dismiss();
            }
        });
        // The QR-code and Weibo options are hidden in this picker.
        share_window.findViewById(R.id.share_by_qrcode).setVisibility(View.GONE);
        share_window.findViewById(R.id.share_wb).setVisibility(View.GONE);
        share_window.findViewById(R.id.share_sms).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // An empty phone is passed, so the SMS opens without a preset recipient.
                shareSMSShortUrl(activity, title, url, "");
                dialog.dismiss();
            }
        });
        share_window.findViewById(R.id.share_copy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                copyShortUrl(activity, title, url);
                dialog.dismiss();
            }
        });
    }
}
