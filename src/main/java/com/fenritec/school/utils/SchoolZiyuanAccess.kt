/*
 * Gates ziyuan rows by purchase and builds word queues from them. Rows 1 to PREVIEW_ROW_COUNT are
 * open to everyone, and the rest need any purchase. Word lists are collected from row slots,
 * skipping empty slots. prepareTrialLearnSession hands the preview list to
 * SchoolCuratedLearnSession starting at index 0.
 */
package com.fenritec.school.utils

import android.content.Context
import com.fenritec.school.wordPathEntity.CWordInfo

/**
 * 资源·随学预览：前 [PREVIEW_ROW_COUNT] 行为免费试学，其余行须已购买。
 */
object SchoolZiyuanAccess {

    const val PREVIEW_ROW_COUNT = 2

    fun hasFullZiyuanAccess(): Boolean = SchoolAccessHelper.hasAnyPurchase()

    /**
     * Without a purchase, row 2 is allowed and row 3 is not.
     */
    fun canAccessRow(rowIndex: Int): Boolean =
        hasFullZiyuanAccess() || rowIndex <= PREVIEW_ROW_COUNT

    /** 仅取试学前两行的字，不含付费行 */
    fun buildPreviewWords(rows: List<SchoolZiyuanGroupIndex.ZiyuanDisplayRow>): List<CWordInfo> =
        rows
            .filter { it.rowIndex in 1..PREVIEW_ROW_COUNT }
            .flatMap { row -> row.slots.mapNotNull { it?.word } }

    fun startIndexInPreview(preview: List<CWordInfo>, clicked: CWordInfo): Int {
        val key = wordKey(clicked)
        // A word not in the preview gives -1, which is coerced to 0 so the session starts at the
        // first word.
        return preview.indexOfFirst { wordKey(it) == key }.coerceAtLeast(0)
    }

    /**
     * Falls back to the name when fileKey is blank, so a word without a fileKey is keyed as
     * name|name.
     */
    private fun wordKey(word: CWordInfo): String =
        word.wordName + "|" + (word.fileKey?.takeIf { it.isNotBlank() } ?: word.wordName)

    /** 为试学会话准备预览队列；预览为空时返回 false */
    fun prepareTrialLearnSession(context: Context): Boolean {
        val rows = SchoolZiyuanGroupIndex.loadRows(context.applicationContext)
        val preview = buildPreviewWords(rows)
        if (preview.isEmpty()) return false
        SchoolCuratedLearnSession.set(preview, 0, true)
        return true
    }

    /**
     * 按勾选行号（升序）拼接各行的字，去重。
     * 未勾选时返回空列表。
     */
    fun buildWordsFromRowIndices(context: Context, indices: Set<Int>): List<CWordInfo> {
        if (indices.isEmpty()) return emptyList()
        val rows = SchoolZiyuanGroupIndex.loadRows(context.applicationContext)
        val rowByIndex = rows.associateBy { it.rowIndex }
        val seen = mutableSetOf<String>()
        val queue = mutableListOf<CWordInfo>()
        // Rows are taken in ascending order and missing row numbers are skipped. A repeated key
        // keeps only its first occurrence.
        for (rowIndex in indices.sorted()) {
            val row = rowByIndex[rowIndex] ?: continue
            for (slot in row.slots) {
                val word = slot?.word ?: continue
                if (seen.add(wordKey(word))) queue.add(word)
            }
        }
        return queue
    }
}
