/*
 * Obtains the user's phone number, preferring one-tap carrier login through the SecVerify SDK and
 * falling back to the SMS-code registration page. preVerify should run first, because its
 * asynchronous callback sets the shared isPreVerifyDone flag that verify reads to choose a path.
 * On one-tap success, the tokens are posted from a background AsyncTask to a server, and the
 * trimmed reply is accepted only if CashPointUtil.isChinaPhoneLegal approves it. Every other
 * outcome except a user cancel ends in userCodeCheck, which reports the number or an empty string
 * to OnPhoneOKListener.
 */
package com.mobile.webzhuan.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.gui.RegisterPage;

import com.mob.MobSDK;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.tools.utils.DeviceHelper;
import com.mobile.webzhuan.R;

import java.util.HashMap;

public class PhoneUtil {

    //判断是够需要重新预取号
    public static boolean isPreVerifyDone = false;

    public static void preVerify() {
        // The SDK wait is capped at 5000 ms.
        SecVerify.setTimeOut(5000);
        SecVerify.setDebugMode(false);
        SecVerify.preVerify(new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                //核心SDK预取号成功，可进行下一步取号操作
                isPreVerifyDone = true;
            }

            @Override
            public void onFailure(VerifyException e) {
                //核心SDK取号失败，需要针对该异常做出相应的后续处理
                isPreVerifyDone = false;
            }
        });
    }

    public static void getPhone(Context context, OnPhoneOKListener onPhoneOKListener) {
        verify(context, onPhoneOKListener);
    }

    private static void verify(final Context context, final OnPhoneOKListener onPhoneOKListener) {
        // Without a finished pre-fetch, one-tap login is skipped and the SMS page is shown
        // directly.
        if (!isPreVerifyDone) {
            userCodeCheck(context, onPhoneOKListener);
        } else {
            //已经预取号，可以调用一键登录
            SecVerify.setUiSettings(customizeUi());
            SecVerify.verify(new VerifyCallback() {
                @Override
                public void onOtherLogin() {//用户切换了其他的登录方式
                    userCodeCheck(context, onPhoneOKListener);
                }

                // Nothing is called here, so the listener receives no callback when the user backs
                // out.
                @Override
                public void onUserCanceled() {//用户点击返回按钮
                }

                @Override
                public void onComplete(VerifyResult data) {//登录成功，带回令牌和运营商，需要在自己的服务器完成登录信息交换
                    if (data != null) {
                        // The network post runs in doInBackground on a worker thread;
                        // onPostExecute returns to the main thread before the listener is called.
                        new AsyncTask<Long, Long, String>() {
                            @Override
                            protected String doInBackground(Long... params) {
                                return requestPhoneAuth(params);
                            }

                            @Override
                            protected void onPostExecute(String value) {
                                handlePhoneAuthResult(value);
                            }

                            private String requestPhoneAuth(Long... params) {
                                String result = "";
                                HashMap<String, String> map = new HashMap<>();
                                map.put("opToken", data.getOpToken());
                                map.put("operator", data.getOperator());
                                map.put("token", data.getToken());
                                // The app's signing MD5 from the Mob DeviceHelper is sent along
                                // with the carrier tokens.
                                map.put("md5", DeviceHelper.getInstance(MobSDK.getContext()).getSignMD5());
                                try {
                                    result = HttpUtil.requestPost("https://auth.example/tools/auth_new.php", map);
                                } catch (Exception e) {

                                }
                                return result;
                            }

                            private void handlePhoneAuthResult(String value) {
                                super.onPostExecute(value);
                                String phone = "";
                                // For example, a reply of " 13800000000\n" is trimmed and, if it
                                // passes the check, is delivered. An empty or non-phone reply
                                // falls through to the SMS page.
                                if (!TextUtils.isEmpty(value)) {
                                    String phoneTemp = value.trim();
                                    if (CashPointUtil.isChinaPhoneLegal(phoneTemp)) {
                                        phone = phoneTemp;
                                        onPhoneOKListener.onPhone(phone);
                                        return;
                                    }
                                }
                                userCodeCheck(context, onPhoneOKListener);
                            }
                        }.execute(0l, 0l, 0l);
                    } else {
                        userCodeCheck(context, onPhoneOKListener);
                    }
                }

                @Override
                public void onFailure(VerifyException e) {//登录失败后回调，会携带一些错误信息
                    userCodeCheck(context, onPhoneOKListener);
                }
            });
        }
    }

    private static void userCodeCheck(Context context, OnPhoneOKListener onPhoneOKListener) {
        RegisterPage registerPage = new RegisterPage();
        //如果使用我们的ui，没有申请模板编号情况下需传null
        registerPage.setTempCode(null);
        registerPage.setRegisterCallback(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                // -1: verification completed
                if (result == -1) {
                    if (data != null) {
                        // 处理数据
                        HashMap<String, Object> mapPhone = (HashMap<String, Object>) data;
                        String phone = (String) mapPhone.get("phone");
                        onPhoneOKListener.onPhone(phone);
                        return;
                    }
                }
                // Any result other than -1, or a null payload, reports an empty string, so callers
                // must treat "" as no number.
                onPhoneOKListener.onPhone("");
            }
        });
        registerPage.show(context);
    }

    /**
     * @return 执行效果:
     * <p>
     * 使用自定义的模块布局
     */
    private static UiSettings customizeUi() {
        // The checkbox starts checked, the switch text labels the SMS-code option, and the back
        // button is kept visible.
        return new UiSettings.Builder()
                .setCheckboxDefaultState(true)

                .setSwitchAccText("验证码方式登录")
                .setNavCloseImgId(R.mipmap.sec_verify_demo_back)
                .setNavCloseImgHidden(false)

                .setLoginBtnTextId("一键登录")
                .build();
    }

    public interface OnPhoneOKListener {
        public void onPhone(String phone);
    }
}
