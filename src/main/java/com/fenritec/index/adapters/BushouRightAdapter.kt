/*
 * Binds QuerybsBean.ListBean entries to rows showing a character, its pinyin and its zuci, using
 * the list inherited as data. The character is colored by whether the entry is marked common.
 */
package com.fenritec.index.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.api.entry.QuerybsBean
import com.fenritec.common.base.adapter.BaseAdapter
import com.fenritec.common.extend.inflater
import com.fenritec.common.utils.AppUtils
import com.fenritec.common.utils.ColorUtils
import com.fenritec.index.R
import org.jetbrains.anko.textColor

class BushouRightAdapter : BaseAdapter<QuerybsBean.ListBean, BushouRightAdapter.BushouRightVH>() {
    inner class BushouRightVH(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.tv_to_weixin1)
        val pinyinTv: TextView = itemView.findViewById(R.id.pinyinTv)
        val tvZuci: TextView = itemView.findViewById(R.id.tv_zuci)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BushouRightVH =
        BushouRightVH(parent.inflater(R.layout.item_bushou_right))


    override fun onBindViewHolder(holder: BushouRightVH, position: Int) {
        // These reads use data!!, so data must be non-null and hold this position when a row
        // binds.
        holder.textView.text = data!![position].zi
        holder.pinyinTv.text = data!![position].pinyin
        holder.tvZuci.text = data!![position].zuci
        data?.get(position)?.let {
            // In debug builds the character 丫 shows the fixed text "丫丫" instead of its zuci.
            // Otherwise the zuci line is hidden when zuci is null or empty, so rows without zuci
            // take no space.
            if (AppUtils.isAppDebug() && it.zi == "丫") {
                holder.tvZuci.text = "丫丫"
                holder.tvZuci.visibility = View.VISIBLE
            } else {
                holder.tvZuci.text = it.zuci
                holder.tvZuci.visibility = if (it.zuci.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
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
