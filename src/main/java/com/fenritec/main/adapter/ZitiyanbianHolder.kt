/*
 * Shows one word card and sends a tap either to ZitiyanbianPlayActivity or to a purchase
 * notification. bind records the first list entry as videoFileName and derives the label from it.
 * The click listener compares that label against the exempt word and GetBuyBook.maxBookNum to
 * choose the branch. resolveActivity supplies the Activity the dialog needs, while openPlay uses
 * the stored file name instead of the label.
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
import com.fenritec.common.utils.GetBuyBook
import com.fenritec.main.R
import com.fenritec.main.activities.ZitiyanbianPlayActivity

/**
 * 单个 item：点击打开 [ZitiyanbianPlayActivity]，传入 bind 时记录的完整文件名。
 */
class ZitiyanbianHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        layoutInflater.inflate(R.layout.item_zitiyanbian_word, parent, false)
    ) {

    private val mTAG = "ZitiyanbianHolder"

    private var guess_word: TextView? = null
    private var indicator: View?
    private var item_card: View?
    private var videoFileName: String = ""

    private val onClickListener = View.OnClickListener {
        // orEmpty turns a missing view or missing text into "". That never equals the exempt word,
        // so the tap takes the purchase check.
        val guessWordText = guess_word?.text?.toString().orEmpty()
        if (guessWordText != "疾" && GetBuyBook.maxBookNum <= 0) {
            showPurchaseDialog()
        } else {
            openPlay()
        }
    }

    init {
        guess_word = itemView.findViewById(R.id.guess_word)
        indicator = itemView.findViewById(R.id.item_indicator)
        item_card = itemView.findViewById(R.id.item_card)
        itemView.setOnClickListener(onClickListener)
    }

    private fun openPlay() {
        // A name made only of whitespace is trimmed to empty. Playback then stops at the log below
        // instead of opening with a blank name.
        val fullName = videoFileName.trim()
        if (fullName.isEmpty()) {
            Log.e(mTAG, "openPlay aborted: videoFileName empty (bind not called?)")
            return
        }
        ZitiyanbianPlayActivity.open(itemView.context, fullName)
    }

    private fun showPurchaseDialog() {
        val activity = resolveActivity()
        if (activity != null) {
            SmartDialog.builderOfNotification()
                .messageStyle(Color.BLACK, 14f, false)
                .confirmBtnLabelStyle(Color.BLUE, 14f, true)
                .message("享受完整学习旅程，请先购买。现可免费试看《疾》字，期待您的加入与支持！")
                .build(activity)
                .show()
        } else {
            Log.e(mTAG, "Unable to get Activity context for showing dialog.")
        }
    }

    /**
     * Returns the first Activity found in the context or its baseContext chain. It returns null
     * when the chain ends at a non-wrapper, and the caller then only logs.
     */
    private fun resolveActivity(): Activity? {
        return itemView.context.let { context ->
            when (context) {
                is Activity -> context
                is ContextWrapper -> {
                    var currentContext = context.baseContext
                    while (currentContext is ContextWrapper) {
                        if (currentContext is Activity) return@let currentContext
                        currentContext = currentContext.baseContext
                    }
                    null
                }
                else -> null
            }
        }
    }

    fun bind(list: ArrayList<String>) {
        // firstOrNull avoids an exception on an empty list: the name and the label both become "".
        // substringBefore returns the whole string when it has no dot, so "word.mp4" gives "word"
        // and "word" stays "word".
        videoFileName = list.firstOrNull().orEmpty()
        guess_word?.text = videoFileName.substringBefore(".")
        // adapterPosition is -1 when the holder has no position, and -1 % 2 is not 0, so that case
        // gets orange.
        val isEven = adapterPosition % 2 == 0
        item_card?.setBackgroundResource(
            if (isEven) R.drawable.bg_xingsheng_item_green else R.drawable.bg_xingsheng_item_orange
        )
        indicator?.setBackgroundResource(
            if (isEven) R.drawable.bg_xingsheng_ring_green else R.drawable.bg_xingsheng_ring_orange
        )
    }
}
