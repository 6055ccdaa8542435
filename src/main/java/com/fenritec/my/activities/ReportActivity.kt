/*
 * Shows a report screen with a toolbar titled for reporting and a transparent status bar. A copyTv
 * text view puts a fixed string on the system clipboard through copy, then confirms with a short
 * toast.
 */
package com.fenritec.my.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.my.R

class ReportActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // Transparent; set after super so it wins over the base class color.
            window.statusBarColor = Color.TRANSPARENT

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun setupViews() {
        setupToolbar(findViewById(R.id.toolbar))
        // Looked up again after setupToolbar, so the title lands on the same Toolbar instance that
        // was handed to it.
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        mToolbar.setTitle("举报")
        // The toast is shown whether or not copy succeeded, since copy reports no failure.
        findViewById<TextView>(R.id.copyTv).setOnClickListener {
            copy("示例客服号")
            Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Writes copyStr as a plain-text primary clip labelled "Label". A failed service lookup or
     * clip write is only printed.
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
