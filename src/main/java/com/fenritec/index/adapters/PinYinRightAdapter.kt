/*
 * Binds PinYinSortBean list entries to rows showing a character, a reading and its zuci. When
 * duyin is given, every row shows duyin as its reading. A null list or null entry leaves the row's
 * views as they were.
 */
package com.fenritec.index.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.api.entry.PinYinSortBean
import com.fenritec.common.base.adapter.BaseAdapter2
import com.fenritec.common.extend.inflater
import com.fenritec.common.utils.ColorUtils
import com.fenritec.index.R
import org.jetbrains.anko.textColor

/**
 * When duyin is non-null it replaces every item's own pinyin. For example, duyin "ma" shows "ma"
 * under every character, whatever it.pinyin holds.
 */
class PinYinRightAdapter(val duyin: String?) :
    BaseAdapter2<PinYinSortBean.SortlistBean.ListBean, PinYinRightAdapter.PinYinRightVH>() {


    inner class PinYinRightVH(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.tv_to_weixin1)
        val tvZuci: TextView = itemView.findViewById(R.id.tv_zuci)
        val pinyinTv: TextView = itemView.findViewById(R.id.pinyinTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinYinRightVH =
        PinYinRightVH(parent.inflater(R.layout.item_pinyin_right))

    override fun onBindViewHolder(holder: PinYinRightVH, position: Int) {
        data?.get(position)?.let {
            holder.textView.text = it.zi
            holder.pinyinTv.text = duyin ?: it.pinyin
            holder.tvZuci.text = it.zuci
            // The zuci line is hidden when zuci is null or empty, so rows without zuci take no
            // space.
            holder.tvZuci.visibility = if (it.zuci.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Both branches set a color because a reused holder keeps the previous row's color.
            // Common characters get colorAccent and the rest get gray #888888.
            if (it.isCommon) {
                holder.textView.textColor = ColorUtils.getColor(R.color.colorAccent)
            } else {
                holder.textView.textColor = Color.parseColor("#888888")
            }
        }

    }
}
