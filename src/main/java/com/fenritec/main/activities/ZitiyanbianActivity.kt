/*
 * Shows a two-column grid of entries read from a bundled JSON asset. onCreate sets up the toolbar,
 * title and back button. It then parses the asset with Gson into CFileNameList and hands its
 * fileNameList to ZitiyanbianAdapter; setupViews adds nothing beyond the base class.
 */
package com.fenritec.main.activities

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.view.CenteredToolbar
import com.fenritec.main.R
import com.fenritec.main.adapter.ZitiyanbianAdapter
import com.fenritec.main.jsonbean.CFileNameList
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class ZitiyanbianActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.activity_zitiyanbian

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // parseColor throws on a malformed string; the catch prints it and lets setup go on.
            window.statusBarColor = Color.parseColor("#FDF8ED")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setupViews() {
        super.setupViews()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<CenteredToolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.yanbian_title))
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
        val gridLayoutManager = GridLayoutManager(this, 2)
        // Turning off change animations stops items from cross-fading when the adapter reports
        // changes; if the animator is null or of another type, nothing changes.
        findViewById<RecyclerView>(R.id.guess_word_list).itemAnimator.let {
            if (
                it is DefaultItemAnimator
            )
                it.supportsChangeAnimations = false
        }
        // Reads the whole asset on the main thread, and use closes the reader afterwards; a
        // missing asset or malformed JSON throws out of onCreate.
        val stream: InputStream = this.resources.assets.open("zitiyanbian.json")
        val reader = BufferedReader(InputStreamReader(stream))
        val txt_content = reader.use { it.readText() }
        val data: CFileNameList = Gson().fromJson(txt_content, CFileNameList::class.java)
        ZDLog.d(mTag, "data=" + data)
        val adapter = ZitiyanbianAdapter(data.fileNameList)
        // Layout manager and adapter are set together here, after the data has loaded.
        findViewById<RecyclerView>(R.id.guess_word_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.guess_word_list).adapter = adapter
        findViewById<TextView>(R.id.guess_biaoti).setText(R.string.yanbian_title)

    }
}
