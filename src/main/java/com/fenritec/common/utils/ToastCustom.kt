/*
 * Shows one custom-layout toast at a time, centred and long, and keeps the current one in toast so
 * calceToast can cancel it.
 */
package com.fenritec.common.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.fenritec.common.R

object ToastCustom {

    private var toast : Toast?=null

    fun showMyToast(context: Context, showText: String) {
        // Cancelling first stops a new message from queuing behind the previous one.
        calceToast()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_toast_custom_level, null)
        // The inflated layout must contain a TextView with id tv_to_weixin1, or the cast throws.
        val textView = view.findViewById(R.id.tv_to_weixin1) as TextView
        textView.text=showText
        val toast = Toast(context)
        this.toast = toast
       toast.setGravity(Gravity.CENTER, 0, 0)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(view)
        toast.show()


    }

    fun calceToast(){
        toast?.cancel()
        toast=null
    }
}
