/*
 * Robolectric tests for UriUtil: how gotoUri routes each kind of link, how getGameTo picks a game
 * from the weekday and the stored share code, and which browser openBrowser starts. Results are
 * read back from Robolectric shadows, and started intents are taken in order through next(). The
 * browser test depends on its steps running in the order written.
 */
package com.mobile.webzhuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.activity.WebActivity;
import com.mobile.webzhuan.manager.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;

public class UriUtilTest extends AppTestBase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gotoUriRoutesEachKindOfLink() {
        UriUtil.gotoUri(activity, "dby://wall", 0);
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wall.isShowing());
        assertTrue(shadowOf(wall).getMessage().toString().startsWith("任务墙"));

        String url = "https://webapp.example/a.html?b=1&c=2";
        UriUtil.gotoUri(activity, url, 0);
        // This gets the webapp link's intent only because the wall link started no activity.
        Intent in = next();
        // Example: the URL is encoded as one value,
        // https%3A%2F%2Fwebapp.example%2Fa.html%3Fb%3D1%26c%3D2, so b and c stay inside the url
        // parameter and the query check below gets the original URL back.
        assertEquals("WebZhuan://WebActivity?url=" + URLEncoder.encode(url), in.getDataString());
        // Resolving the intent checks that the app's intent filters send this link to WebActivity,
        // not only that the data string matches.
        assertEquals(WebActivity.class.getName(),
                activity.getPackageManager().resolveActivity(in, 0).activityInfo.name);
        assertEquals(url, in.getData().getQueryParameter("url"));

        UriUtil.gotoUri(activity, "http://other.example/x", 0);
        in = next();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals("http://other.example/x", in.getDataString());

        UriUtil.gotoUri(activity, "weixin://x", 0);
        // The earlier intents were already taken from the queue, so null means the weixin link
        // started nothing.
        assertEquals(null, next());
        assertEquals("该功能只在最新版本开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getGameToPicksByDayAndShareCode() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // (day + code) % 8 == 2
        String code = String.valueOf(800000 + (10 - day) % 8);
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_SHARE_CODE, code);
        String[] expected = {"ww", "dy", "xw", "pcdd", "tj", "jxw", "jxw"};
        for (int num = 0; num < expected.length; num++) {
            assertEquals(expected[num], UriUtil.getGameTo(num));
        }
    }

    @Test
    public void openBrowserOrder() {
        String url = "https://webapp.example/x";
        // Robolectric is not yet checking that started activities exist, so the intent to the
        // system browser is recorded even though no such app is installed.
        UriUtil.openBrowser(activity, url, true);
        Intent in = next();
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), in.getComponent());
        assertEquals(url, in.getDataString());

        // 系统浏览器不在时，用列表中第一个已安装的浏览器
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName fox = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
        ComponentName uc = new ComponentName("com.UCMobile", "com.UCMobile.Main");
        // Each browser gets both a launcher filter and an http view filter, so it is found
        // whichever of these intents openBrowser resolves.
        for (ComponentName c : new ComponentName[]{fox, uc}) {
            PackageInfo info = new PackageInfo();
            info.packageName = c.getPackageName();
            pm.installPackage(info);
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, filter);
            filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("http");
            pm.addIntentFilterForActivity(c, filter);
        }
        // Activity checking is now on, so the system browser can no longer be started. The test
        // expects UC, which holds only while UC comes ahead of Firefox in openBrowser's list.
        UriUtil.openBrowser(activity, "http://other.example/y", false);
        in = next();
        assertEquals(uc, in.getComponent());
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals("http://other.example/y", in.getDataString());
    }
}
