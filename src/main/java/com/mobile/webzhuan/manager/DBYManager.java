package com.mobile.webzhuan.manager;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad offer wall opened by "dby" links. The ad service is not rebuilt: show()
 * opens a plain dialog in its place that names the offer wall and the user's share code.
 */
public class DBYManager {

    private static DBYManager mInstance;

    /**
     * Creation happens under the class lock, so two first callers still end up with one instance.
     */
    public static DBYManager getInstance() {
        if (mInstance == null) {
            synchronized (DBYManager.class) {
                if (mInstance == null) {
                    mInstance = new DBYManager();
                }
            }
        }
        return mInstance;
    }

    public void show(Context context) {
        // Needs an Activity context; showing a dialog from an application context fails.
        new AlertDialog.Builder(context)
                .setTitle("任务墙")
                .setMessage("任务墙（广告服务，此版本未接入）\n邀请码: " + UserManager.getInstance().getShareCode())
                .setPositiveButton("确定", null)
                .show();
    }
}
