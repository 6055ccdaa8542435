// Stand-in for SmartShow's SmartDialog (io.github.vincent-series smart-dialog): that library is
// not served by any registry, so this gives the two builders the app calls, as small real
// android.app.AlertDialogs. Only the members called in this tree exist.
package com.coder.vincent.smart_dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.coder.vincent.smart_dialog.ensure.AcknowledgeDialogFacade
import com.coder.vincent.smart_dialog.notification.NotificationDialogFacade

object SmartDialog {
    @JvmStatic
    fun builderOfAcknowledge() = AcknowledgeDialogFacade.Builder()

    @JvmStatic
    fun builderOfNotification() = NotificationDialogFacade.Builder()
}

/** Called with the dialog when its button is tapped; the dialog then closes. */
fun interface DialogBtnClickListener {
    fun onBtnClick(dialog: DialogInterface)
}

/** Text colour, size in sp and boldness for a label or message. */
class TextStyle(private val color: Int, private val sizeSp: Float, private val bold: Boolean) {
    fun applyTo(view: TextView?) {
        view ?: return
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        view.setTypeface(view.typeface, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }
}

/** Shows the dialog and styles its message and buttons, which exist only once it is shown. */
internal fun AlertDialog.showStyled(message: TextStyle?, confirm: TextStyle?, cancel: TextStyle?) {
    show()
    message?.applyTo(findViewById(android.R.id.message))
    confirm?.applyTo(getButton(DialogInterface.BUTTON_POSITIVE))
    cancel?.applyTo(getButton(DialogInterface.BUTTON_NEGATIVE))
}
