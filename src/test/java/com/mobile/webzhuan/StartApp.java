/*
 * A loop idles the main looper, answers each permission request, and builds whichever activity was
 * started next, until MainActivity is reached or 60 seconds pass. Only the newest activity is
 * tracked, and each new screen is printed as it is reached.
 */
package com.mobile.webzhuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.mobile.webzhuan.activity.MainActivity;
import com.mobile.webzhuan.activity.SplashActivity;
import com.mobile.webzhuan.activity.WelcomeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its launcher activity, as a user would: grants each
 * permission asked for, agrees to the privacy dialog, takes the guide's skip link, and prints each
 * screen reached and the page the main screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup runs the create, start and resume steps, so the splash screen's start-up work is
        // queued before the loop begins.
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + current.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 60000;
        // If the time limit passes first, the loop ends on whatever screen was reached last.
        while (!(current instanceof MainActivity) && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post to the main looper before it is
            // idled.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String[] names;
            // Granting is repeated because handling one result can lead the screen to ask for more
            // permissions.
            while ((names = AppTestBase.grantAsked(current)) != null) {
                System.out.println("grant: " + String.join(",", names));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Taking the intent pops it, so each started activity is built only once.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // The target class is loaded by its name from the intent's component; asSubclass
            // throws if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed to the new activity, so it sees the same extras that the
            // previous screen sent.
            current = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            if (current instanceof WelcomeGuideActivity) {
                // The privacy dialog is answered only if it is the latest dialog and is still
                // showing.
                Dialog privacy = ShadowDialog.getLatestDialog();
                if (privacy != null && privacy.isShowing()) {
                    privacy.findViewById(R.id.ok).performClick();
                }
                ViewPager pager = current.findViewById(R.id.vp_guide);
                // The pager is moved to the last page before the skip link is clicked.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                current.findViewById(R.id.guide_jump).performClick();
            }
        }
        // A final idle lets the main screen run its posted work before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page: " + WebZhuanApplication.getApplication().getWebView(current).getUrl());
    }
}
