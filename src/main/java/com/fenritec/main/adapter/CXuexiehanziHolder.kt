/*
 * Row holder for the handwriting character list. bind shows the first entry's text before its
 * first dot and alternates green and orange backgrounds by adapter position. A tap anywhere on the
 * row opens the handwriting play route with the list. The exception is when nothing has been
 * bought and the shown text is not the free character 丛; then a purchase notice is shown on the
 * row's Activity instead.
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

class CXuexiehanziHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_xuexie_word, parent, false)) {

    var mTAG: String = "CXuexiehanziHolder"

    private var list: ArrayList<String> = ArrayList()
    private var guess_word: TextView? = null
    private var indicator: View? = null
    private var item_card: View? = null

    fun bind(list: ArrayList<String>) {
        this.list = list
        guess_word?.text = list[0].split(".")[0]

        // adapterPosition is read at bind time, so rows 0, 2, 4 get green and rows 1, 3 get
        // orange. NO_POSITION (-1) gives -1 % 2 = -1, so it gets orange.
        val isEven = adapterPosition % 2 == 0
        item_card?.setBackgroundResource(if (isEven) R.drawable.bg_xuexie_item_green else R.drawable.bg_xuexie_item_orange)
        indicator?.setBackgroundResource(if (isEven) R.drawable.bg_xuexie_target_green else R.drawable.bg_xuexie_target_orange)
    }

    private val onClickListener = View.OnClickListener {
        // A maxBookNum of zero or less means nothing has been bought. The test uses the displayed
        // text, so only an entry whose text before the dot is exactly 丛 passes for free.
        if (guess_word?.text.toString() != "丛" && GetBuyBook.maxBookNum <= 0) {
            // Unwraps ContextWrappers; return@let yields the first Activity found, and null ends
            // the search.
            val activity: Activity? = itemView.context.let { context ->
                when (context) {
                    is Activity -> context
                    is ContextWrapper -> {
                        var ctx = context.baseContext
                        while (ctx is ContextWrapper) {
                            if (ctx is Activity) {
                                return@let ctx
                            }
                            ctx = ctx.baseContext
                        }
                        null
                    }
                    else -> null
                }
            }

            if (activity != null) {
                SmartDialog.builderOfNotification()
                        .messageStyle(Color.BLACK, 14f, false)
                        .confirmBtnLabelStyle(Color.BLUE, 14f, true)
                        .message("享受完整学习旅程，请先购买。现可免费试看《丛》字，期待您的加入与支持！")
                        .build(activity)
                        .show()
            } else {
                Log.e(mTAG, "Unable to get Activity context for showing dialog.")
            }
        } else {
            // The list goes under TangshiPlayActivity's key, so the target screen must read that
            // same key.
            ARouterUtil.go("/main/XuexiehanziPlayActivity")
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
}
