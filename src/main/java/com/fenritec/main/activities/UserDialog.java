/*
 * A dialog over the dialog_user_rule layout whose setters fill in the title and content and attach
 * the button handlers. The layout is set in the constructor so the setters can find their views
 * right after creation.
 */
package com.fenritec.main.activities;

import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenritec.main.R;

/**
 * 用户协议和隐私政策弹窗（不可取消，只能同意或不同意）。
 */
public class UserDialog extends Dialog {

    public UserDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_user_rule);
        // Back presses and outside taps do not close it. Only a button handler that calls dismiss
        // does, because the dialog never dismisses itself on clicks.
        setCancelable(false);
    }

    public void setTitleText(CharSequence title) {
        ((TextView) findViewById(R.id.user_dialog_title)).setText(title);
    }

    public void setContent(CharSequence text, MovementMethod method) {
        TextView content = findViewById(R.id.user_dialog_content);
        content.setText(text);
        content.setMovementMethod(method);
    }

    public void setAgreeListener(View.OnClickListener listener) {
        findViewById(R.id.user_dialog_agree).setOnClickListener(listener);
    }

    public void setRefuseListener(View.OnClickListener listener) {
        findViewById(R.id.user_dialog_refuse).setOnClickListener(listener);
    }
}
