/*
 * Shows the privacy policy screen with a titled toolbar and a transparent status bar. Unlike the
 * other screens in this package, initStatusBar does not call super, so only the transparent color
 * is applied.
 */
package com.fenritec.my.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.appcompat.widget.Toolbar
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.my.R

class PrivateActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_private
    }

    override fun setupViews() {
        setupToolbar(findViewById(R.id.toolbar))
        var mToolbar: Toolbar = findViewById(R.id.toolbar)
        mToolbar.setTitle("隐私政策")
        // The framework action bar, when one is present, is also given the title and told to
        // display it.
        var actionBar = getActionBar()
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle("隐私政策")
        }
    }
    protected override fun initStatusBar() {
        // Window.statusBarColor exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

    }

    /**
     * Writes copyStr as a plain-text primary clip labelled "Label". Any exception from the service
     * lookup or the clip write is printed and swallowed.
     */
    private fun copy(copyStr: String) {
        try {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", copyStr)
            clipboardManager.setPrimaryClip(clipData)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
