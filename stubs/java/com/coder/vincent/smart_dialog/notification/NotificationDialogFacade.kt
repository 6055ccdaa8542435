// Stand-in for SmartShow's NotificationDialogFacade (smart-dialog, not served): a message with one
// confirm button, built as an android.app.AlertDialog; only the members called in this tree exist.
package com.coder.vincent.smart_dialog.notification

import android.app.Activity
import android.app.AlertDialog
import com.coder.vincent.smart_dialog.TextStyle
import com.coder.vincent.smart_dialog.showStyled

class NotificationDialogFacade {
    class Builder {
        private var message: CharSequence? = null
        private var messageStyle: TextStyle? = null
        private var confirmStyle: TextStyle? = null

        fun message(message: CharSequence) = apply { this.message = message }
        fun messageStyle(color: Int, sizeSp: Float, bold: Boolean) =
            apply { messageStyle = TextStyle(color, sizeSp, bold) }
        fun confirmBtnLabelStyle(color: Int, sizeSp: Float, bold: Boolean) =
            apply { confirmStyle = TextStyle(color, sizeSp, bold) }

        fun build(activity: Activity): Handle {
            val dialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create()
            return Handle(dialog, messageStyle, confirmStyle)
        }
    }

    class Handle internal constructor(
        private val dialog: AlertDialog,
        private val messageStyle: TextStyle?,
        private val confirmStyle: TextStyle?
    ) {
        fun show() = dialog.showStyled(messageStyle, confirmStyle, null)
    }
}
