/*
 * Feeds rows to a RecyclerView and narrows them by a text query. allRows keeps the full set, and
 * filteredRows holds what is shown. The Filter fills filteredRows from allRows in
 * performFiltering, which Android runs off the main thread. It then hands the result to
 * publishResults on the main thread. submitRows replaces both lists at once.
 */
package com.fenritec.main.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.fenritec.school.utils.SchoolZiyuanGroupIndex.ZiyuanDisplayRow

class ZiyuanWordListAdapter(
    private var allRows: List<ZiyuanDisplayRow>,
    private var onSelectionChanged: (() -> Unit)? = null
) : RecyclerView.Adapter<ZiyuanWordListViewHolder>(), Filterable {

    /**
     * The visible rows start as the full set, so everything shows until a filter result arrives.
     */
    private var filteredRows: List<ZiyuanDisplayRow> = allRows
    private var filter: Filter? = null

    fun submitRows(rows: List<ZiyuanDisplayRow>) {
        // Resets both lists, so any active query is dropped until the filter is run again.
        allRows = rows
        filteredRows = rows
        notifyDataSetChanged()
    }

    fun setOnSelectionChanged(listener: (() -> Unit)?) {
        onSelectionChanged = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZiyuanWordListViewHolder {
        return ZiyuanWordListViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: ZiyuanWordListViewHolder, position: Int) {
        // The holder receives both the visible row and the full list, along with the current
        // selection callback.
        holder.bind(filteredRows[position], allRows, onSelectionChanged)
    }

    override fun getItemCount(): Int = filteredRows.size

    override fun getFilter(): Filter {
        // Created on first request and reused afterwards, so later calls share one Filter.
        if (filter == null) {
            filter = object : Filter() {
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filterPattern = constraint.toString().trim()
                    // The query is trimmed first, so "  ab " searches for "ab", and a blank query
                    // returns every row.
                    val matchedRows = if (filterPattern.isEmpty()) {
                        allRows
                    } else {
                        // A row matches if any non-null slot contains the query. groupFolder and
                        // fileKey are compared ignoring case, wordName is compared
                        // case-sensitively, and a null fileKey never matches.
                        allRows.filter { row ->
                            row.slots.any { slot ->
                                slot != null && (
                                    slot.groupFolder.contains(filterPattern, ignoreCase = true) ||
                                        slot.word.wordName.contains(filterPattern) ||
                                        slot.word.fileKey?.contains(filterPattern, ignoreCase = true) == true
                                    )
                            }
                        }
                    }

                    Log.d("ZiyuanWordListAdapter", "filter=$filterPattern size=${matchedRows.size}")

                    val results = FilterResults()
                    results.values = matchedRows
                    results.count = matchedRows.size
                    return results
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence, results: FilterResults) {
                    // If the result is not a list, the safe cast yields null and the view shows no
                    // rows.
                    filteredRows = results.values as? List<ZiyuanDisplayRow> ?: emptyList()
                    notifyDataSetChanged()
                }
            }
        }
        return filter!!
    }
}
