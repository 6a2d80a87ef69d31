/*
 * Robolectric test that ParamSettingsManager.checkUpdate asks to update only when the newVersion
 * parameter is newer than the app. A newVersion of 1.0 shows no alert dialog. A newVersion of
 * 1.0.1 shows one whose message names that version.
 */
package com.mobile.webzhuan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.mobile.webzhuan.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ParamSettingsManagerTest extends AppTestBase {

    @Test
    public void checkUpdateAsksOnlyForNewerVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setParam("newVersion", "1.0");
        ParamSettingsManager.getInstance().checkUpdate(activity);
        // No alert has been shown in this test yet, so null means the 1.0 check asked nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setParam("newVersion", "1.0.1");
        ParamSettingsManager.getInstance().checkUpdate(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本 1.0.1 已发布，是否下载更新？", shadowOf(dialog).getMessage().toString());
    }
}
