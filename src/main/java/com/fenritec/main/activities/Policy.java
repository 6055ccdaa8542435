/*
 * Shows the terms dialog. The given text gets click handlers on the first occurrence of each of
 * the two bracketed titles, coloured and not underlined. Agreeing writes two true flags to the
 * default preferences file and then calls rule(true); refusing writes nothing. Nothing in this
 * class reads those flags, so the caller decides whether to show the dialog.
 */
package com.fenritec.main.activities;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenritec.common.utils.SPUtils;

/**
 * 用户协议和隐私政策概要弹窗：正文中的《隐私政策》《用户协议》可点击，同意后记下标记，不再弹出。
 */
public class Policy {

    public interface RuleListener {
        /** 点击《隐私政策》 */
        void oneClick();

        /** 点击《用户协议》 */
        void twoClick();

        /** 同意或不同意 */
        void rule(boolean agree);
    }

    private static final Policy INSTANCE = new Policy();

    public static Policy getInstance() {
        return INSTANCE;
    }

    public void showRuleDialog(Activity activity, String title, String text, @ColorRes int linkColor,
                               RuleListener listener) {
        SpannableString content = new SpannableString(text);
        int color = ContextCompat.getColor(activity, linkColor);
        // The method references are bound here, so a null listener throws at once.
        link(content, "《隐私政策》", color, listener::oneClick);
        link(content, "《用户协议》", color, listener::twoClick);
        UserDialog dialog = new UserDialog(activity);
        dialog.setTitleText(title);
        // LinkMovementMethod is what passes taps on to the ClickableSpans; without it, the linked
        // words would not respond.
        dialog.setContent(content, LinkMovementMethod.getInstance());
        dialog.setAgreeListener(v -> {
            SPUtils.getInstance().put("has_show_private", true);
            SPUtils.getInstance().put("rule", true);
            // In both button handlers, the dialog is dismissed before the listener runs.
            dialog.dismiss();
            listener.rule(true);
        });
        dialog.setRefuseListener(v -> {
            dialog.dismiss();
            listener.rule(false);
        });
        dialog.show();
    }

    private static void link(SpannableString content, String word, int color, Runnable click) {
        int start = content.toString().indexOf(word);
        // A text that lacks the word is left without a link.
        if (start < 0) return;
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                click.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
