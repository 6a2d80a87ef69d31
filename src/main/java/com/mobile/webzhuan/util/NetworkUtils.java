/*
 * Labels the active network as WIFI, MOBILE, the system's type name for any other connected type,
 * or NONE, using ConnectivityManager's active network info.
 */
package com.mobile.webzhuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * WIFI, MOBILE, the system's name of another connected type, or NONE when not connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end in NONE below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected type, such as ethernet, returns the name the system gives it.
        return info.getTypeName();
    }
}
