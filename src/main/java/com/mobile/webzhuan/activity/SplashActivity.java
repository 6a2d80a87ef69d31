/*
 * Shows a splash screen that, once a ParamsEvent arrives, tries to load the first splash image
 * from the parameter settings, initialises the application's WebView, obtains runtime permissions
 * and then routes the user. Below API 23 it goes straight to signOrLogin; otherwise
 * checkPermissions walks the models array, asking for one missing permission at a time and being
 * re-entered from onRequestPermissionsResult or onActivityResult. signOrLogin either opens
 * WelcomeGuideActivity or hands login to UserManager, after which a UserEvent delivered through
 * EventBus opens MainActivity. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.mobile.webzhuan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mob.secverify.SecVerify;
import com.mobile.webzhuan.R;
import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.event.ParamsEvent;
import com.mobile.webzhuan.event.UserEvent;
import com.mobile.webzhuan.manager.ParamSettingsManager;
import com.mobile.webzhuan.manager.SharedPreferencesManager;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.CashPointUtil;
import com.mobile.webzhuan.util.PhoneUtil;
import com.mobile.webzhuan.util.UIUtils;
import com.mobile.webzhuan.view.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class SplashActivity extends Activity
{
    /**
     * These codes tell onRequestPermissionsResult which prompt answered; both go through the same
     * branch there.
     */
    private final static int READ_PHONE_STATE_CODE=101;
    private final static int WRITE_EXTERNAL_STORAGE_CODE=102;
    private LinearLayout splash;
    /**
     * Pairs a runtime permission with its request code and the explanation shown when the user
     * denied it but the system still allows asking again.
     */
    private static class PermissionModel
    {
        PermissionModel(String permission,String explanation,int requestCode)
        {
         this.permission=permission;
         this.explanation=explanation;
         this.requestCode=requestCode;
        }
        String permission;
        String explanation;
        int requestCode;
    }
    /**
     * checkPermissions asks in array order, so phone state is requested before storage.
     */
    private PermissionModel[] models={
            new PermissionModel(Manifest.permission.READ_PHONE_STATE,"我们需要读取手机信息的权限来标识您的身份，元元赚不会拨打电话和管理通话",READ_PHONE_STATE_CODE),
            new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE,"我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据",WRITE_EXTERNAL_STORAGE_CODE)
    };

    /**
     * Requests only the first missing permission and returns; the result callback calls this
     * again, so a user missing both sees two prompts in turn. Only when the loop finds all granted
     * are parameters initialised and sign-in started.
     */
    private void checkPermissions() {
        try {
            for (PermissionModel model : models) {
                int hasPhonePermissions = ContextCompat.checkSelfPermission(this, model.permission);
                if (hasPhonePermissions != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{model.permission},
                            model.requestCode);
                    return;
                }
            }
            CashPointUtil.initParam(this);
            signOrLogin();
        }
        catch (Throwable e)
        {
        }
    }


    /**
     * Matches on the exact permission string and returns null when nothing matches, which leaves
     * the rationale dialog without a message.
     */
    private String findPermissionExplain(String permission)
    {
        if(models!=null)
        {
            for(PermissionModel item:models)
            {
                if(item!=null&&item.permission!=null&&item.permission.equals(permission))
                {
                    return item.explanation;
                }
            }
        }
        return  null;
    }

    /**
     * Stops at the first permission not granted; unlike checkPermissions it requests nothing.
     */
    private boolean isAllRequestedPermissionGranted()
    {
        boolean granted=true;
        for (PermissionModel model : models) {
            int hasPhonePermissions = ContextCompat.checkSelfPermission(this, model.permission);
            if (hasPhonePermissions != PackageManager.PERMISSION_GRANTED) {
                granted=false;
                break;
            }
        }
        return  granted;
    }

    /**
     * Opens this app's system details page so permissions can be granted by hand; the request code
     * returns through onActivityResult. Returns false if starting the activity throws, such as
     * when no activity handles the intent.
     */
    private boolean openAppPermissionSetting(int requestCode) {
        try {
            Intent settings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + this.getPackageName()));
            settings.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(settings, requestCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private void signOrLogin()
    {
        // The stored boolean defaults to true, so when nothing is saved under the key the welcome
        // guide opens and the splash closes.
        if(SharedPreferencesManager.getInstance().getBoolean("c0daa58b09a81efb",true))
        {
            Intent intent=new Intent(this,WelcomeGuideActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            // An empty stored string skips decoding and signs in with an empty value.
            String cashpoint= SharedPreferencesManager.getInstance().getString("211f98ac7a60a285","");
            if(!TextUtils.isEmpty(cashpoint))
            {
                cashpoint= CashPointUtil.getBase64DeCode(cashpoint);
                UserManager.getInstance().signOrLogin(cashpoint);
            }
            else
            {
                UserManager.getInstance().signOrLogin("");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the code passed to openAppPermissionSetting; on return from settings every
        // permission is rechecked, and if any is still missing a toast is shown and the splash
        // closes.
        if (requestCode == 123456789) {
            if (isAllRequestedPermissionGranted()) {
                CashPointUtil.initParam(this);
                signOrLogin();
            } else {
                UIUtils.showToast("部分权限被拒绝获取，退出");
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ParamSettingsManager.getInstance().updateParamsSettings();
        super.onCreate(savedInstanceState);
        // Registered here so onParamsEvent and onUserEvent can receive events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Window features must be requested before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        //预取号
        if (SecVerify.isVerifySupport()) {
            PhoneUtil.preVerify();
        }

        splash=(LinearLayout) findViewById(R.id.activity_splash);
        // Taps only show a wait toast; leaving the splash is driven by events, not clicks.
        splash.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UIUtils.showToast("马上好，请稍等...");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent event) {
        // Without the layout there is nothing to show the image on, so the activity closes.
        if(splash==null)
        {
            finish();
            return;
        }
        // Both callbacks continue the launch the same way, so it proceeds whether or not the image
        // loads; only success sets the background.
        SimpleTarget target=new SimpleTarget<Drawable>(){
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WebZhuanApplication.getApplication().initWebView(SplashActivity.this);
                super.onLoadFailed(errorDrawable);
                // Runtime permissions start at API 23; earlier versions grant them at install, so
                // sign-in begins directly.
                if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M)
                {
                    CashPointUtil.initParam(SplashActivity.this);
                    signOrLogin();
                }
                else
                {
                    checkPermissions();
                }
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                splash.setBackgroundDrawable(resource);
                WebZhuanApplication.getApplication().initWebView(SplashActivity.this);
                if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M)
                {
                    CashPointUtil.initParam(SplashActivity.this);
                    signOrLogin();
                }
                else
                {
                    checkPermissions();
                }
            }
        };
        try {
            // The setting must be a JSON array whose first element has an img field; an unparsable
            // string, an empty array or a missing field throws and the catch runs the same
            // continuation without an image.
            String splashAds=ParamSettingsManager.getInstance().getSplashImgs();
            JSONArray array = new JSONArray(splashAds);
            Glide.with(this).load(array.getJSONObject(0).getString("img")).into(target);
        } catch (Exception e) {
            WebZhuanApplication.getApplication().initWebView(SplashActivity .this);
            if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M)
            {
                CashPointUtil.initParam(this);
                signOrLogin();
            }
            else
            {
                checkPermissions();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Same as WelcomeGuideActivity: type 2 is ignored, any other result enters the main screen.
        if(event!=null && event.getType()==2){

        }else{
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the splash from the back stack so Back from the main screen does
            // not return here.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Each request carries one permission, so index 0 of both arrays holds the one just
            // answered.
            switch (requestCode) {
                case READ_PHONE_STATE_CODE:
                case WRITE_EXTERNAL_STORAGE_CODE:
                    // If granted and others are still missing, checkPermissions asks for the next.
                    // If denied while a rationale is still allowed, the dialog offers to ask
                    // again; if denied with no rationale allowed, the user is sent to app
                    // settings.
                    if (grantResults[0] != PackageManager.PERMISSION_DENIED) {
                        if (isAllRequestedPermissionGranted()) {
                            CashPointUtil.initParam(this);
                            signOrLogin();
                        } else {
                            checkPermissions();
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle("权限申请")
                                    .setMessage(findPermissionExplain(permissions[0]))
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkPermissions();
                                        }
                                    }).show();
                        } else {
                            UIUtils.showToast("部分权限被拒绝获取，将会会影响后续功能的使用，建议重新打开");
                            openAppPermissionSetting(123456789);
                        }
                    }
            }
        }
        catch (Exception ex)
        {
            // An exception here, such as empty result arrays when the request is interrupted,
            // still goes to sign-in, without the parameter initialisation the normal path runs
            // first.
            signOrLogin();
        }
    }
}
