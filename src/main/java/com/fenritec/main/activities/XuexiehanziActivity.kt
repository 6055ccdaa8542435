/*
 * Shows a two-column grid built from the bundled asset xuexie_hanzi.json. Gson parses the asset
 * into CFileNameList, whose fileNameList is handed to CXuexiehanziAdapter. onCreate wires the
 * toolbar, the back image and the list. setupViews registers a CAlarmListener as a lifecycle
 * observer. The status bar is tinted light green.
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
import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.view.CenteredToolbar
import com.fenritec.main.R
import com.fenritec.main.adapter.CXuexiehanziAdapter
import com.fenritec.main.jsonbean.CFileNameList

class XuexiehanziActivity: BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.activity_xuexiehanzi

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // parseColor accepts "#RRGGBB"; a malformed string would throw
            // IllegalArgumentException, which is caught and printed.
            window.statusBarColor = Color.parseColor("#F1F8E9")
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
    override fun setupViews() {
        super.setupViews()
        val alarmListener = CAlarmListener(this)
        // Registering alarmListener as an observer delivers this activity's lifecycle events to it.
        lifecycle.addObserver(alarmListener)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<CenteredToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.title = getString(R.string.xuexie_title)
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }

        // With a span count of 2, items fill rows of two, so five names give three rows with one
        // item in the last.
        val gridLayoutManager = GridLayoutManager(this, 2)
        val itemAnimator = findViewById<RecyclerView>(R.id.guess_word_list).getItemAnimator()
        if (itemAnimator is DefaultItemAnimator) {
            // With change animations off, an item updated in place is simply rebound instead of
            // cross-faded between two views.
            itemAnimator.supportsChangeAnimations = false
        }
        // A missing asset throws IOException, which is not caught here, so onCreate fails. The use
        // block closes the reader after readText, even when reading throws.
        val inputStream = assets.open("xuexie_hanzi.json")
        val jsonStr = inputStream.bufferedReader().use { it.readText() }
        // Gson returns null for an empty document, so the asset must hold a JSON object for
        // fileNameList to be read below.
        val filename = Gson().fromJson(jsonStr, CFileNameList::class.java)
        ZDLog.d(mTag, "data=$filename")
        val adapter = CXuexiehanziAdapter(filename.fileNameList)
        findViewById<RecyclerView>(R.id.guess_word_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.guess_word_list).adapter = adapter
        findViewById<TextView>(R.id.guess_biaoti)?.setText(R.string.xuexie_title)
    }
}
