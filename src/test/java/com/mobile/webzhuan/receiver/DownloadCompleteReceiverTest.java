/*
 * Robolectric tests that a completed download makes MainActivity open the package installer for
 * the downloaded apk. Before each test, the external storage root is set to the parent of the
 * public Downloads folder, FileProvider's cached roots are cleared and MainActivity is built.
 * download() passes a URL to the web view's download listener, can create the expected file in
 * Downloads, and broadcasts ACTION_DOWNLOAD_COMPLETE. The installer intent carries a content URI
 * under the download path.
 */
package com.mobile.webzhuan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

public class DownloadCompleteReceiverTest extends AppTestBase {

    private File dir;
    /**
     * The main activity. Its web view starts the downloads, and it is the activity that starts the
     * installer intent.
     */
    private MainActivity a;

    @Before
    public void openMain() {
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // 与真机一致：公共下载目录在外部存储根下；清掉上个测试留下的 FileProvider 根目录
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The web page starts a download of name.bin (saved as an .apk), and the system says a download completed. */
    private void download(String name, boolean arrived) throws Exception {
        android.webkit.WebView web = (android.webkit.WebView) WebZhuanApplication.getApplication().getWebView(a).getView();
        // downTime is reset before every start, so a second download in the same test is handled
        // the same way as the first.
        ReflectionHelpers.setField(a, "downTime", 0L);
        // The name from the URL is saved with its dashes turned into underscores and an .apk
        // extension, so web-zhuan.bin becomes web_zhuan.apk. The file created below uses exactly
        // that name.
        shadowOf(web).getDownloadListener().onDownloadStart("https://webapp.example/dl/" + name + ".bin", "", null, "application/octet-stream", 1);
        dir.mkdirs();
        if (arrived) {
            new File(dir, name.replace("-", "_") + ".apk").createNewFile();
        }
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        // 文件还没到：不打开
        download("web-zhuan", false);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Once the file exists, a repeated completion broadcast opens the installer. So the file
        // is looked for on each completion, not only on the first.
        new File(dir, "web_zhuan.apk").createNewFile();
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.mobile.webzhuan/download/web_zhuan.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly these two flags are expected: a new task, and read permission on the content URI
        // for the installer.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
    }

    @Test
    public void eachCompletionOpensOnlyItsOwnInstaller() throws Exception {
        download("first", true);
        assertEquals("content://com.mobile.webzhuan/download/first.apk", shadowOf(a).getNextStartedActivity().getDataString());
        download("second", true);
        assertEquals("content://com.mobile.webzhuan/download/second.apk", shadowOf(a).getNextStartedActivity().getDataString());
        // After both completions nothing else is queued, so the second broadcast did not open the
        // first apk again.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
