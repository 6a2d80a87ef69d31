/*
 * Robolectric tests for the welcome guide's pager, its page dots, the privacy dialog and the
 * agreement link. assertPage checks that, of the four dots, only the one for the current page is
 * enabled, and that the skip button is visible only on page 3, the last. The privacy test resets
 * the agreement flag before each build so that the dialog appears. It then checks that a build
 * with the flag already set shows no dialog.
 */
package com.mobile.webzhuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeGuideActivityTest extends AppTestBase {

    private static WelcomeGuideActivity guide() {
        return Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
    }

    // 当前页的圆点亮，跳过只在最后一页
    private static void assertPage(WelcomeGuideActivity guide, int page) {
        ViewGroup dots = guide.findViewById(R.id.ll);
        // Four dots with indices 0 to 3, and only the one equal to page is enabled. For example,
        // page 1 gives false, true, false, false.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == page, dots.getChildAt(i).isEnabled());
        }
        assertEquals(page == 3 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.guide_jump).getVisibility());
    }

    @Test
    public void pagesAndDotsFollowSwipesAndDotTaps() {
        WelcomeGuideActivity guide = guide();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertPage(guide, 0);
        // Jumping to the last page should light dot 3 and show the skip button. Tapping dot 1
        // afterwards must move the pager back to page 1 and hide the button again.
        pager.setCurrentItem(3, true);
        assertPage(guide, 3);
        ((ViewGroup) guide.findViewById(R.id.ll)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertPage(guide, 1);
    }

    @Test
    public void privacyDialogShowsOnceAndEitherButtonStoresTheFlag() {
        // Runs once for each button and resets the flag each time. Both ok and cancel must close
        // the dialog and set the agreement flag to true.
        for (int button : new int[]{R.id.ok, R.id.cancel}) {
            SharedPreferencesManager.getInstance().putBoolean(Constants.SHAREDPREFERENCES_KEY_AGREE_XIEYI, false);
            guide();
            Dialog privacy = ShadowDialog.getLatestDialog();
            assertTrue(privacy.isShowing());
            privacy.findViewById(button).performClick();
            assertFalse(privacy.isShowing());
            assertTrue(SharedPreferencesManager.getInstance().getBoolean(Constants.SHAREDPREFERENCES_KEY_AGREE_XIEYI, false));
        }
        guide();
        // Only the two dialogs from the loop have been shown. With the flag now true, the third
        // build opens no privacy dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreementLineOpensWebActivity() {
        WelcomeGuideActivity guide = guide();
        guide.findViewById(R.id.activity_login_protocol_tv).performClick();
        Intent link = shadowOf(guide).getNextStartedActivity();
        // The link intent is resolved through the package manager to check that it targets
        // WebActivity. That activity then loads a fixed page and uses the title query parameter as
        // its title, which ends with the agreement name.
        assertEquals(WebActivity.class.getName(), guide.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        assertEquals("http://app.example/localget/500.html", web.webView.getUrl());
        String title = ((TextView) web.findViewById(R.id.title)).getText().toString();
        assertEquals(link.getData().getQueryParameter("title"), title);
        assertTrue(title.endsWith("用户协议"));
    }
}
