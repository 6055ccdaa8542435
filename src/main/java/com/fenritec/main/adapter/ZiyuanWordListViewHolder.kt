/*
 * Shows one list row of up to five word tiles, a row number and a selection checkbox, and sends a
 * tile tap to a purchase dialog, a full-group lesson or a trial preview. bind stores the row, the
 * full row list and a selection callback in fields that the click listeners read at tap time, so
 * taps do nothing until the first bind. Access is checked through SchoolZiyuanAccess both when
 * binding and again on each tap. A lesson starts by putting its words in SchoolCuratedLearnSession
 * and then opening the school screen by route.
 */
package com.fenritec.main.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolCuratedLearnSession
import com.fenritec.school.utils.SchoolZiyuanAccess
import com.fenritec.school.utils.SchoolZiyuanGroupIndex
import com.fenritec.school.utils.SchoolZiyuanRowSelection
import com.fenritec.school.wordPathEntity.CWordInfo

/**
 * 资源版词表行：5 个可点击词条，点击进入该条所在组的学习。
 */
class ZiyuanWordListViewHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    layoutInflater.inflate(R.layout.item_wordlist, parent, false)
) {

    private val mTag = "ZiyuanWordListViewHolder"

    private val viewNumber: TextView = itemView.findViewById(R.id.tv_word_number)
    /**
     * The list order matters: view i shows row.slots[i] and uses tileBackgrounds[i], and its click
     * listener passes i as the slot.
     */
    private val wordViews: List<TextView> = listOf(
        itemView.findViewById(R.id.tv_word_recycle1),
        itemView.findViewById(R.id.tv_word_recycle2),
        itemView.findViewById(R.id.tv_word_recycle3),
        itemView.findViewById(R.id.tv_word_recycle4),
        itemView.findViewById(R.id.tv_word_recycle5),
    )
    private val checkedTextView: CheckedTextView = itemView.findViewById(R.id.list_item_index)

    /**
     * Null until bind runs; both click handlers return early while it is null.
     */
    private var boundRow: SchoolZiyuanGroupIndex.ZiyuanDisplayRow? = null
    /**
     * Read only when building the trial preview for a user without full access.
     */
    private var allRows: List<SchoolZiyuanGroupIndex.ZiyuanDisplayRow> = emptyList()
    private var onSelectionChanged: (() -> Unit)? = null

    private val tileBackgrounds = intArrayOf(
        R.drawable.bg_wordlist_tile_0,
        R.drawable.bg_wordlist_tile_1,
        R.drawable.bg_wordlist_tile_2,
        R.drawable.bg_wordlist_tile_3,
        R.drawable.bg_wordlist_tile_4,
    )

    init {
        // Listeners are set once and read boundRow when tapped, so a recycled holder acts on
        // whatever row it was last bound to.
        wordViews.forEachIndexed { slotIndex, view ->
            view.setOnClickListener { onWordClicked(slotIndex) }
        }
        // An empty listener makes the number clickable without any action.
        viewNumber.setOnClickListener { }
        checkedTextView.setOnClickListener { onRowCheckboxClicked() }
    }

    fun bind(
        row: SchoolZiyuanGroupIndex.ZiyuanDisplayRow,
        allRows: List<SchoolZiyuanGroupIndex.ZiyuanDisplayRow>,
        onSelectionChanged: (() -> Unit)? = null,
    ) {
        boundRow = row
        this.allRows = allRows
        this.onSelectionChanged = onSelectionChanged
        viewNumber.text = row.rowIndex.toString()

        // Locked rows are drawn at 45% opacity. The checkbox is shown only with full access on an
        // unlocked row; otherwise it is also unchecked, so a recycled view keeps no old check
        // mark.
        val locked = !SchoolZiyuanAccess.canAccessRow(row.rowIndex)
        val hasFull = SchoolZiyuanAccess.hasFullZiyuanAccess()
        itemView.alpha = if (locked) 0.45f else 1f
        if (hasFull && !locked) {
            checkedTextView.visibility = View.VISIBLE
            checkedTextView.isChecked = SchoolZiyuanRowSelection.isSelected(row.rowIndex)
        } else {
            checkedTextView.visibility = View.GONE
            checkedTextView.isChecked = false
        }

        wordViews.forEachIndexed { slot, view ->
            view.setBackgroundResource(tileBackgrounds[slot % tileBackgrounds.size])
            // A row with fewer than five words leaves later tiles INVISIBLE rather than GONE, so
            // the shown tiles keep their places; for 3 words, slots 3 and 4 are hidden.
            val wordOnView = row.slots.getOrNull(slot)
            if (wordOnView != null) {
                view.visibility = View.VISIBLE
                view.text = wordOnView.word.wordName
            } else {
                view.visibility = View.INVISIBLE
                view.text = ""
            }
        }
    }

    private fun onRowCheckboxClicked() {
        val row = boundRow ?: return
        // Access is checked again here because it may have changed since bind.
        if (!SchoolZiyuanAccess.hasFullZiyuanAccess() || !SchoolZiyuanAccess.canAccessRow(row.rowIndex)) {
            return
        }
        // Read before toggle changes it, so the new check state is its inverse: false before gives
        // checked afterwards.
        val wasSelected = SchoolZiyuanRowSelection.isSelected(row.rowIndex)
        val ok = SchoolZiyuanRowSelection.toggle(row.rowIndex)
        // A failed toggle is reported as the MAX_ROWS limit; the box is forced off and the
        // callback is not called.
        if (!ok) {
            checkedTextView.isChecked = false
            Toast.makeText(
                itemView.context,
                itemView.context.getString(R.string.wordlist_row_select_max, SchoolZiyuanRowSelection.MAX_ROWS),
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        checkedTextView.isChecked = !wasSelected
        onSelectionChanged?.invoke()
    }

    private fun onWordClicked(slot: Int) {
        val row = boundRow ?: return
        val wordOnView = row.slots.getOrNull(slot) ?: return
        val activity = itemView.getActivityFromView() ?: return

        // Locked rows open the purchase dialog. Full access opens the tapped word's own group at
        // its index. Otherwise a preview list is built from all rows and opened at the tapped
        // word's position in it, or the purchase dialog opens if that list is empty.
        if (!SchoolZiyuanAccess.canAccessRow(row.rowIndex)) {
            ZDLog.d(mTag, "locked row=${row.rowIndex}")
            SchoolAccessHelper.showPurchaseDialog(activity)
            return
        }

        if (SchoolZiyuanAccess.hasFullZiyuanAccess()) {
            openLearn(wordOnView.groupWords, wordOnView.indexInGroup, trialPreview = false)
            return
        }

        val preview = SchoolZiyuanAccess.buildPreviewWords(allRows)
        if (preview.isEmpty()) {
            SchoolAccessHelper.showPurchaseDialog(activity)
            return
        }
        val start = SchoolZiyuanAccess.startIndexInPreview(preview, wordOnView.word)
        openLearn(preview, start, trialPreview = true)
    }

    private fun openLearn(groupWords: List<CWordInfo>, startIndex: Int, trialPreview: Boolean) {
        ZDLog.d(mTag, "openLearn size=${groupWords.size} start=$startIndex trial=$trialPreview")
        // The session is filled before navigating so the opened screen can read it.
        SchoolCuratedLearnSession.set(groupWords, startIndex, trialPreview)
        ARouterUtil.go("/listen/SchoolActivity")
            .withBoolean("directLearn", true)
            .withBoolean("curatedLearn", true)
            .navigation()
    }

    /**
     * Walks the baseContext chain until it reaches an Activity; returns null when the chain ends
     * at a context that is not a wrapper and not an Activity.
     */
    private fun View?.getActivityFromView(): Activity? {
        if (this == null) return null
        var c: Context = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
