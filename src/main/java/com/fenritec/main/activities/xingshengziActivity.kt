/*
 * Shows a two-column grid built from the bundled xingshengzi.json asset. onCreate sets up the
 * toolbar and back button, parses the asset with Gson into a CFileNameList, and gives its
 * fileNameList to XingshengAdapter on guess_word_list. The layout and the status bar colour come
 * from overrides of BaseCompatActivity.
 */
package com.fenritec.main.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.main.adapter.XingshengAdapter
import com.fenritec.main.jsonbean.CFileNameList

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_xingshengzi.*

class xingshengziActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_xingshengzi
    }

    override fun initStatusBar() {
        super.initStatusBar()

        try {
            // A colour string parseColor rejects would throw. The catch keeps the activity
            // running, with the status bar left as super set it.
            window.statusBarColor = Color.parseColor("#FDF8ED")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun setupViews() {
        super.setupViews()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "神奇的形声字"

        val btnBack = findViewById<View>(R.id.button_back) as ImageView
        btnBack.setOnClickListener { onBackPressed() }

        // Two columns, so 7 names fill four rows, with one cell in the last row.
        val gridLayoutManager = GridLayoutManager(this, 2)

        val itemAnimator = guess_word_list.getItemAnimator()
        // Disabling change animations makes a rebound item update in place rather than cross-fade.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        // 读取assets目录下的xingshengzi.json文件
        val jsonString = BufferedReader(InputStreamReader(assets.open("xingshengzi.json")))
                .use { it.readText() }
        // 将读取到的字符串数据解析为CFileNameList对象
        val data = Gson().fromJson(jsonString, CFileNameList::class.java)

        ZDLog.d(mTag, "data=$data")

        // Opening and parsing run on the main thread before the grid exists. An absent asset or
        // malformed JSON throws above this line and ends onCreate.
        val adapter = XingshengAdapter(data.fileNameList)

        guess_word_list.layoutManager = gridLayoutManager
        guess_word_list.adapter = adapter

        // The toolbar title is a literal string, while the heading reads its text from a string
        // resource.
        guess_biaoti.setText(R.string.xingsheng_title)
    }

}
