/*
 * Binds word entries to grid cells that each take a fifth of the screen width, showing up to five
 * characters of an entry's word in one cell. Tapping a cell asks the RecyclerView stored in
 * recyclerView to scroll smoothly to that cell's position, so the owner must assign that field for
 * taps to do anything.
 */
package com.fenritec.index.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenritec.common.base.adapter.BaseAdapter
import com.fenritec.common.extend.inflater
import com.fenritec.index.R
import com.fenritec.index.rat.IteracyLeftViewBean

class WordListAdapter: BaseAdapter<IteracyLeftViewBean, WordListAdapter.WordRightVH>() {

    /**
     * Set by the owner; while it is null, cell taps do nothing.
     */
    var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordRightVH {
        val view = parent.inflater(R.layout.item_recycler_word_grid)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Integer division of the screen width: 1080 pixels gives cells 216 pixels wide, so five
        // cells fill a row, while the height stays wrap-content.
        layoutParams.width = view.context.resources.displayMetrics.widthPixels / 5
        view.layoutParams = layoutParams
        return WordRightVH(view)
    }

    override fun onBindViewHolder(holder: WordRightVH, position: Int) {
        // Characters 0 to 4 go into the odd-numbered text views; a shorter word leaves the rest
        // empty. The even-numbered views keep whatever the layout sets.
        holder.textView1.text = data?.get(position)?.words?.word?.getOrNull(0)?.toString()
        holder.textView3.text = data?.get(position)?.words?.word?.getOrNull(1)?.toString()
        holder.textView5.text = data?.get(position)?.words?.word?.getOrNull(2)?.toString()
        holder.textView7.text = data?.get(position)?.words?.word?.getOrNull(3)?.toString()
        holder.textView9.text = data?.get(position)?.words?.word?.getOrNull(4)?.toString()
        // The position is captured at bind time, so the click below scrolls to the position this
        // holder had when it was last bound.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener {
            recyclerView?.smoothScrollToPosition(position)
        }

    }

    /**
     * Caches the nine text views of the grid item so binding doesn't search the view tree again.
     */
    inner class WordRightVH(view: View): RecyclerView.ViewHolder(view){
        var textView1: TextView = itemView.findViewById(R.id.tv_word_recycle)
        var textView2: TextView = itemView.findViewById(R.id.tv_word_recycle2)
        var textView3: TextView = itemView.findViewById(R.id.tv_word_recycle3)
        var textView4: TextView = itemView.findViewById(R.id.tv_word_recycle4)
        var textView5: TextView = itemView.findViewById(R.id.tv_word_recycle5)
        var textView6: TextView = itemView.findViewById(R.id.tv_word_recycle6)
        var textView7: TextView = itemView.findViewById(R.id.tv_word_recycle7)
        var textView8: TextView = itemView.findViewById(R.id.tv_word_recycle8)
        var textView9: TextView = itemView.findViewById(R.id.tv_word_recycle9)
        var word: String? = null

    }

}
