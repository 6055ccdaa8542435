/*
 * Stores, per grade and semester, a set of chapter names and the current unit name, keying both by
 * GradeRecord.currentGradeKey. Grade 2 semester 1 uses chapterKey_grade21 and unitKey_grade21, so
 * changing the grade switches to another record.
 */
package com.fenritec.school.utils

import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog

object ChapterRecord {
    private val mTag = "ChapterRecord"
    private val sp = SPUtils.getInstance("ChapterRecord")

    private fun chapterKey(): String = "chapterKey_${GradeRecord.currentGradeKey}"
    private fun unitKey(): String = "unitKey_${GradeRecord.currentGradeKey}"
    private val defaultChapter = mutableSetOf<String>("天地人")
    private val defaultUnit = "第一单元"

    fun getChapters(): Set<String> {
        // The default applies only when no set is stored for the key; after removeAll an empty set
        // is stored and returned.
        val stringSet = sp.getStringSet(chapterKey(), defaultChapter)
        ZDLog.d(mTag, "getChapters=$stringSet")
        return stringSet
    }

    fun putChapter(chapter: String) {
        // Copied into a new set before changing, so the set read back is never modified in place.
        val tempSet = HashSet(getChapters())
        tempSet.add(chapter)
        sp.put(chapterKey(), tempSet)
        ZDLog.d(mTag, "putChapter tempSet=$tempSet")
    }

    fun removeChapter(chapter: String) {
        val tempSet = HashSet(getChapters())
        tempSet.remove(chapter)
        sp.put(chapterKey(), tempSet)
    }

    fun removeAll() {
        val tempSet = HashSet<String>()
        sp.put(chapterKey(), tempSet)
    }

    fun getUnit(): String {
        val string = sp.getString(unitKey(), defaultUnit)
        ZDLog.d(mTag, "getUnit=$string")
        return string
    }

    fun putUnit(unit: String) {
        sp.put(unitKey(), unit)
    }
}
