/*
 * A progress dialog without a title bar that back presses and outside taps cannot close; callers
 * update progressBar and dismiss it themselves.
 */
package download

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar
import com.fenritec.common.R

/** Modal "downloading" dialog; [progressBar] runs 0-100. */
class DownloadingDialog(context: Context) : Dialog(context) {

    val progressBar: ProgressBar

    init {
        // This call must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.download_progress_dialog)
        setCancelable(false)
        progressBar = findViewById(R.id.download_progress_bar)
    }
}
