/*
 * Records learning progress in SharedPreferences: chapter completion as boolean flags and learned
 * words as string sets, each keyed by grade and LearningType. getTypeProgress pairs the size of
 * the learned set with a total counted from the grade's Book, so the two numbers come from
 * different stores.
 */
package com.fenritec.school.utils

import android.content.Context
import com.fenritec.common.utils.SPUtils
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.wordPathEntity.Book

/**
 * 学习进度记录系统
 */
object SchoolProgressRecord {

    private const val KEY_PREFIX_COMPLETE = "complete_"
    private const val KEY_PREFIX_LEARNED = "learned_"

    private val sp = SPUtils.getInstance("SchoolProgress")

    // ==================== 标记方法 ====================

    /**
     * 标记某章某题型全部完成，写入 SP。
     * 仅设置 true，不提供撤销。
     *
     * @param gradeKey 年级key
     * @param chapterName 章节名
     * @param type 题型
     */
    fun markChapterComplete(gradeKey: String, chapterName: String, type: LearningType) {
        // For example, grade "g1", type WRITING and chapter "c2" give complete_g1_WRITING_c2;
        // isChapterComplete must build exactly the same string to read the flag back.
        val key = "$KEY_PREFIX_COMPLETE${gradeKey}_${type.name}_${chapterName}"
        sp.put(key, true)
    }

    /**
     * 检查某章某题型是否已完成。
     */
    fun isChapterComplete(gradeKey: String, chapterName: String, type: LearningType): Boolean {
        val key = "$KEY_PREFIX_COMPLETE${gradeKey}_${type.name}_${chapterName}"
        return sp.getBoolean(key, false)
    }

    /**
     * 记录某个字已学习某题型完成，写入 SP。
     *
     * @param gradeKey 年级key
     * @param wordName 字名
     * @param type 题型
     */
    fun markWordLearned(gradeKey: String, wordName: String, type: LearningType) {
        val key = "$KEY_PREFIX_LEARNED${gradeKey}_${type.name}"
        // Copies the stored set into a new HashSet before adding, so the set returned from SP is
        // not modified in place; adding a name that is already there leaves the count unchanged.
        val learnedSet = HashSet(sp.getStringSet(key, mutableSetOf()))
        learnedSet.add(wordName)
        sp.put(key, learnedSet)
    }

    // ==================== 进度统计 ====================

    /**
     * 获取某年级某题型的已完成字数。
     */
    fun getLearnedCount(gradeKey: String, type: LearningType): Int {
        val key = "$KEY_PREFIX_LEARNED${gradeKey}_${type.name}"
        return sp.getStringSet(key, mutableSetOf()).size
    }

    /** 统计 Book 中某题型的总字数。 */
    fun getTotalCount(book: Book?, type: LearningType): Int {
        if (book == null) return 0
        var count = 0
        // Sums over every chapter of every unit, and a null unit or chapter list adds 0; for
        // example, two chapters with 3 and 4 writing words give 7 for WRITING.
        book.unitlists?.forEach { unit ->
            unit.chapterlist?.forEach { part ->
                val size = when (type) {
                    LearningType.RECOGNITION -> part.groupWords?.size ?: 0
                    LearningType.WRITING -> part.writingWords?.size ?: 0
                    LearningType.VOCABULARY -> part.vocabList?.size ?: 0
                }
                count += size
            }
        }
        return count
    }

    /**
     * 获取某年级某题型的进度信息。
     * @return Pair(已完成字数, 总字数)
     */
    fun getTypeProgress(context: Context?, gradeKey: String, type: LearningType): Pair<Int, Int> {
        val book = globalSchoolData.readJson(context, gradeKey)
        val learned = getLearnedCount(gradeKey, type)
        val total = getTotalCount(book, type)
        return Pair(learned, total)
    }
}
