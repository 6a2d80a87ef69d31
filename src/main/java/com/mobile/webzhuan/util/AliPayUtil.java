package com.mobile.webzhuan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

/**
 * 支付宝、淘宝 跳转
 */
public class AliPayUtil {

    /**
     * Opens the pay page inside Alipay when it is installed, else in the browser.
     */
    public static void gotoAliPayUrl(Activity activity, String url) {
        if (UriUtil.checkApkExist(activity, "com.eg.android.AlipayGphone")) {
            // The page url is encoded so that its own query survives as a single parameter value.
            startAliPay(activity, "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url));
        } else {
            UriUtil.openBrowser(activity, url, true);
        }
    }

    public static void startAliPay(Activity activity, String url) {
        startApp(activity, url, "请先安装支付宝");
    }

    public static void startTaoBao(Activity activity, String url) {
        startApp(activity, url, "未安装可打开该链接的应用");
    }

    /**
     * Opens the app link with ACTION_VIEW; toasts when no app takes it.
     */
    private static void startApp(Activity activity, String url, String tips) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checked first because startActivity throws ActivityNotFoundException when nothing
        // handles the link.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            UIUtils.showToast(tips);
            return;
        }
        activity.startActivity(intent);
    }
}
