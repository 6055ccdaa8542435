package com.fenritec.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** Toolbar whose title (also the support action bar's title) is shown centred. */
public class CenteredToolbar extends Toolbar {

    /**
     * This field has no initializer on purpose. Field initializers run after the super
     * constructor, so an initializer here would drop the view that a title from XML already
     * created during Toolbar's constructor.
     */
    private TextView titleView;

    public CenteredToolbar(Context context) {
        this(context, null);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView();
    }

    // Created on first use: Toolbar's constructor may already set a title from XML.
    private TextView titleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return titleView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView().getText();
    }
}
