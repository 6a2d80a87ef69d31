// Stand-in for cn.smssdk.gui.RegisterPage of the SMS code sign-in service (not served here): a
// plain page asking for a phone number and a code, which it does not check.
package cn.smssdk.gui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.smssdk.EventHandler;

import java.util.HashMap;

public class RegisterPage {
    /**
     * 提交验证码事件
     */
    private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private EventHandler callback;

    /**
     * There is no SMS template here, so the code is not kept.
     */
    public void setTempCode(String tempCode) {
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    /**
     * Submit answers -1 with {"phone": typed number}; back answers 0 with null.
     */
    public void show(Context context) {
        Dialog dialog = new Dialog(context);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        EditText phone = new EditText(context);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        EditText code = new EditText(context);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button submit = new Button(context);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // Only "phone" is put here; the SMS service's page also puts "country" in this map.
            HashMap<String, Object> data = new HashMap<>();
            data.put("phone", phone.getText().toString());
            callback.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, -1, data);
        });
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> dialog.cancel());
        page.addView(phone);
        page.addView(code);
        page.addView(submit);
        page.addView(back);
        dialog.setContentView(page);
        dialog.setOnCancelListener(d -> callback.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, 0, null));
        dialog.show();
    }
}
