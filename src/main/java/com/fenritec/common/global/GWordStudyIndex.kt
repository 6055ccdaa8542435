package com.fenritec.common.global

import com.fenritec.common.utils.SPUtils

/** The word-list groups (group numbers as text) the user ticked for study, kept in SharedPreferences. */
class GWordStudyIndex {

    private val sp = SPUtils.getInstance("GWordStudyIndex")

    val studyGroups: Set<String>
        get() = sp.getStringSet(KEY)

    fun find(num: String): Boolean = studyGroups.contains(num)

    fun putSpindex(num: String) {
        val set = HashSet(studyGroups)
        set.add(num)
        sp.put(KEY, set)
    }

    fun remove(num: String) {
        val set = HashSet(studyGroups)
        set.remove(num)
        sp.put(KEY, set)
    }

    /** Most groups the study list shows. */
    fun getShowNumber(): Int = 30

    /** Whether the group with this wordorder is ticked. */
    fun findByWorderInex(wordorder: Int): Boolean = find(wordorder.toString())

    private companion object {
        const val KEY = "spindex"
    }
}
