package com.mobile.webzhuan.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.SharedPreferencesManager;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备信息及常用 工具
 */
public class CashPointUtil {

    /**
     * 大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isChinaPhoneLegal(String str) {
        // The pattern must match the whole string, so "13812345678" passes but "+8613812345678" or
        // a number with spaces fails.
        return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so 100 does not change the size.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress, because a recycled bitmap can no longer be read.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * True only for an Activity that is neither finishing nor destroyed.
     */
    public static boolean isValidActivity(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Empty string when the package info cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id when the phone-state permission allows it, else the Android ID, else an id
     * built from Build fields, so the value is never empty and stays the same.
     */
    public static String getRealImei() {
        Context context = WebZhuanApplication.getApplication();
        String id = null;
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // This may return null or throw; either way the Android ID is tried next.
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // A name-based UUID, so the same Build values always give the same id. Devices with
            // identical Build values share it.
            id = UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT).getBytes(StandardCharsets.UTF_8)).toString();
        }
        return id;
    }

    /**
     * The IMEI kept in preferences, else the one read from the device.
     */
    public static String getImei() {
        String imei = SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_IMEI, "");
        // The stored value wins, so the id stays fixed once initParam has saved one.
        return TextUtils.isEmpty(imei) ? getRealImei() : imei;
    }

    /**
     * Empty string when the permission is missing or the SIM cannot be read.
     */
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) WebZhuanApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Called once the permissions are granted: keeps the device id if none is stored yet.
     */
    public static void initParam(Activity activity) {
        // Written only while nothing is stored, so the first saved id is kept from then on.
        if (TextUtils.isEmpty(SharedPreferencesManager.getInstance().getString(Constants.SHAREDPREFERENCES_KEY_IMEI, ""))) {
            SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_IMEI, getRealImei());
        }
    }

    public static String getBase64EnCode(String str) {
        // NO_WRAP keeps the result on one line, without the line breaks DEFAULT inserts every 76
        // characters.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getBase64DeCode(String str) {
        // DEFAULT also accepts line breaks in the input. Malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The Wi-Fi MAC address; empty string when it cannot be read.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // On newer Android versions this value may not be the hardware address.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of this device that is not a loopback one; empty string if none.
     */
    public static String getIP() {
        try {
            // If getNetworkInterfaces returns null, Collections.list throws, and the catch turns
            // that into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, and interface order decides which address is
                    // returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 运营商名称
     */
    public static String getCname() {
        try {
            TelephonyManager tm = (TelephonyManager) WebZhuanApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // This is the name of the current network's operator, not the SIM's, and it can be
            // empty with no network.
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the url's host is the index page's host; false for null.
     */
    public static boolean containOurNet(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // The hosts must match exactly, so a subdomain of the index host does not count. With an
        // empty index setting, that host is null and nothing matches.
        return host != null && host.equals(Uri.parse(ParamSettingsManager.getInstance().getIndex()).getHost());
    }
}
