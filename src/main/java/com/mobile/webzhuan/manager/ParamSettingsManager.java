/*
 * Serves app settings from one JSON asset. The object is loaded once, either lazily by the first
 * getter or by updateParamsSettings on a worker thread, and both paths store it under the
 * instance's lock. Every string getter goes through get, so a missing key or unreadable file gives
 * "" instead of an error. checkUpdate compares the configured version with the installed one and
 * offers the download link.
 */
package com.mobile.webzhuan.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.event.ParamsEvent;
import com.mobile.webzhuan.util.CashPointUtil;
import com.mobile.webzhuan.util.UriUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's parameters, read from assets/params.json. The getters load the file on first use,
 * so they work before updateParamsSettings has finished.
 */
public class ParamSettingsManager {

    private static final String PARAMS_FILE = "params.json";

    private static ParamSettingsManager mInstance;
    /**
     * Null until the first load; it is written and read only while holding this instance's
     * monitor.
     */
    private JSONObject mParams;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two racing
     * threads still get one object.
     */
    public static ParamSettingsManager getInstance() {
        if (mInstance == null) {
            synchronized (ParamSettingsManager.class) {
                if (mInstance == null) {
                    mInstance = new ParamSettingsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads the settings on a background thread, then posts ParamsEvent from the main thread.
     */
    public void updateParamsSettings() {
        // Reads the asset off the calling thread; a later call reloads and replaces the object the
        // getters have been using.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = readParams();
                synchronized (ParamSettingsManager.this) {
                    mParams = params;
                }
                // Posting through the main looper makes EventBus deliver ParamsEvent from the main
                // thread, after mParams is already set.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ParamsEvent());
                    }
                });
            }
        }).start();
    }

    // 读取设置文件，失败时为空
    private JSONObject readParams() {
        // Any failure, such as a missing asset or malformed JSON, returns an empty object, so
        // getters then give "" or 0.
        try {
            InputStream in = WebZhuanApplication.getApplication().getAssets().open(PARAMS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Bytes are decoded only after the whole file is buffered, so a multi-byte character
            // split across two 4096-byte reads stays intact.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The first caller loads the file; since the method is synchronized, a second thread waits and
     * then sees the loaded object instead of reading again.
     */
    private synchronized JSONObject getParams() {
        if (mParams == null) {
            mParams = readParams();
        }
        return mParams;
    }

    private String get(String name) {
        return getParams().optString(name, "");
    }

    public String getIndex() {
        return get("index");
    }

    public String getFloatWindow() {
        return get("floatWindow");
    }

    public String getShareDesc() {
        return get("shareDesc");
    }

    public String getHb() {
        return get("hb");
    }

    public String getPianZi() {
        return get("pianZi");
    }

    public String getBaoLiao() {
        return get("baoLiao");
    }

    /**
     * A JSON array string of {title,desc,url,img}.
     */
    public String getFindSettings() {
        return get("findSettings");
    }

    /**
     * A JSON array string whose first element has "img".
     */
    public String getSplashImgs() {
        return get("splashImgs");
    }

    /**
     * Guide page image links joined by "|".
     */
    public String getWelImg() {
        return get("welImg");
    }

    /**
     * 1 QQ chat, 2 WeChat, anything else QQ group.
     */
    public int getContactWay() {
        // A missing or non-numeric value gives 0, which falls into the QQ group case.
        return getParams().optInt("contactWay", 0);
    }

    public String getQq() {
        return get("qq");
    }

    public String getWechat() {
        return get("wechat");
    }

    public String getQqQun() {
        return get("qqQun");
    }

    /**
     * "WeChat app id|WeChat secret|QQ app id".
     */
    public String getShareKey() {
        return get("shareKey");
    }

    public String getShareIcon() {
        return get("shareIcon");
    }

    /**
     * Version names for which stats are recorded.
     */
    public String getStatOpen() {
        return get("statOpen");
    }

    /**
     * Host parts opened inside the app, joined by "|".
     */
    public String getGoodWebUrl() {
        return get("goodWebUrl");
    }

    public String getNewVersion() {
        return get("newVersion");
    }

    public String getDownloadUrl() {
        return get("downloadUrl");
    }

    /**
     * Shows a download dialog when the settings name a newer version than the installed one.
     */
    public void checkUpdate(final Activity activity) {
        // Any exception is swallowed and no dialog shows; e.g. with newVersion "" the split yields
        // one empty part and parseInt throws.
        try {
            String newVersion = getNewVersion();
            if (isNewer(newVersion, CashPointUtil.getLocalVersionName(activity))) {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("新版本 " + newVersion + " 已发布，是否下载更新？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download link is read when the button is tapped, not when
                                // the dialog was built.
                                UriUtil.openBrowser(activity, getDownloadUrl(), true);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } catch (Exception e) {
        }
    }

    // 按"."逐段比较版本号
    private static boolean isNewer(String newVersion, String localVersion) {
        // Parts are compared as numbers from the left and the first difference decides: "1.10"
        // beats "1.9" since 10 > 9, while "1.2" against "1.2.0" pads the missing part with 0 and
        // returns false.
        String[] news = newVersion.split("\\.");
        String[] locals = localVersion.split("\\.");
        for (int i = 0; i < Math.max(news.length, locals.length); i++) {
            int n = i < news.length ? Integer.parseInt(news[i].trim()) : 0;
            int l = i < locals.length ? Integer.parseInt(locals[i].trim()) : 0;
            if (n != l) {
                return n > l;
            }
        }
        // Equal versions return false, so the installed version never prompts for itself.
        return false;
    }
}
