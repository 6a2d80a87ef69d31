/*
 * Listens for download-complete broadcasts and, when the path given through setDownloadPah names
 * an existing .apk file, opens it in the package installer through a content URI and then
 * unregisters itself.
 */
package com.mobile.webzhuan.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the installer once a downloaded .apk has arrived at the path it was given, then stops
 * listening, so a later download's completion doesn't open this file again.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private String downloadPath;

    public void setDownloadPah(String path) {
        downloadPath = path;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any finished download triggers this check; the broadcast's download id is not read, so
        // the stored path alone decides.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                && !TextUtils.isEmpty(downloadPath) && downloadPath.endsWith(".apk")) {
            File apkFile = new File(downloadPath);
            if (apkFile.exists()) {
                //打开APK
                try {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    // FileProvider turns the file into a content URI under this authority; if no
                    // matching provider is declared it throws, and the catch swallows it.
                    Uri apkUri = FileProvider.getUriForFile(context, "com.mobile.webzhuan", apkFile);
                    // NEW_TASK is needed because a receiver's context is not an Activity.
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    openIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(openIntent);
                    // Reached only after the installer starts; if the file is missing, the
                    // receiver stays registered and checks again on the next completion.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                }
            }
        }
    }
}
