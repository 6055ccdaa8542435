/*
 * Keeps a single download progress dialog and its bar in a process-wide object. showProgressDialog
 * builds the dialog on first use and shows it. setProcess forwards values to the cached bar.
 * dismiss closes the dialog and clears the reference, so the next show builds a fresh one with the
 * new context.
 */
package download

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ProgressBar
import com.fenritec.common.utils.ZDLog

@SuppressLint("StaticFieldLeak")
object ProgressDialogUtil{
    var mAlertDialog: DownloadingDialog? = null

    private var process: ProgressBar? = null

    private val mTag = "ProgressDialogUtil"

    fun showProgressDialog(context: Context) {
        if (mAlertDialog == null) {
            mAlertDialog = DownloadingDialog(context)
        }
        process = mAlertDialog!!.progressBar
        mAlertDialog!!.show()
    }

    public fun setProcess(p: Int) {
        ZDLog.d(mTag, "setProcess p =" + p)
        // Before any show, process is null and the value is ignored.
        process?.setProgress(p)
    }

    public fun dismiss(){
        // The reference is cleared only when the dialog is showing; a hidden dialog is kept and
        // reused.
        mAlertDialog?.run{
            if (isShowing) {
                dismiss()
                mAlertDialog = null
            }
        }
    }
}
