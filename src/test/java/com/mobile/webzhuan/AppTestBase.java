package com.mobile.webzhuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mobile.webzhuan.manager.ParamSettingsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static state between tests of one run: this clears the app's singletons, the
 * event bus and the back end's tables before each test, and lets a test change one setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Fields are reached by name through reflection, so renaming any of them in the app or its
     * libraries breaks every test at setup.
     */
    @Before
    public void resetStatics() throws Exception {
        set("com.mobile.webzhuan.manager.UserManager", "mInstance", null);
        set("com.mobile.webzhuan.manager.ParamSettingsManager", "mInstance", null);
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        set("com.mobile.webzhuan.util.ShareUtil", "loadDialog", null);
        set("com.mobile.webzhuan.util.UriUtil", "goodUrls", null);
        set("com.mobile.webzhuan.util.PhoneUtil", "isPreVerifyDone", false);
        set("com.mob.secverify.SecVerify", "preVerified", false);
        set("com.mob.secverify.timing.StageTimer", "instance", null);
        set("cn.bmob.v3.BmobUser", "currentRow", null);
        ((Map<?, ?>) field("cn.bmob.v3.BmobObject", "TABLES").get(null)).clear();
    }

    /** Changes one setting of the app's parameters, as if params.json said so. */
    protected static void setParam(String name, Object value) throws Exception {
        // The result is dropped; the call is made for what it creates or loads before mParams is
        // read.
        ParamSettingsManager.getInstance().getIndex();
        Field params = ParamSettingsManager.class.getDeclaredField("mParams");
        params.setAccessible(true);
        ((JSONObject) params.get(ParamSettingsManager.getInstance())).put(name, value);
    }

    /** Runs the main looper until the condition holds, letting background threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, polled every 20 ms; the looper is idled before each check so
        // runnables posted from background threads have run.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reached only when the deadline passes with the condition still false.
        throw new AssertionError("condition not reached");
    }

    /**
     * Answers the permission page the activity opened, as Android does when the user allows all:
     * returns the names granted, or null when the next started activity is no permission page.
     */
    protected static String[] grantAsked(Activity activity) {
        Intent page = shadowOf(activity).peekNextStartedActivity();
        if (page == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(page.getAction())) {
            return null;
        }
        // Consumes the intent peeked above, so the next call sees the one after it.
        shadowOf(activity).getNextStartedActivity();
        String[] names = page.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity.getApplication()).grantPermissions(names);
        // The results array is all zeros, and zero is PERMISSION_GRANTED, so every name reads as
        // granted.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        return names;
    }

    private static void set(String type, String name, Object value) throws Exception {
        // A null target works only for static fields.
        field(type, name).set(null, value);
    }

    private static Field field(String type, String name) throws Exception {
        // getDeclaredField finds fields declared in that class only, not inherited ones.
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
