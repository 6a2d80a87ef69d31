/*
 * Creates Tencent SDK clients from one pipe-separated share-key setting. Entry 0 is the id given
 * to WXAPIFactory and registerApp, and entry 2 is the key given to Tencent.createInstance. loginWX
 * sends an authorization request through a freshly registered API.
 */
package com.mobile.webzhuan.util;

import android.app.Activity;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * tencent 的 SDK
 *
 */
public class WXUtil {
    public static Tencent getTencent() {
        // The setting needs at least three '|'-separated entries; fewer throws
        // ArrayIndexOutOfBoundsException.
        String key = ParamSettingsManager.getInstance().getShareKey().split("\\|")[2];
        return Tencent.createInstance(key, WebZhuanApplication.getApplication());
    }

    public static IWXAPI getWXAPI(Activity context) {
        String key = ParamSettingsManager.getInstance().getShareKey().split("\\|")[0];
        final IWXAPI api = WXAPIFactory.createWXAPI(context, key, true);
        api.registerApp(key);
        return api;
    }

    public static void loginWX(Activity context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.transaction = "login";
        // state carries the current time in milliseconds, giving each request a distinct value.
        req.state = System.currentTimeMillis() + "";
        getWXAPI(context).sendReq(req);
    }
}
