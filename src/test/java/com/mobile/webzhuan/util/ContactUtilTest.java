/*
 * Robolectric tests of ContactUtil.contactUs for each value of the contactWay parameter. contact()
 * sets the parameter, calls contactUs on a plain activity and returns the intent it started, or
 * null. Way 1 opens a QQ chat link. Way 2 copies the WeChat id to the clipboard, shows a toast and
 * launches WeChat. Way 0 opens a QQ group link. When no activity can handle the intents, nothing
 * starts and a toast names the app that is missing.
 */
package com.mobile.webzhuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.mobile.webzhuan.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactUtilTest extends AppTestBase {
    Activity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent contact(int way) throws Exception {
        setParam("contactWay", way);
        ContactUtil.contactUs(a);
        return shadowOf(a).getNextStartedActivity();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void eachContactWay() throws Exception {
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", contact(1).getDataString());
        Intent wechat = contact(2);
        assertEquals("webapp_example", clip());
        assertEquals("微信号 webapp_example 已复制，请到微信中添加", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertTrue(wechat.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Only the new-task bit is checked, so other flags may also be set.
        assertTrue((wechat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String group = contact(0).getDataString();
        assertTrue(group.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The group link carries its key percent-encoded inside the url parameter, so only the
        // start and the encoded end are compared.
        assertTrue(group.endsWith("%26k%3Dexamplegroupkey"));
    }

    @Test
    public void withoutTheAppsTheWechatIdIsStillCopied() throws Exception {
        // checkActivities(true) makes starts fail for intents that no installed activity handles,
        // which is the case when neither app is present.
        shadowOf(a.getApplication()).checkActivities(true);
        assertNull(contact(1));
        assertEquals("webapp_example", clip());
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        assertNull(contact(3));
        assertEquals("检查到您手机没有安装QQ，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
    }
}
