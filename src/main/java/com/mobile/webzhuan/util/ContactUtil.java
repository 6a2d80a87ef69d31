/*
 * Opens a chat route to the app's support contact, or copies an ID to the clipboard and then
 * launches WeChat or QQ. contactUs reads the contact mode from ParamSettingsManager and dispatches
 * on it, and any exception during that step falls back to the WeChat path. Each launch helper
 * catches its own start failure and shows a not-installed toast instead of throwing.
 */
package com.mobile.webzhuan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.ParamSettingsManager;

public class ContactUtil {

    public static void contactUs(Context context) {
        try {
            // 1: QQ chat, 2: WeChat, otherwise: QQ group
            if (ParamSettingsManager.getInstance().getContactWay() == 1) {
                // If no app handles the mqqwpa scheme, startActivity throws, and the catch below
                // turns that into the WeChat fallback.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + ParamSettingsManager.getInstance().getQq();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } else if (ParamSettingsManager.getInstance().getContactWay() == 2) {
                contactWechat(context, ParamSettingsManager.getInstance().getWechat());
            } else {
                joinQQGroup(context, ParamSettingsManager.getInstance().getQqQun());
            }
        } catch (Exception e) {
            // The fallback reads the WeChat ID again, so it runs even when the QQ number or group
            // key was the cause of the failure.
            contactWechat(context, ParamSettingsManager.getInstance().getWechat());
        }
    }

    public static void contactWechat(Context context, String wechat) {
        // The ID is copied and the toast shown before the launch attempt, so the ID stays on the
        // clipboard even when WeChat is not installed.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", wechat);
        cmb.setPrimaryClip(clipData);
        UIUtils.showToast(context.getString(R.string.wechat_copy, wechat));
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component names WeChat's launcher activity; NEW_TASK lets a non-activity
            // context start it.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Follows the same copy, toast, then launch order as contactWechat, but opens a QQ chat URI
     * with the given number.
     */
    public static void contactQQ(Context context, String qq) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", qq);
        cmb.setPrimaryClip(clipData);
        UIUtils.showToast(context.getString(R.string.code_copy, qq));
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }

    public static void joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The prefix is already URL-encoded, and the key is appended raw as the value of its final
        // k parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UIUtils.showToast("检查到您手机没有安装QQ，请安装后使用该功能");
        }
    }
}
