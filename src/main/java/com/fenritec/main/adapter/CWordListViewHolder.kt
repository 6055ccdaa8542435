/*
 * Row for a word-group list. bind shows a group number from list[0] and the first five characters
 * of list[1], and sets the checkbox from whether GWordStudyIndex contains that number. Seven views
 * share one click listener. When GlobalWordData.wordList is loaded, it first blocks group numbers
 * above GetBuyBook.maxBookNum with a purchase dialog. After that, the checkbox adds the number to
 * or removes it from the study index, while the other views show a hint. The three dialogs are
 * built once in init against the Activity behind the item view; if none is found, they stay null
 * and taps show nothing.
 */
package com.fenritec.main.adapter

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coder.vincent.smart_dialog.SmartDialog
import com.coder.vincent.smart_dialog.ensure.AcknowledgeDialogFacade
import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.global.GWordStudyIndex
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.GetBuyBook
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R

class CWordListViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup?) : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_wordlist, parent, false)) {

    var mTAG: String = "CWordListViewHolder"
    /**
     * Holds the group number, which the click handler parses back with toInt, so bind must put a
     * plain integer string here.
     */
    private var viewNumber: TextView? = itemView.findViewById<View>(R.id.tv_word_number) as TextView
    private val viewString1: TextView = itemView.findViewById(R.id.tv_word_recycle1)
    private val viewString2: TextView = itemView.findViewById(R.id.tv_word_recycle2)
    private val viewString3: TextView = itemView.findViewById(R.id.tv_word_recycle3)
    private val viewString4: TextView = itemView.findViewById(R.id.tv_word_recycle4)
    private val viewString5: TextView = itemView.findViewById(R.id.tv_word_recycle5)
    private val checkedTextView: CheckedTextView = itemView.findViewById(R.id.list_item_index)

    /**
     * Purchase prompt; its confirm button dismisses the dialog and routes to the buy screen.
     */
    var handBugTips: AcknowledgeDialogFacade.Handle? = null
    /**
     * Shown when the study set is over its size limit; handleTips explains that filtering is done
     * through the checkbox.
     */
    var handleInfo: AcknowledgeDialogFacade.Handle? = null
    var handleTips: AcknowledgeDialogFacade.Handle? = null

    /**
     * 绑定数据
     */

    fun bind(list: List<String>) {

        // A fresh GWordStudyIndex is created per bind, and its find sets the check mark in both
        // branches, so a recycled holder never keeps a stale check state.
        val wordIndex = GWordStudyIndex()

        ZDLog.d(mTAG, "size =" + list.size + "word=" + list)

        viewNumber?.text=list[0]
        // list[1] must hold at least five characters, one per view. For example, "ABCDE" fills the
        // five views with A through E.
        viewString1?.text=list[1][0].toString()
        viewString2?.text=list[1][1].toString()
        viewString3?.text=list[1][2].toString()
        viewString4?.text=list[1][3].toString()
        viewString5?.text=list[1][4].toString()

        if (wordIndex.find(list[0])) {
            ZDLog.d(mTAG, "isChecked =" + list[0] + "sp=" + wordIndex.studyGroups.toString())
            checkedTextView?.isChecked=true
        } else {
            ZDLog.d(mTAG, "noChecked =" + list[0] + "sp=" + wordIndex.studyGroups.toString())
            checkedTextView?.isChecked=false
        }


    }

