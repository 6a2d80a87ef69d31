// Stand-in for com.mob.secverify.SecVerify, the one-tap phone sign-in service (not served here).
// It plays the verification core: pre-fetch and fetch go through StageTimer, which times and
// reports them, and the authorisation page is a plain dialog built from the UiSettings.
package com.mob.secverify;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.OperatorResolver;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.log.VerifyStage;
import com.mob.secverify.timing.NetworkUtils;
import com.mob.secverify.timing.StageTimer;

import java.util.UUID;

public class SecVerify {
    private static boolean preVerified;
    private static UiSettings uiSettings;

    /**
     * @return true when the SIM's operator is known and the network is up
     */
    public static boolean isVerifySupport() {
        return !TextUtils.isEmpty(OperatorResolver.getInstance().getOperator())
                && NetworkUtils.isNetworkConnected(MobSDK.getContext());
    }

    /**
     * The stand-in answers at once, so there is nothing to time out.
     */
    public static void setTimeOut(int timeout) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    /**
     * 预取号：支持时成功，否则以 VerifyException 失败
     */
    public static void preVerify(OperationCallback<Void> callback) {
        StageTimer timer = StageTimer.getInstance();
        timer.setOperator(OperatorResolver.getInstance().getOperator());
        timer.startPreVerify();
        VerifyException e = isVerifySupport() ? null
                : new VerifyException(6119001, "verify not supported: unknown SIM operator or no network");
        timer.endPreVerifyStage(VerifyStage.PREVERIFY, e);
        preVerified = e == null;
        post(() -> {
            if (e == null) {
                callback.onComplete(null);
            } else {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 取号后打开授权页；登录、切换、关闭分别回调 onComplete、onOtherLogin、onUserCanceled
     */
    public static void verify(VerifyCallback callback) {
        StageTimer timer = StageTimer.getInstance();
        timer.completeVerify();
        VerifyException e = preVerified ? null : new VerifyException(6119002, "preVerify has not succeeded");
        timer.endVerify(e);
        if (e == null) {
            timer.startAuthPage();
            timer.endAuthPage();
            Activity activity = MobSDK.getTopActivity();
            if (activity == null) {
                e = new VerifyException(6119003, "no activity to show the authorisation page on");
            } else {
                showAuthPage(activity, callback);
            }
            timer.recordAuthPageResult(e);
        }
        if (e != null) {
            VerifyException failure = e;
            post(() -> callback.onFailure(failure));
        }
    }

    private static void showAuthPage(Activity activity, VerifyCallback callback) {
        Dialog dialog = new Dialog(activity);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        ImageView close = new ImageView(activity);
        close.setImageResource(uiSettings.getNavCloseImgId());
        close.setVisibility(uiSettings.isNavCloseImgHidden() ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> dialog.cancel());
        Button login = new Button(activity);
        login.setText(uiSettings.getLoginBtnText());
        login.setOnClickListener(v -> {
            dialog.dismiss();
            // Both tokens are random UUIDs made on the device. In SecVerify, the tokens come from
            // the carrier's one-tap check and are meant to be exchanged by the app's server for
            // the phone number.
            callback.onComplete(new VerifyResult(UUID.randomUUID().toString(),
                    OperatorResolver.getInstance().getOperator(), UUID.randomUUID().toString()));
        });
        TextView switchAcc = new TextView(activity);
        switchAcc.setText(uiSettings.getSwitchAccText());
        switchAcc.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onOtherLogin();
        });
        page.addView(close);
        page.addView(login);
        page.addView(switchAcc);
        dialog.setContentView(page);
        // 关闭按钮和返回键都算用户取消
        dialog.setOnCancelListener(d -> callback.onUserCanceled());
        dialog.show();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
