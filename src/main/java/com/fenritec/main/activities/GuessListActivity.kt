/*
 * Shows a four-column grid of guessing items read from a bundled JSON asset. On create, the back
 * button calls onBackPressed and the list's change animations are turned off. The asset is then
 * read fully as text and parsed by Gson into CFileNameList, and its fileNameList feeds
 * CGuessAdapter. setupViews attaches a CAlarmListener as a lifecycle observer so that it receives
 * this activity's lifecycle events.
 */
package com.fenritec.main.activities

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.main.adapter.CGuessAdapter
import com.fenritec.main.jsonbean.CFileNameList
import java.io.BufferedReader
import java.io.InputStreamReader

class GuessListActivity :  BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_guess
    }

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // parseColor throws IllegalArgumentException on a malformed color string; the catch
            // keeps that from crashing status bar setup.
            window.statusBarColor = Color.parseColor("#BFBD80")
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    override fun setupViews() {
        super.setupViews()
        val mAlarmListener = CAlarmListener(this)
        lifecycle.addObserver(mAlarmListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //返回
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
        supportActionBar?.title = "看图猜字"
        val gm = GridLayoutManager(this,4)

        val itemAnimator = findViewById<RecyclerView> (R.id.guess_word_list).itemAnimator
        //关闭局部刷新时的变化动画
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        val open = assets.open("gusss_word_list.json")
        // use closes the reader, and with it the asset stream, even if readText throws.
        val json = BufferedReader(InputStreamReader(open)).use { it.readText() }
        val fromJson = Gson().fromJson(json, CFileNameList::class.java)
        ZDLog.d(mTag,"data=${fromJson}")
        // Gson leaves fileNameList null when the key is absent from the JSON, and it reaches the
        // adapter as is.
        val cGuessAdapter = CGuessAdapter(fromJson.fileNameList)
        findViewById<RecyclerView>(R.id.guess_word_list).layoutManager = gm
        findViewById<RecyclerView>(R.id.guess_word_list).adapter = cGuessAdapter
    }
}
