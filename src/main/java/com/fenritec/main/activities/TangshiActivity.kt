/*
 * Shows a two-column grid of entries read from a bundled JSON asset, under a fixed title. onCreate
 * opens xue_tangshi.json, parses it with Gson into CFileNameList and hands its fileNameList to
 * CTangshiAdapter. setupViews separately registers a CAlarmListener on the activity lifecycle, and
 * the back image calls onBackPressed.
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
import com.fenritec.main.R
import com.fenritec.main.adapter.CTangshiAdapter
import com.fenritec.main.jsonbean.CFileNameList
import java.io.BufferedReader
import java.io.InputStreamReader

class TangshiActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int =
        R.layout.activity_guess

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            //设置状态栏颜色
            window.statusBarColor = Color.WHITE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        super.setupViews()
        // Registered as a lifecycle observer, so it receives this activity's lifecycle events
        // while the activity lives.
        val alarmListener = CAlarmListener(this)
        lifecycle.addObserver(alarmListener)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
        supportActionBar?.title = "快乐学唐诗"

        val gridLayoutManager = GridLayoutManager(this, 2)

        val itemAnimator = findViewById<RecyclerView>(R.id.guess_word_list).itemAnimator
        // Change animations are turned off, so an updated item is rebound in place instead of
        // cross-fading between old and new views.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        val `is` = assets.open("xue_tangshi.json")
        val br = BufferedReader(InputStreamReader(`is`))
        // use closes the reader, and with it the asset stream, even if readText throws; the whole
        // file is read into memory at once.
        val json = br.use { it.readText() }

        val gson = Gson()
        val data = gson.fromJson(json, CFileNameList::class.java)
        ZDLog.d(mTag, "data=$data")
        val gameAdapter = CTangshiAdapter(data.fileNameList)

        findViewById<RecyclerView>(R.id.guess_word_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.guess_word_list).adapter = gameAdapter

        findViewById<TextView>(R.id.guess_biaoti).text = "快乐学唐诗"
    }


}
