/*
 * Stores the user's checked ziyuan row numbers as a string set in SP and keeps SchoolLearnSource
 * in step with it. Checking a row, or unchecking one while others remain, sets the source to
 * ziyuan rows. Emptying the selection while that source is active falls back to course when
 * ChapterRecord has chapters, or to none otherwise.
 */
package com.fenritec.school.utils

import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog

/**
 * 资源·随学：手动勾选的行号（最多 [MAX_ROWS] 行），保存在 SP 中。
 */
object SchoolZiyuanRowSelection {

    private const val TAG = "SchoolZiyuanRowSelection"
    private const val SP_NAME = "SchoolZiyuanRowSelection"
    private const val KEY_ROWS = "selected_rows"

    const val MAX_ROWS = 30

    private val sp = SPUtils.getInstance(SP_NAME)

    fun getSelected(): Set<String> =
        sp.getStringSet(KEY_ROWS, emptySet()) ?: emptySet()

    /**
     * Entries that do not parse as integers are dropped.
     */
    fun getSelectedIndices(): Set<Int> =
        getSelected().mapNotNull { it.toIntOrNull() }.toSet()

    fun isSelected(rowIndex: Int): Boolean =
        getSelected().contains(rowIndex.toString())

    fun selectedCount(): Int = getSelected().size

    /**
     * 切换某行勾选状态。
     * @return true 表示状态已变更；勾选时若达上限则返回 false
     */
    fun toggle(rowIndex: Int): Boolean {
        val key = rowIndex.toString()
        // Edits a copy and writes the whole set back, leaving the set read from storage untouched.
        val current = HashSet(getSelected())
        return if (current.contains(key)) {
            current.remove(key)
            sp.put(KEY_ROWS, current)
            if (current.isEmpty() && SchoolLearnSource.isZiyuanRows()) {
                fallbackSourceAfterClear()
            } else {
                SchoolLearnSource.setZiyuanRows()
            }
            ZDLog.d(TAG, "uncheck row=$rowIndex size=${current.size}")
            true
        } else {
            // With 30 rows already checked, a 31st is refused and nothing is written.
            if (current.size >= MAX_ROWS) {
                ZDLog.d(TAG, "toggle rejected: max=$MAX_ROWS")
                false
            } else {
                current.add(key)
                sp.put(KEY_ROWS, current)
                SchoolLearnSource.setZiyuanRows()
                ZDLog.d(TAG, "check row=$rowIndex size=${current.size}")
                true
            }
        }
    }

    fun clear() {
        sp.put(KEY_ROWS, emptySet<String>())
        // The source is changed only when it currently points at ziyuan rows.
        if (SchoolLearnSource.isZiyuanRows()) {
            fallbackSourceAfterClear()
        }
        ZDLog.d(TAG, "cleared")
    }

    private fun fallbackSourceAfterClear() {
        if (ChapterRecord.getChapters().isNotEmpty()) {
            SchoolLearnSource.setCourse()
        } else {
            SchoolLearnSource.setNone()
        }
    }
}
