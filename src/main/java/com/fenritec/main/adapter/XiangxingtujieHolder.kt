/*
 * Binds one word entry to a list card and decides what a tap on the card does. bind stores the
 * string list, shows the text before the first dot, and colours the card and dot by position. On a
 * tap, the listener reads the shown label back. The exempt word always navigates, and so does any
 * word once GetBuyBook.maxBookNum is above zero; every other tap shows a notification dialog on
 * the hosting Activity.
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

class XiangxingtujieHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        layoutInflater.inflate(
            R.layout.item_xiangxingtujie_word,
            parent, false
        )
    ) {

    var mTAG = "XiangxingtujieHolder"
    private var guess_word: TextView? = null
    /**
     * Replaced by each bind. Before the first bind it is the empty list, and that empty list is
     * what a tap would forward.
     */
    private var list = ArrayList<String>()
    private var indicator: View?
    private var item_card: View?

    private val onClickListener = View.OnClickListener {
        val guessWordText = guess_word?.text.toString()
        // The dialog opens only when both tests hold: the label is not the exempt word, and
        // maxBookNum is zero or negative.
        if (guessWordText != "儿" && GetBuyBook.maxBookNum <= 0) {
            // 获取有效的 Activity Context
            val activity = itemView.context.let { context ->
                when (context) {
                    is Activity -> context
                    is ContextWrapper -> {
                        // An Activity is also a ContextWrapper, so the Activity branch must be
                        // checked first. The walk starts at baseContext because the context itself
                        // is already known not to be an Activity.
                        var currentContext = context.baseContext
                        while (currentContext is ContextWrapper) {
                            if (currentContext is Activity) {
                                return@let currentContext
                            }
                            currentContext = currentContext.baseContext
                        }
                        // Reached when the baseContext chain ends at a non-wrapper before any
                        // Activity is found. In that case a log entry is written instead of
                        // showing the dialog.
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
                    .message("享受完整学习旅程，请先购买。现可免费试看《儿》字，期待您的加入与支持！")
                    .build(activity)
                    .show()
            } else {
                Log.e(mTAG, "Unable to get Activity context for showing dialog.")
            }
        } else {
            // 跳转逻辑
            ARouterUtil.go("/main/xiangxingtujiePlayActivity")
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
        // The list must hold at least one string, or list[0] throws. For "word.mp4" the label is
        // "word"; a string with no dot is shown whole.
        guess_word?.text = list[0].split(".")[0]
        // adapterPosition is -1 when the holder has no position, and -1 % 2 is -1, so that case
        // falls to orange.
        val isEven = adapterPosition % 2 == 0
        item_card?.setBackgroundResource(if (isEven) R.drawable.bg_xingsheng_item_green else R.drawable.bg_xingsheng_item_orange)
        indicator?.setBackgroundResource(if (isEven) R.drawable.bg_tujie_dot_green else R.drawable.bg_tujie_dot_orange)
    }
}
