/*
 * Binds each PoetryBean's icon resource and title into a list row. A tap on a row routes to the
 * play screen, passing the row's displayed title as the poem name extra, and records an analytics
 * event. That title text is what the play screen turns into the video file name.
 */
package com.fenritec.module_poetry.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.base.adapter.BaseAdapter
import com.fenritec.common.extend.inflater
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.ZDLog
import com.fenritec.module_poetry.R

class PoetrytAdapter() : BaseAdapter<PoetryBean, PoetrytAdapter.PoetryItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoetryItem {
        return PoetryItem(inflater(parent,R.layout.poetry_item))
    }

    override fun onBindViewHolder(holder: PoetryItem, position: Int) {
        // If the list or the element is null, the holder keeps whatever it showed from an earlier
        // binding.
        getData()?.get(position)?.let { itemBean->
            holder.setData(itemBean)
            // The listener is set again on every bind and reads the title only at click time, so
            // it always follows the item currently bound.
            holder.setOnClickListener()
        }
    }

    inner class PoetryItem(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mIcon: ImageView? = itemView.findViewById(R.id.micrographics)
        private val mtitle: TextView? = itemView.findViewById(R.id.title)

        fun setData(itemBean: PoetryBean) {
            mIcon?.setImageResource(itemBean.icon)
            mtitle?.text = itemBean.title
        }

        fun setOnClickListener(){
            itemView.setOnClickListener {
                ZDLog.d(getMTag(),"OnClickListener")
                // The extra key is the same one PoetryPlayActivity reads for the poem name.
                ARouterUtil.go("/poetry/PlayPoetryActivity")
                    .withString(Data.argVidePlayName,mtitle?.text.toString())
                    .navigation()
                UmengCustomer.onEvent(itemView.context, "main_wordlist")
            }

        }
    }
}