    private val onClickListener = View.OnClickListener {

        GlobalWordData.wordList
        val wordList: List<IteracyWords>? = GlobalWordData.wordList
        // toInt throws NumberFormatException if the shown number is not an integer string.
        val number = viewNumber?.text.toString().toInt()

        ZDLog.d(mTAG,"ViewTextNumber =${viewNumber?.text}number =${number}")

        //已购册数
        val wordIndex = GWordStudyIndex()
        val buyBook = GetBuyBook.maxBookNum
        ZDLog.d(mTAG,"buybookSize =${buyBook}number =${number}")

        //序号超出已购范围时提示购买
       if(wordList != null ) {
           // This check runs only when the word list is loaded. For example, with maxBookNum 3,
           // tapping any view of group 4 shows the purchase dialog and ends the click.
           if ( (number > buyBook) && viewNumber!= null) {
               handBugTips?.show()
            return@OnClickListener
           }
       }

        when (it.id) {

            R.id.list_item_index -> {

                //spindex
                val sp = wordIndex.studyGroups
                // This is the same view as checkedTextView. toggle flips it first, so the new
                // state picks the branch below.
                val cb_word_list = itemView.findViewById<View>(R.id.list_item_index) as CheckedTextView
                //checkbox点击
                cb_word_list.toggle()
                //checkbox 赋值
                val checked = cb_word_list.isChecked
                //记录set长度
                val spSize = wordIndex.studyGroups.size
                // The size is read before adding, so adding is refused only when the set already
                // exceeds getShowNumber. For example, with a limit of 30, a set of 30 still
                // accepts one more, but a set of 31 undoes the toggle and shows the limit dialog.
                // Unchecking is never blocked.
                ZDLog.d(mTAG, "spSize=" + spSize.toString())
                //判断长度大于限制
                if (spSize > wordIndex.getShowNumber() && (checked)) {
                    //取消点击
                    if(viewNumber!= null){
                        cb_word_list.isChecked=false

                        handleInfo?.show()
                    }
                    return@OnClickListener
                } else if (checked) {

                    ZDLog.d(mTAG, "check sp=" + wordIndex.studyGroups.toString())
                    // The entry is stored as the parsed number's string, so "07" would be stored
                    // as "7", while bind looks up list[0] as given.
                    wordIndex.putSpindex(number.toString())
                    ZDLog.d(mTAG, "check put=" + wordIndex.studyGroups.toString())
                } else {
                    ZDLog.d(mTAG, "no check sp=" + wordIndex.studyGroups.toString())
                    wordIndex.remove(number.toString())
                    ZDLog.d(mTAG, "no check remove=" + wordIndex.studyGroups.toString())
                }
            }
            else -> {
                // Taps on the number or on the five characters only show the filter hint.
                if(viewNumber!= null){
                    handleTips?.show()
                }
            }
        }

    }

    init {
        viewNumber?.setOnClickListener(onClickListener)
        viewString1?.setOnClickListener(onClickListener)
        viewString2?.setOnClickListener(onClickListener)
        viewString3?.setOnClickListener(onClickListener)
        viewString4?.setOnClickListener(onClickListener)
        viewString5?.setOnClickListener(onClickListener)
        checkedTextView?.setOnClickListener(onClickListener)

        val charSequence: CharSequence = "此字词尚未购买，请点击购买支持"
        //提示对话框
        val activity1 = getActivityFromView(viewNumber)
        // Each dialog looks up the Activity from viewNumber's context, the inflater's context,
        // when the holder is created.
        handBugTips = if(activity1!=null){
            SmartDialog.builderOfAcknowledge()
                    .message(charSequence)
                    .confirmBtnListener { dialog ->
                        dialog.dismiss()
                        ARouterUtil.go("/my/BuyActivity").navigation()
                    }.cancelBtnLabelStyle(Color.BLACK,14f, false)
                    .confirmBtnLabelStyle(Color.BLACK,14f, false)
                    .cancelBtnLabel("取消")
                    .confirmBtnLabel("购买")
                    .build(activity1)
        }else{
            null
        }

        val activity2 = getActivityFromView(viewNumber)
        handleInfo = if(activity2!=null){
            SmartDialog.builderOfAcknowledge()
                    .title("字词列表显示限制")
                    .message("学习栏目为便于复习，最多展示30组字词。请暂时移除不需学习的词组。")
                    .confirmBtnLabelStyle(Color.BLACK,14f, false)
                    .confirmBtnLabel("确定")
                    .build(activity2)
        }else{
            null
        }

        val activity3 = getActivityFromView(viewNumber)
        handleTips = if(activity3!=null){
            SmartDialog.builderOfAcknowledge()
                    .title("筛选方式")
                    .message("点击右侧的复选框，进行字词筛选")
                    .confirmBtnLabelStyle(Color.BLACK,14f, false)
                    .confirmBtnLabel("确定")
                    .build(activity3);
        }else{
            null
        }
    }


    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity. Returns
     * null for a null view or when the chain ends without one, for example on an application
     * context.
     */
    fun getActivityFromView(view: View?): Activity? {
        if (view != null) {
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }


}
