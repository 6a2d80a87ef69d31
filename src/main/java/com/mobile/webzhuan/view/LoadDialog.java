/*
 * A loading dialog built from the load_dialog layout that shows the given message; the back key
 * closes it only when cancelable is true.
 */
package com.mobile.webzhuan.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.mobile.webzhuan.R;

/**
 * 加载中对话框：转圈加一行提示
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Activity activity, boolean cancelable, String message) {
        super(activity);
        // This must run before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_dialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.load_msg)).setText(message);
    }
}
