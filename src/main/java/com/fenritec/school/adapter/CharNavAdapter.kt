/*
 * Shows a list of strings as selectable items. The selected item gets a highlighted background and
 * white text, and the others get a normal background and dark text. A click passes the bound
 * position to the callback without changing the selection, so the caller must assign
 * selectedPosition, whose setter redraws the old and new rows.
 */
package com.fenritec.school.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenritec.school.R

class CharNavAdapter(
    private val chars: List<String>,
    private val onCharClick: (Int) -> Unit
) : RecyclerView.Adapter<CharNavAdapter.ViewHolder>() {

    var selectedPosition = 0
        set(position) {
            // Example: moving from 0 to 3 rebinds only rows 0 and 3; setting the current value
            // refreshes that row twice.
            val oldPosition = field
            field = position
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_char_nav, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val char = chars[position]
        holder.tvChar.text = char

        // 设置选中状态样式
        if (position == selectedPosition) {
            holder.tvChar.setBackgroundResource(R.drawable.bg_char_nav_selected)
            // The colours are ARGB literals; toInt is needed because 0xFFFFFFFF and 0xFF333333
            // exceed Int's range as Long literals.
            holder.tvChar.setTextColor(0xFFFFFFFF.toInt())
        } else {
            holder.tvChar.setBackgroundResource(R.drawable.bg_char_nav_normal)
            holder.tvChar.setTextColor(0xFF333333.toInt())
        }

        holder.itemView.setOnClickListener {
            onCharClick(position)
        }
    }

    override fun getItemCount(): Int = chars.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvChar: TextView = view.findViewById(R.id.tv_char)
    }
}
