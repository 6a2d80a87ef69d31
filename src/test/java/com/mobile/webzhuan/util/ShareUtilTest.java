/*
 * Robolectric tests of the targets in ShareUtil's share dialog, opened from MainActivity. tap()
 * shows the dialog, clicks one target, checks that the dialog has closed and idles the looper. It
 * then returns the latest dialog only if that dialog is a LoadDialog. WeChat targets leave the
 * loading dialog showing. QQ targets fail with a toast when no activity resolves; otherwise they
 * start a QQ activity for result, and its reply closes the loading dialog with a success toast.
 * SMS and copy give their results directly.
 */
package com.mobile.webzhuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.activity.MainActivity;
import com.mobile.webzhuan.view.LoadDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareUtilTest extends AppTestBase {
    static final String URL = "https://webapp.example/task.html";

    Activity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the share dialog, taps one target and returns the loading dialog, if any. */
    private Dialog tap(int id) {
        ShareUtil.showShareDialogContent(a, "标题", "描述", URL);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(id).performClick();
        assertFalse(share.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null when no LoadDialog was shown after the tap, for example after SMS or copy.
        return latest instanceof LoadDialog ? latest : null;
    }

    @Test
    public void wechatTargetsSendRequest() {
        for (int id : new int[]{R.id.share_wechat, R.id.share_timeline}) {
            Dialog loading = tap(id);
            // 未装微信：请求发不出去，加载框等结果
            assertTrue(loading.isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
            // Closes the loading dialog before the next target, so each round of the loop starts
            // without one showing.
            ShareUtil.closeLoadDialog();
        }
    }

    @Test
    public void qqTargetsReportTheResult() {
        // With activity checking on, the QQ intent cannot resolve and the share fails at once. tap
        // still returns a LoadDialog, but it has already been dismissed.
        shadowOf(a.getApplication()).checkActivities(true);
        for (int id : new int[]{R.id.share_qq, R.id.share_zone}) {
            assertFalse(tap(id).isShowing());
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(a.getApplication()).checkActivities(false);
        Dialog loading = tap(R.id.share_qq);
        assertTrue(loading.isShowing());
        ShadowActivity.IntentForResult qq = shadowOf(a).getNextStartedActivityForResult();
        // The request code and extras show that the share went out with the URL as targetUrl and
        // the description as summary.
        assertEquals(10103, qq.requestCode);
        assertEquals(URL, qq.intent.getStringExtra("targetUrl"));
        assertEquals("描述", qq.intent.getStringExtra("summary"));
        // Delivering RESULT_OK for that request ends the share. After idling, the success toast is
        // shown and the loading dialog is gone.
        shadowOf(a).receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void smsAndCopy() {
        tap(R.id.share_sms);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS body is the title, a newline, the URL and a fixed suffix; the description is not
        // included.
        assertEquals("标题\n" + URL + " 点击看看吧", sms.getStringExtra("sms_body"));
        tap(R.id.share_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
