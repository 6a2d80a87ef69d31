/*
 * A subclass with the same name as the systembartint library's manager; it only forwards the
 * activity to that manager.
 */
package com.mobile.webzhuan.view;

import android.app.Activity;

/**
 * 状态栏着色，由 systembartint 库实现
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
