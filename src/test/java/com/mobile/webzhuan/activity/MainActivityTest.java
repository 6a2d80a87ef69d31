/*
 * Robolectric tests of MainActivity's web shell: URL routing in the WebViewClient, retries after
 * load errors and the empty view, hiding the toolbar by host and progress, back navigation through
 * history, cancelling the file chooser, drawer and top-menu actions, and the navigation header.
 * Each test builds a fresh activity, after AppTestBase has cleared the statics, and reaches the
 * platform WebView under the X5 view so that its shadow can show history and loaded URLs. Results
 * are checked through started intents, toasts, dialogs and the clipboard.
 */
package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.util.Constants;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {
    /**
     * The app's own pages are expected under HOST, and INDEX is the page that must be loaded at
     * start.
     */
    static final String HOST = "https://webapp.example/";
    static final String INDEX = HOST + "index.html";
    /**
     * A third-party URL that is never under HOST.
     */
    static final String AD = "https://ad.example/";

    MainActivity a;
    ShadowWebView web;

    private MainActivity start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast requires getView() to return a platform WebView; the shadow records loaded
        // URLs, history entries and goBack calls.
        web = shadowOf((android.webkit.WebView) a.webView.getView());
        return a;
    }

    private Intent next() {
        // Pops the intent, so each call returns the next started activity, or null when there is
        // none.
        return shadowOf(a).getNextStartedActivity();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Advancing the paused main looper also moves SystemClock, so delayed posts run and any check
     * based on elapsed time sees the gap.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsIndexAndRoutesAppLinks() {
        start();
        assertEquals(INDEX, a.webView.getUrl());
        WebViewClient c = a.webView.getWebViewClient();
        // Ordinary https links return false, so the WebView loads them itself.
        assertFalse(c.shouldOverrideUrlLoading(a.webView, AD));
        // App-scheme links are consumed with true, and when nothing handles them a toast specific
        // to the scheme is shown.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "alipays://pay"));
        assertEquals("请先安装支付宝", toast());
        c.shouldOverrideUrlLoading(a.webView, "tbopen://item");
        assertEquals("未安装可打开该链接的应用", toast());
        assertTrue(c.shouldOverrideUrlLoading(a.webView, "itms-services://app"));
        assertEquals("非苹果手机无法打开", toast());
        String pay = AD + "pay?id=1";
        // With Alipay missing, an openByWhat=alipay link opens in the browser package with that
        // parameter removed, so the data is just pay.
        assertTrue(c.shouldOverrideUrlLoading(a.webView, pay + "&openByWhat=alipay"));
        Intent browser = next();
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals(pay, browser.getDataString());
        // Exactly one activity was started for that link.
        assertNull(next());

        // Registers a fake Alipay activity that handles the alipays and tbopen schemes, so the
        // same links now resolve to an app.
        ComponentName app = new ComponentName("com.eg.android.AlipayGphone", "Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        filter.addDataScheme("tbopen");
        pm.addIntentFilterForActivity(app, filter);
        c.shouldOverrideUrlLoading(a.webView, "tbopen://item");
        // A tbopen link is passed on unchanged once an app can open it.
        assertEquals("tbopen://item", next().getDataString());
        c.shouldOverrideUrlLoading(a.webView, pay + "&openByWhat=alipay");
        // With Alipay installed, the stripped page URL is URL-encoded and wrapped as the url
        // parameter of an alipays startapp link.
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(pay), next().getDataString());
    }

    @Test
    public void retriesErrorsThenShowsEmptyView() {
        start();
        WebViewClient c = a.webView.getWebViewClient();
        // Each of six errors comes on a new history entry, and each one is retried by reloading
        // the URL that failed.
        for (int i = 0; i < 6; i++) {
            web.pushEntryToHistory(AD + i);
            c.onReceivedError(a.webView, -2, "error", AD + i);
            assertEquals(AD + i, web.getLastLoadedUrl());
        }
        // The next error, on AD with no new history entry, loads INDEX instead of retrying, and
        // the empty view stays hidden.
        c.onReceivedError(a.webView, -2, "error", AD);
        assertEquals(INDEX, web.getLastLoadedUrl());
        View empty = a.findViewById(R.id.web_empty);
        assertEquals(View.GONE, empty.getVisibility());
        // An error on INDEX itself shows the empty view and hides the WebView.
        c.onReceivedError(a.webView, -2, "error", INDEX);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, a.webView.getVisibility());
    }

    @Test
    public void hidesToolbarOnIndexHost() {
        start();
        View toolbar = a.findViewById(R.id.toolbar);
        web.pushEntryToHistory(HOST + "task.html");
        // The current history entry decides the host: on a HOST page the toolbar stays visible at
        // 79 percent progress and hides from 80.
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 79);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 80);
        assertEquals(View.GONE, toolbar.getVisibility());
        web.pushEntryToHistory(AD);
        // On another host the toolbar is shown again.
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 100);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void backUsesHistory() {
        start();
        WebViewClient c = a.webView.getWebViewClient();
        // Two pages from another host finish, so they are on the WebView's history.
        c.onPageFinished(a.webView, AD + 1);
        c.onPageFinished(a.webView, AD + 2);
        web.setCanGoBack(true);
        View back = a.findViewById(R.id.toolbar_back);
        back.performClick();
        // 跳过别家页面，回到自家最近的页面
        assertEquals(INDEX, web.getLastLoadedUrl());
        // Going back to INDEX is a direct load, not a goBack call.
        assertEquals(0, web.getGoBackInvocations());
        // Once one of the app's own pages has finished, back uses goBack; idle(1000) lets time
        // pass between the two clicks.
        c.onPageFinished(a.webView, HOST + "task.html");
        idle(1000);
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        // The back key takes the same history path as the toolbar button.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // With no history left, the back key opens the exit confirmation dialog instead of
        // finishing the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您确定要退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        // 音量等其他按键交给系统处理
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void cancelledFileChooserAnswersThePage() {
        start();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add stands in as the ValueCallback, and the file chooser params are null here.
        a.webView.getWebChromeClient().onShowFileChooser(a.webView, answers::add, null);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled chooser must still answer the callback exactly once, with null, so the page
        // is not left waiting for files.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void drawerItems() throws Exception {
        start();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // The items and pages are paired by index, and each item loads its page under HOST in the
        // same WebView.
        int[] items = {R.id.nav_hb, R.id.nav_pizi, R.id.nav_jubao, R.id.nav_index};
        String[] pages = {"hb.html", "pianzi.html", "baoliao.html", "index.html"};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(HOST + pages[i], a.webView.getUrl());
        }
        menu.performIdentifierAction(R.id.nav_share, 0);
        // The share item opens a dialog whose WeChat option is on screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).isShown());

        // 3MB：图片缓存随时写入的几十字节不影响显示
        File cached = new File(a.getCacheDir(), "page.cache");
        FileOutputStream out = new FileOutputStream(cached);
        // 3 << 20 is 3,145,728 bytes, which the nav_xieyi item reports as 3MB before deleting the
        // cached file.
        out.write(new byte[3 << 20]);
        out.close();
        menu.performIdentifierAction(R.id.nav_xieyi, 0);
        assertEquals("3MB", toast());
        assertFalse(cached.exists());
    }

    @Test
    public void headerShowsUser() throws Exception {
        // Values are stored before start, so the header reads them when the activity is created.
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        prefs.putString(Constants.SHAREDPREFERENCES_KEY_SHARE_CODE, "123456");
        prefs.putString(Constants.SHAREDPREFERENCES_KEY_WX_NICKNAME, "小明");
        // An android.resource URI of the app's own share_icon lets the avatar load without a
        // network.
        prefs.putString(Constants.SHAREDPREFERENCES_KEY_WX_HEADIMGURL, "android.resource://com.mobile.webzhuan/" + R.mipmap.share_icon);
        start();
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("ID: 123456", ((TextView) header.findViewById(R.id.user_id)).getText().toString());
        assertEquals("小明", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        ImageView avatar = header.findViewById(R.id.mind_user_image);
        Bitmap icon = BitmapFactory.decodeStream(a.getResources().openRawResource(R.mipmap.share_icon));
        // Glide loads the image asynchronously, so waitFor idles the looper until the drawable's
        // bitmap matches the decoded icon in size, config and every pixel.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(icon));
    }

    /**
     * Opens the top menu again for each row; idle(1000) moves the clock on from the previous click
     * first.
     */
    private View menuRow(int i) {
        idle(1000);
        a.findViewById(R.id.contact_us).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Rows are the popup content's direct children, in the order they appear on screen.
        return ((ViewGroup) popup.getContentView()).getChildAt(i);
    }

    @Test
    public void topMenu() {
        start();
        // Row 0 opens the current page in the browser package.
        menuRow(0).performClick();
        Intent browser = next();
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        assertEquals(INDEX, browser.getDataString());
        menuRow(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).isShown());
        // Row 2 copies the current URL; idle(0) runs the posted work before the clipboard is read.
        menuRow(2).performClick();
        idle(0);
        assertEquals(INDEX, clip());
        assertEquals("链接地址 已复制到剪贴板", toast());
        // Row 3 puts the text webapp_example on the clipboard and starts an activity in WeChat's
        // package.
        menuRow(3).performClick();
        assertEquals("webapp_example", clip());
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
    }
}
