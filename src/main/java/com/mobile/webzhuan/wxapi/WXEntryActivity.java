/*
 * The intent is handed to the WeChat SDK, which calls back into onReq or onResp. A successful auth
 * response starts a background thread that exchanges the code for a token and profile, stores the
 * openid, nickname and avatar URL in preferences, and then posts WXLoginEvent on the main thread.
 * A share response closes ShareUtil's dialog first and then shows a toast with the outcome.
 */
package com.mobile.webzhuan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mobile.webzhuan.event.WXLoginEvent;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.util.Constants;
import com.mobile.webzhuan.util.HttpUtil;
import com.mobile.webzhuan.util.ShareUtil;
import com.mobile.webzhuan.util.UIUtils;
import com.mobile.webzhuan.util.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat's SDK answers here: a login result fetches the user and posts WXLoginEvent, a share
 * result closes ShareUtil's loading dialog. The activity finishes after either.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK cannot handle the intent, no callback will follow, so the activity finishes
        // at once instead of staying open and empty.
        if (!WXUtil.getWXAPI(this).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that come from WeChat are not acted on; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The one-time authorization code is exchanged for a token inside requestUser.
                requestUser(((SendAuth.Resp) resp).code);
            } else {
                // The cancelled toast is shown for every error code other than ERR_OK, not only
                // for a user cancel.
                UIUtils.showToast("微信授权取消");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // The dialog is closed for every result code, before any toast.
            ShareUtil.closeLoadDialog();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                UIUtils.showToast("分享成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                UIUtils.showToast("分享取消");
            } else {
                UIUtils.showToast("分享失败");
            }
        }
        // Finishing does not stop the login thread; that thread outlives the activity and still
        // posts its event to the main looper.
        finish();
    }

    /**
     * Asks WeChat's OAuth API for the access token and then the user info, off the main thread.
     * WXLoginEvent is posted either way, so sign-in never waits on WeChat's server.
     */
    private void requestUser(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The share key must be the app id and the secret joined by '|'; a key with no
                    // '|' makes keys[1] throw, and control then goes to the catch.
                    String[] keys = ParamSettingsManager.getInstance().getShareKey().split("\\|");
                    JSONObject token = new JSONObject(HttpUtil.request("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + keys[0]
                            + "&secret=" + keys[1] + "&code=" + code + "&grant_type=authorization_code"));
                    // getString throws when the field is missing, as in an error reply, so the
                    // remaining requests and writes are skipped.
                    String openid = token.getString("openid");
                    // The openid is stored before the profile request, so it is kept even when
                    // that second request fails.
                    SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_WX_OPENID, openid);
                    JSONObject user = new JSONObject(HttpUtil.request("https://api.weixin.qq.com/sns/userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + openid));
                    SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_WX_NICKNAME, user.getString("nickname"));
                    SharedPreferencesManager.getInstance().putString(Constants.SHAREDPREFERENCES_KEY_WX_HEADIMGURL, user.getString("headimgurl"));
                } catch (Exception e) {
                }
                // Whether the fetch succeeded or failed, the event is delivered on the UI thread,
                // where subscribers can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new WXLoginEvent());
                    }
                });
            }
        }).start();
    }
}
