/*
 * Themed SeasonDialog wrapper around a caller-supplied view. When the view is non-null it becomes
 * the content and the dialog closes on back or outside touch; when null, nothing is set.
 */
package com.fenritec.ratpractise.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenritec.ratpractise.R;

public class WinterDialog extends Dialog {
    private View view;

    public WinterDialog(Context context, View view) {
        super(context, R.style.SeasonDialog);
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view != null) {
            setContentView(this.view);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }
}
