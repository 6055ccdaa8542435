/*
 * Hands a curated word list, its start position and a trial-preview flag from one screen to the
 * next as a one-shot handoff: set stores them, consume reads them into a Session and clears them,
 * and the peek methods read without clearing.
 */
package com.fenritec.school.utils

import com.fenritec.school.wordPathEntity.CWordInfo

/**
 * 精选课程路径：打开卡片翻看的单词清单。
 */
object SchoolCuratedLearnSession {

    data class Session(
        val words: List<CWordInfo>,
        val startIndex: Int,
        val trialPreview: Boolean
    )

    @Volatile
    private var words: List<CWordInfo>? = null
    @Volatile
    private var startIndex: Int = 0
    @Volatile
    private var trialPreview: Boolean = false

    fun set(words: List<CWordInfo>, startIndex: Int, trialPreview: Boolean = false) {
        this.words = words
        // Clamps into the list's index range, with the upper bound kept at 0 or more for an empty
        // list; for example, startIndex 5 with 3 words becomes 2.
        this.startIndex = startIndex.coerceIn(0, (words.size - 1).coerceAtLeast(0))
        this.trialPreview = trialPreview
    }

    fun hasData(): Boolean = !words.isNullOrEmpty()

    fun peekWords(): List<CWordInfo>? = words

    fun peekStartIndex(): Int = startIndex

    /** 是否为试看预览。 */
    fun peekTrialPreview(): Boolean = trialPreview

    fun consume(): Session? {
        val list = words ?: return null
        if (list.isEmpty()) {
            clear()
            return null
        }
        val safeStart = startIndex.coerceIn(0, list.lastIndex)
        val preview = trialPreview
        clear()
        return Session(list, safeStart, preview)
    }

    fun clear() {
        words = null
        startIndex = 0
        trialPreview = false
    }
}
