package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends AppTestBase {

    /**
     * Launches the app, grants each permission asked for, and returns the screen started next.
     */
    private static String launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Object[] answered = new Object[1];
        Intent[] next = new Intent[1];
        waitFor(() -> {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered[0]) {
                answered[0] = request;
                shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // the permission page's intent has no component
            next[0] = shadow.getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        assertEquals(WelcomeGuideActivity.class.getName(), launch());
    }

    @Test
    public void returningUserSignsInWithTheKeptPhone() throws Exception {
        SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_PHONE, "MTM4MDAxMzgwMDA=");
        SharedPreferencesManager.getInstance().putBoolean(Constants.FIRST_OPEN, false);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals("13800138000", UserManager.getInstance().getMobilePhoneNumber());
    }
}
