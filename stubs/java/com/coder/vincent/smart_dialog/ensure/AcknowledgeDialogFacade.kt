// Stand-in for SmartShow's AcknowledgeDialogFacade (smart-dialog, not served): a confirm/cancel
// dialog built as an android.app.AlertDialog; only the members called in this tree exist.
package com.coder.vincent.smart_dialog.ensure

import android.app.Activity
import android.app.AlertDialog
import com.coder.vincent.smart_dialog.DialogBtnClickListener
import com.coder.vincent.smart_dialog.TextStyle
import com.coder.vincent.smart_dialog.showStyled

class AcknowledgeDialogFacade {
    class Builder {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var confirmLabel: CharSequence = "确定"
        private var cancelLabel: CharSequence = "取消"
        private var confirmStyle: TextStyle? = null
        private var cancelStyle: TextStyle? = null
        private var confirmListener: DialogBtnClickListener? = null
        private var cancelListener: DialogBtnClickListener? = null

        fun title(title: CharSequence) = apply { this.title = title }
        fun message(message: CharSequence) = apply { this.message = message }
        fun confirmBtnLabel(label: CharSequence) = apply { confirmLabel = label }
        fun cancelBtnLabel(label: CharSequence) = apply { cancelLabel = label }
        fun confirmBtnLabelStyle(color: Int, sizeSp: Float, bold: Boolean) =
            apply { confirmStyle = TextStyle(color, sizeSp, bold) }
        fun cancelBtnLabelStyle(color: Int, sizeSp: Float, bold: Boolean) =
            apply { cancelStyle = TextStyle(color, sizeSp, bold) }
        fun confirmBtnListener(listener: DialogBtnClickListener) = apply { confirmListener = listener }
        fun cancelBtnListener(listener: DialogBtnClickListener) = apply { cancelListener = listener }

        fun build(activity: Activity): Handle {
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmLabel) { d, _ -> confirmListener?.onBtnClick(d) }
                .setNegativeButton(cancelLabel) { d, _ -> cancelListener?.onBtnClick(d) }
                .create()
            return Handle(dialog, confirmStyle, cancelStyle)
        }
    }

    class Handle internal constructor(
        private val dialog: AlertDialog,
        private val confirmStyle: TextStyle?,
        private val cancelStyle: TextStyle?
    ) {
        fun show() = dialog.showStyled(null, confirmStyle, cancelStyle)
    }
}
