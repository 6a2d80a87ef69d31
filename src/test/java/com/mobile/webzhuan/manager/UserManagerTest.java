/*
 * Robolectric tests of UserManager.signOrLogin and how it falls back between signing up and
 * logging in. signIn resets the singleton by reflection, subscribes this test to the default
 * EventBus and clears the last event. It then runs the sign-in and idles the main looper so the
 * callbacks arrive. onUserEvent records the latest event whose type is not 2. existing() first
 * puts a user row in the back end, so that a sign-up meets a taken name or phone. The tests then
 * check the event type (1 after a successful sign-in, -1 after a failed login), the current user
 * and the register flag.
 */
package com.mobile.webzhuan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.bean.CashPointUser;
import com.mobile.webzhuan.event.UserEvent;
import com.mobile.webzhuan.util.CashPointUtil;
import com.mobile.webzhuan.util.Constants;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.lang.reflect.Field;

/**
 * Register/login fallbacks of UserManager against the back end's stand-in.
 */
public class UserManagerTest extends AppTestBase {
    private static final SharedPreferencesManager PREFS = SharedPreferencesManager.getInstance();
    private UserEvent last;

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // Type 2 events are not kept, so last changes only for the types the tests assert on, such
        // as 1 and -1.
        if (event.getType() != 2) {
            last = event;
        }
    }

    /**
     * A fresh start of the app signs in with that phone, and the result is awaited.
     */
    private void signIn(String phone) throws Exception {
        // Clearing mInstance makes the next getInstance build a new manager, as on a fresh app
        // start.
        Field instance = UserManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // EventBus throws if a subscriber registers twice, so this check lets signIn run several
        // times within one test.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        last = null;
        UserManager.getInstance().signOrLogin(phone);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a user row in the back end, as another sign-up would have.
     */
    private static CashPointUser existing(String name, String imei, String phone) {
        CashPointUser user = new CashPointUser();
        user.setUsername(name);
        user.setPassword(name);
        user.setImei(imei);
        user.setMobilePhoneNumber(phone);
        user.signUp(new SaveListener<CashPointUser>() {
            @Override
            public void done(CashPointUser result, BmobException e) {
            }
        });
        return user;
    }

    private String lastMsg() throws Exception {
        Field msg = UserEvent.class.getDeclaredField("msg");
        msg.setAccessible(true);
        return (String) msg.get(last);
    }

    private static boolean registered() {
        return PREFS.getBoolean(Constants.SHAREDPREFERENCES_KEY_REGISTER_STATUS, false);
    }

    @Test
    public void takenUsernameLogsInToThatUser() throws Exception {
        // The device's real imei is used as the username, so the sign-up with an empty phone
        // collides with this row. The manager then logs into that row instead.
        String imei = CashPointUtil.getRealImei();
        CashPointUser user = existing(imei, imei, null);
        signIn("");
        assertEquals(1, last.getType());
        assertEquals(user.getObjectId(), UserManager.getInstance().getCashPointUser().getObjectId());
        assertTrue(registered());
    }

    @Test
    public void takenPhoneStoresTheRegisterFlagAndTriesLogin() throws Exception {
        // A taken phone number still sets the register flag before login is tried, and that login
        // fails with the back end's message.
        existing("web-user", null, "13800138000");
        signIn("13800138000");
        assertTrue(registered());
        assertEquals(-1, last.getType());
        assertEquals("username or password incorrect.", lastMsg());
    }

    @Test
    public void registerFlagSendsStraightToLogin() throws Exception {
        // With the flag already set, no sign-up is attempted. The login fails and leaves no
        // current user.
        PREFS.putBoolean(Constants.SHAREDPREFERENCES_KEY_REGISTER_STATUS, true);
        signIn("");
        assertEquals(-1, last.getType());
        assertNull(BmobUser.getCurrentUser(CashPointUser.class));
    }

    @Test
    public void phoneIsKeptBase64OnlyOnce() throws Exception {
        // An empty phone stores nothing. The first real number is kept in Base64, and a later,
        // different number does not replace it: after 13900139000 the stored value is still the
        // one for 13800138000.
        signIn("");
        assertEquals(1, last.getType());
        assertFalse(PREFS.contains(Constants.SHAREDPREFERENCES_KEY_PHONE));
        signIn("13800138000");
        assertEquals(1, last.getType());
        assertEquals("MTM4MDAxMzgwMDA=", PREFS.getString(Constants.SHAREDPREFERENCES_KEY_PHONE, ""));
        signIn("13900139000");
        assertEquals(1, last.getType());
        assertEquals("MTM4MDAxMzgwMDA=", PREFS.getString(Constants.SHAREDPREFERENCES_KEY_PHONE, ""));
    }
}
