/*
 * Robolectric tests of where SplashActivity sends the user: the guide on a first run, and
 * MainActivity for a returning user whose phone is kept. launch() builds the splash screen and
 * then, until an activity start is recorded, grants pending permission requests and idles the main
 * looper. It returns the class name of the activity that was started. The first-run tests also
 * check that a device id was stored in preferences, whether or not permissions are asked for.
 */
package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SplashActivityTest extends AppTestBase {

    /**
     * Launches the app, grants each permission asked for, and returns the screen started next.
     */
    private static String launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda hand the started intent out to the method.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // grantAsked comes from the base class. Looping while it returns non-null grants a
            // chain of permission requests one after another, running queued main-thread work
            // between them, before the started activity is read.
            while (grantAsked(splash) != null) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        assertEquals(WelcomeGuideActivity.class.getName(), launch());
        assertFalse(SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_IMEI, "").isEmpty());
    }

    @Test
    public void belowApi23StoresTheDeviceIdWithoutAsking() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 22 takes the path with no runtime permission request. The finally
        // restores the real value so later tests see the normal level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals(WelcomeGuideActivity.class.getName(), launch());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_IMEI, "").isEmpty());
    }

    @Test
    public void returningUserSignsInWithTheKeptPhone() throws Exception {
        // Stores the phone in Base64 form and marks the app as already opened, so the splash
        // screen signs in with the kept number instead of showing the guide.
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_PHONE, "MTM4MDAxMzgwMDA=");
        SharedPreferencesManager.getInstance().putBoolean(Constants.FIRST_OPEN, false);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals("13800138000", UserManager.getInstance().getMobilePhoneNumber());
    }
}
