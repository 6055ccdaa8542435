/*
 * Shows a caller-supplied view as a dialog in the SeasonDialog style; when a view is given, back
 * presses and outside taps cannot close it, so the caller must dismiss it.
 */
package com.fenritec.ratpractise.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.fenritec.ratpractise.R

class RatDialog(context: Context, private val view: View?) : Dialog(context, R.style.SeasonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null view, no content is set and the default cancel behaviour stays.
        view?.also {
            setContentView(it)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }
}
