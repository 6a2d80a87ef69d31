/*
 * Hosts ZhuanFragment in R.id.root_container under a translucent status bar tinted with the main
 * colour. It keeps UserManager's CashPointUser across state loss by saving it in the Bundle under
 * "User" and reading it back in both onCreate and onRestoreInstanceState. Activity results are
 * passed to Tencent.onActivityResultData with ShareUtil's listener. Other code starts the screen
 * through openActivity.
 */
package com.mobile.webzhuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mobile.webzhuan.R;
import com.mobile.webzhuan.bean.CashPointUser;
import com.mobile.webzhuan.manager.UserManager;
import com.mobile.webzhuan.util.ShareUtil;
import com.mobile.webzhuan.view.SystemBarTintManager;
import com.tencent.tauth.Tencent;

public class ZhuanActivity extends FragmentActivity{

    ZhuanFragment zhuanFragment;
    /**
     * The intent has no flags, so the context should be an Activity; starting from other contexts
     * requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ZhuanActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only this bit and keeps the other window flags; setAttributes then
        // applies the change.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        Tencent.onActivityResultData(requestCode, responseCode, data, ShareUtil.getiUiListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user is restored before super.onCreate, because super.onCreate recreates saved
        // fragments, and they may read UserManager.
        if (savedInstanceState != null) {
            // 从保存的状态中恢复用户数据
            CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
            if (user != null) {
                UserManager.getInstance().setCashPointUser(user);
            }
        }
        super.onCreate(savedInstanceState);
        // The translucent status flag only exists from KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 显示状态栏着色
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.main);
        }
        setContentView(R.layout.root_empty_layout);
        zhuanFragment= ZhuanFragment.newInstance(ZhuanFragment.class);
        // replace, not add, so a fragment that super.onCreate restored into the container is
        // swapped for this new instance instead of stacked under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_container, zhuanFragment).commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 从保存的状态中恢复用户数据
        CashPointUser user = (CashPointUser) savedInstanceState.getSerializable("User");
        if (user != null) {
            UserManager.getInstance().setCashPointUser(user);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // A null user is stored as null, and both restore paths skip it; a non-null user must be
        // Serializable for the cast on restore.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
}
