/*
 * Shows one word card whose tap leads either to the XingshengziPlayActivity route or to a
 * notification dialog. It works like the other word holders, but it uses its own exempt word and
 * ring indicator drawables. bind writes both the label and the list field, and the click listener
 * later reads them back. So the label text decides the gating, and the list is forwarded unchanged
 * as the guessWordARG extra.
 */
package com.fenritec.main.adapter

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coder.vincent.smart_dialog.SmartDialog
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.GetBuyBook
import com.fenritec.main.R
import com.fenritec.main.activities.TangshiPlayActivity

class XingshengHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        layoutInflater.inflate(
            R.layout.item_xingsheng_word,
            parent, false
        )
    ) {

    var mTAG = "XingshengHolder"
    private var guess_word: TextView? = null
    /**
     * Starts empty and is overwritten by bind. A tap that comes before any bind forwards an empty
     * list.
     */
    private var list = ArrayList<String>()
    private var indicator: View?
    private var item_card: View?

    private val onClickListener = View.OnClickListener { view ->
        if (guess_word?.text.toString() != "亥" && GetBuyBook.maxBookNum <= 0) {
            // 获取有效的 Activity Context
            val activity = itemView.context.let { context ->
                when (context) {
                    is Activity -> context
                    is ContextWrapper -> {
                        // Walks down the wrapper chain, one baseContext at a time, until it finds
                        // an Activity or a context that is not a wrapper.
                        var currentContext = context.baseContext
                        while (currentContext is ContextWrapper) {
                            if (currentContext is Activity) {
                                return@let currentContext
                            }
                            currentContext = currentContext.baseContext
                        }
                        null
                    }
                    else -> null
                }
            }

            if (activity != null) {
                // 构建并显示对话框
                SmartDialog.builderOfNotification()
                    .messageStyle(Color.BLACK, 14f, false)
                    .confirmBtnLabelStyle(Color.BLUE, 14f, true)
                    .message("享受完整学习旅程，请先购买。现可免费试看《亥》字，期待您的加入与支持！")
                    .build(activity)
                    .show()
            } else {
                Log.e(mTAG, "Unable to get Activity context for showing dialog.")
            }
        } else {
            // 跳转逻辑
            ARouterUtil.go("/main/XingshengziPlayActivity")
                .withStringArrayList(TangshiPlayActivity.guessWordARG, list)
                .navigation()
        }
    }

    init {
        guess_word = itemView.findViewById<View>(R.id.guess_word) as TextView
        indicator = itemView.findViewById(R.id.item_indicator)
        item_card = itemView.findViewById(R.id.item_card)
        itemView.setOnClickListener(onClickListener)
    }


    fun bind(list: ArrayList<String>){
        this.list=list
        // Throws on an empty list. Only the part before the first dot is shown; for example,
        // "word.png" becomes "word".
        guess_word?.text = list[0].split(".")[0]
        // Even positions get green, and odd positions and the -1 no-position value get orange.
        // This keeps neighbouring cards alternating.
        val isEven = adapterPosition % 2 == 0
        item_card?.setBackgroundResource(if (isEven) R.drawable.bg_xingsheng_item_green else R.drawable.bg_xingsheng_item_orange)
        indicator?.setBackgroundResource(if (isEven) R.drawable.bg_xingsheng_ring_green else R.drawable.bg_xingsheng_ring_orange)
    }
}
