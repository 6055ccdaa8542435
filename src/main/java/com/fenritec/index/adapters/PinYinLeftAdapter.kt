/*
 * Feeds an expandable list in which each parent row shows an IteracyLeftViewBean's word and each
 * child row shows one character of that word. setData swaps the list and redraws everything. The
 * count methods tell ExpandableAdapter how many parents there are and how many children each has,
 * and the bind methods read the same list at those positions. Expansion and selection flags live
 * on the beans, not in the adapter.
 */
package com.fenritec.index.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.fenritec.common.extend.inflater
import com.fenritec.index.R
import com.fenritec.index.rat.IteracyLeftViewBean
import com.yanzhenjie.recyclerview.ExpandableAdapter

class PinYinLeftAdapter : ExpandableAdapter<ExpandableAdapter.ViewHolder>() {

    /**
     * A null list gives zero parents. Parent positions index this list, and child positions index
     * characters of each bean's word.
     */
    private var data: List<IteracyLeftViewBean>? = null

    fun setData(list: List<IteracyLeftViewBean>?) {
        data = list
        notifyDataSetChanged()
    }

    fun getData(): List<IteracyLeftViewBean>? = data

    //创建父亲 View
    override fun createParentHolder(root: ViewGroup, viewType: Int): ViewHolder =
        ParentHolder(root.inflater(R.layout.item_pinyin_parent), this)

    /**
     * 创建子View
     */
    override fun createChildHolder(root: ViewGroup, viewType: Int): ViewHolder =
        ChildHolder(root.inflater(R.layout.item_child_pinyin), this)


    /**
     * 绑定父holder
     * @param holder
     * @param position
     */
    override fun bindParentHolder(holder: ViewHolder, position: Int) {
        val parentHolder = holder as ParentHolder
        val parentItem = data!![position]
        parentHolder.titleTv.text = parentItem.words?.word
        // The arrow and the title are both marked selected while the parent is expanded, so any
        // state-based styling of either follows expansion.
        parentHolder.stateIv.isSelected = parentItem.isExpanded
        parentHolder.titleTv.isSelected = parentItem.isExpanded
    }

    /**
     * 绑定子 holder
     * @param holder
     * @param parentPosition
     * @param position
     */
    override fun bindChildHolder(holder: ViewHolder, parentPosition: Int, position: Int) {
        val childHolder = holder as ChildHolder
        val parentItem = data!![parentPosition]
        // A child position is a character index, so for the word "ba" child 0 shows "b" and child
        // 1 shows "a". Each child takes the parent's isSelected, so all children of one parent
        // share one selected state.
        val word = parentItem.words!!.word!!
        childHolder.titleTv.text = word[position].toString()
        childHolder.titleTv.isSelected = parentItem.isSelected

    }


    /**
     * 父item个数
     * @return
     */
    override fun parentItemCount(): Int = data?.size ?: 0

    /**
     * 子item个数
     * @param parentPosition
     * @return
     */
    override fun childItemCount(parentPosition: Int): Int =
        data!![parentPosition].words?.word?.length ?: 0


    inner class ParentHolder(view: View, adapter: PinYinLeftAdapter) :
        ViewHolder(view, adapter) {
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
        val stateIv: AppCompatImageView = itemView.findViewById(R.id.stateIv)
    }

    inner class ChildHolder(view: View, adapter: PinYinLeftAdapter) :
        ViewHolder(view, adapter) {
        val titleTv: TextView = itemView.findViewById(R.id.pinyin_title)
    }
}
