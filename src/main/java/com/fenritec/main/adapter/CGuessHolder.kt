/*
 * Row holder for the guess-word list: bind keeps a string list and shows the part of its first
 * entry before the first dot, and a tap on that text opens the guess play route with the whole
 * list passed as an extra.
 */
package com.fenritec.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenritec.common.utils.ARouterUtil
import com.fenritec.main.R
import com.fenritec.main.activities.GuessPlayActivity

class CGuessHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_guess_word, parent, false)) {

    var mTAG: String = "CGuessHolder"

    /**
     * 传给播放页的列表，
     * 首项按点分割后的第一段用作显示文字
     */
    private var list: ArrayList<String> = ArrayList()
    private var guess_word: TextView? = null


    /**
     * 绑定数据
     */
    fun bind(list: ArrayList<String>) {
        this.list = list
        // The list must not be empty. For example, "apple.mp3" shows "apple", and text with no dot
        // is shown whole.
        guess_word?.text = list[0].split(".")[0]
    }

    private val onClickListener = View.OnClickListener {

        ARouterUtil.go("/main/GuessPlayActivity")
                .withStringArrayList(GuessPlayActivity.getGuessWordARG(), list)
                .navigation()

    }

    init {
        guess_word = itemView.findViewById<View>(R.id.guess_word) as TextView
        guess_word?.setOnClickListener(onClickListener)
    }


}
