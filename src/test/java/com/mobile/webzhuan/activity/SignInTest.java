/*
 * Robolectric tests that drive the welcome guide through its three sign-in routes and check that
 * each ends by starting MainActivity. Each test builds the guide with guide() and then triggers
 * one route: the skip button, the phone page shown in the latest dialog, or a WeChat auth response
 * delivered to WXEntryActivity. assertMainScreen then waits on the guide's shadow until some
 * activity start has been recorded. page() reaches into the latest dialog's content view and picks
 * children by index, so these tests depend on the order of views in the login pages.
 */
package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.bean.CashPointUser;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.Constants;
import com.mobile.webzhuan.util.PhoneUtil;
import com.mobile.webzhuan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.bmob.v3.BmobUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The guide's three ways in: skip, phone and WeChat.
 */
public class SignInTest extends AppTestBase {

    /**
     * Builds the guide and runs it through Robolectric's setup(), which creates, starts and
     * resumes it and makes it visible.
     */
    private static WelcomeGuideActivity guide() {
        return Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
    }

    private static void assertMainScreen(Activity from) throws InterruptedException {
        // Sign-in finishes asynchronously, so this waits for any recorded start. peek leaves the
        // intent queued, so getNextStartedActivity on the next line consumes that same intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    // 登录页（短信页或一键登录页）的根布局
    private static ViewGroup page() {
        // The tests then pick views from this root by index: child 0 is the number field on the
        // SMS page, and child 2 is its button, or the switch link on the one-tap page.
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) WebZhuanApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void skipRegistersTheDeviceAndFindsItAgain() throws Exception {
        // The permission is granted and the device id set before the guide is built, so the skip
        // route can read the id; the same id is then expected as the signed-in user's imei.
        shadowOf(WebZhuanApplication.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId("866000000000001");
        WelcomeGuideActivity guide = guide();
        guide.findViewById(R.id.guide_jump).performClick();
        assertMainScreen(guide);
        assertEquals("866000000000001", BmobUser.getCurrentUser(CashPointUser.class).getImei());
        // Kept so it can be compared with the user the second launch finds.
        String id = UserManager.getInstance().getCashPointUser().getObjectId();
        // 再次启动
        Field instance = UserManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the UserManager singleton forces getInstance to build a new manager, as on a
        // fresh start. The later objectId check shows that the second skip reached the same user
        // row instead of creating another one.
        instance.set(null, null);
        guide = guide();
        guide.findViewById(R.id.guide_jump).performClick();
        assertMainScreen(guide);
        assertEquals(id, UserManager.getInstance().getCashPointUser().getObjectId());
    }

    @Test
    public void phoneSignInRegistersTheTypedNumber() throws Exception {
        WelcomeGuideActivity guide = guide();
        guide.findViewById(R.id.guide_enter).performClick();
        ((EditText) page().getChildAt(0)).setText("13800138000");
        // Clicks child 2 of the SMS page, its submit button, with the number typed into child 0,
        // which signs in with that number.
        page().getChildAt(2).performClick();
        assertMainScreen(guide);
        assertEquals("13800138000", BmobUser.getCurrentUser(CashPointUser.class).getMobilePhoneNumber());
        // The number is also kept in preferences in its Base64 form, the value SplashActivityTest
        // stores to stand for 13800138000.
        assertEquals("MTM4MDAxMzgwMDA=", SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_PHONE, ""));
    }

    @Test
    public void knownSimShowsOneTapPageWhoseSwitchLeadsToSms() {
        // Once a SIM operator is set and the number pre-fetch has run, the enter button opens the
        // one-tap page instead of the SMS page. Its child 2 is the link that switches to the SMS
        // page, whose child 0 is the number field.
        shadowOf(telephony()).setSimOperator("46000");
        // 启动页的预取号
        PhoneUtil.preVerify();
        WelcomeGuideActivity guide = guide();
        guide.findViewById(R.id.guide_enter).performClick();
        TextView switchAcc = (TextView) page().getChildAt(2);
        assertEquals("验证码方式登录", switchAcc.getText().toString());
        switchAcc.performClick();
        assertTrue(page().getChildAt(0) instanceof EditText);
    }

    @Test
    public void weChatAuthResponseSignsIn() throws Exception {
        WelcomeGuideActivity guide = guide();
        // 没有 secret：取令牌在联网前就停下
        setParam("shareKey", "wx0123456789abcdef");
        // Builds the auth response the way the WeChat SDK delivers it. toBundle writes the
        // response fields, and the extra keys give the token key and the sending package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "authcode";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"));
        // Setting up WXEntryActivity with these extras hands the response to it. The activity
        // finishes itself, and the sign-in still leads the guide to start MainActivity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        assertMainScreen(guide);
    }
}
