/*
 * Routes link strings to a destination. gotoUri chooses by prefix: the app's own scheme starts an
 * Intent, a "dby" prefix shows DBYManager's view, http and https go to openBrowser, and unknown
 * prefixes show a toast. openBrowser first checks the URL against a cached list of substrings from
 * ParamSettingsManager. On a match, it sends the URL back through gotoUri as an in-app WebActivity
 * link. Otherwise it tries the stock browser component, then the first installed browser from a
 * fixed list, then any handler. getGameTo maps the weekday and the user's share code to a short
 * code name.
 */
package com.mobile.webzhuan.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.DBYManager;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.UserManager;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * 跳转
 */
public class UriUtil {

    /**
     * An empty name returns false without a lookup. GET_UNINSTALLED_PACKAGES also matches packages
     * that were removed with their data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getGameTo(int num) {
        // Mixes the day of week (1 for Sunday to 7 for Saturday) with the share code and reduces
        // it mod 8 to the range 0–7; num then shifts the result. For example, Tuesday (3) with
        // share code 12 gives 15 % 8 = 7, and num 0 returns "jxw".
        long number = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + UserManager.getInstance().getShareCodeLong()) % 8;
        String currentNum = String.valueOf(number + num);
        if ("7".equals(currentNum)) {
            return "jxw";
        }
        if ("6".equals(currentNum)) {
            return "tj";
        }
        if ("5".equals(currentNum)) {
            return "pcdd";
        }
        if ("4".equals(currentNum)) {
            return "xw";
        }
        if ("3".equals(currentNum)) {
            return "dy";
        }
        if ("2".equals(currentNum)) {
            return "ww";
        }
        if ("1".equals(currentNum)) {
            return "xq";
        }
        // A result of 0, or 8 and above after adding num, falls through to this default.
        return "jxw";
    }

    /**
     * Exceptions, such as no activity handling the Intent, are swallowed, so a bad link fails
     * silently.
     */
    public static void gotoUri(Context context, String uri, int pos) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            // The Intent carries only data and no action, so the app's intent filters for its
            // scheme pick the target.
            if (uri.startsWith(context.getString(R.string.app_scheme) + "://")) {
                Uri data = Uri.parse(uri);
                Intent intent = new Intent(null, data);
                context.startActivity(intent);
            } else if (uri.startsWith("xs")) {
                // no action for this prefix
            } else if (uri.startsWith("dby")) {
                DBYManager.getInstance().show(context);
            } else if (uri.startsWith("ibx")) {
                // no action for this prefix
            } else if (uri.startsWith("https://") || uri.startsWith("http://")) {
                openBrowser(context, uri, false);
            } else {
                UIUtils.showToast("该功能只在最新版本开放");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loaded on first use and reloaded only while it is null or empty.
     */
    public static String[] goodUrls;

    public static void openBrowser(Context context, String uri, boolean hasOpen) {
        // a failure while matching the in-app url list skips the system browser attempt
        boolean matchFailed = false;
        try {
            // With hasOpen set to true, the in-app check is skipped and the method goes straight
            // to the browsers.
            if (!hasOpen) {
                if (goodUrls == null || goodUrls.length == 0) {
                    // The setting is pipe-separated: "a|b" gives two entries. Empty entries are
                    // skipped in the loop.
                    goodUrls = ParamSettingsManager.getInstance().getGoodWebUrl().split("\\|");
                }
                if (goodUrls != null && goodUrls.length > 0) {
                    for (int i = 0; i < goodUrls.length; i++) {
                        if (!TextUtils.isEmpty(goodUrls[i]) && uri.contains(goodUrls[i])) {
                            // Encodes the URL into the app-scheme WebActivity link and returns, so
                            // no browser is tried.
                            gotoUri(context, context.getString(R.string.app_scheme) + "://WebActivity?url=" + URLEncoder.encode(uri), 0);
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // For example, if the parameter getter throws, the stock browser attempt is skipped.
            matchFailed = true;
        }

        if (!matchFailed) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(uri);
                intent.setData(content_url);
                // Targets the stock browser component directly. If it is not present,
                // startActivity throws and the package list below is tried.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
                return;
            } catch (Exception ex) {
            }
        }

        try {
            // The first installed package ends the loop even if its launch activity cannot be
            // resolved. In that case target stays null and the generic Intent below is used.
            String[] names = new String[]{"com.android.browser", "com.tencent.mtt", "com.UCMobile", "com.uc.browser", "com.oupeng.browser", "com.oupeng.mini.android", "com.qihoo.contents", "com.qihoo.browser", "sogou.mobile.explorer", "org.mozilla.firefox", "com.ijinshan.browser_fast"};
            Intent target = null;
            for (String name : names) {
                if (checkApkExist(context, name)) {
                    String activityName = null;
                    try {
                        PackageManager packageManager = context.getApplicationContext().getPackageManager();
                        Intent resolveIntent = packageManager.getLaunchIntentForPackage(name);
                        ComponentName componentName = resolveIntent.resolveActivity(packageManager);
                        activityName = componentName.getClassName();
                    } catch (Exception e) {
                    }
                    if (activityName != null) {
                        target = new Intent();
                        target.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(uri);
                        target.setData(contentUrl);
                        target.setClassName(name, activityName);
                    }
                    break;
                }
            }
            // With no explicit component, the system picks any handler for the URL.
            if (target == null) {
                target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(uri);
                target.setData(contentUrl);
            }
            context.startActivity(target);
        } catch (Exception e) {
        }
    }
}
