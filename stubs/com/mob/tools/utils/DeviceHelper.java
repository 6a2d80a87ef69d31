// Stand-in for com.mob.tools.utils.DeviceHelper of the phone sign-in service (not served here).
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    /**
     * @return the MD5 (lower-case hex) of the app's signing certificate, or "" when it cannot be read
     */
    public String getSignMD5() {
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
