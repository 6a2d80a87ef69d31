/*
 * Static helpers: one asks ConnectivityManager for the active network, the other looks up an app
 * string resource by name.
 */
package com.mob.secverify.timing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mob.MobSDK;

/**
 * 计时上报用到的网络与字符串工具
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * @return the app's string resource of that name, else the fallback
     */
    public static String getString(String name, String fallback) {
        Context context = MobSDK.getContext();
        // getIdentifier returns 0 when the app has no string of that name, and 0 selects the
        // fallback.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }
}
