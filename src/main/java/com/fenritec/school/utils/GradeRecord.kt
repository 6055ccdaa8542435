package com.fenritec.school.utils

import com.fenritec.common.utils.SPUtils

/**
 * Persists the selected grade, semester and learning type.
 */
object GradeRecord {

    private val sp = SPUtils.getInstance("GradeRecord")

    private const val KEY_GRADE = "grade"
    private const val KEY_SEMESTER = "semester"
    private const val KEY_LEARNING_TYPE = "learningType"

    /** 1-4 => 一年级 through 四年级 */
    val grade: Int
        get() = sp.getInt(KEY_GRADE, 1)

    fun putGrade(grade: Int) {
        // Out-of-range values are clamped, e.g. 5 is stored as 4 and 0 as 1.
        sp.put(KEY_GRADE, grade.coerceIn(1, 4))
    }

    /** 1 = 上学期, 2 = 下学期 */
    val semester: Int
        get() = sp.getInt(KEY_SEMESTER, 1)

    fun putSemester(semester: Int) {
        sp.put(KEY_SEMESTER, semester.coerceIn(1, 2))
    }

    /** 识字 / 写字 / 词句 */
    val learningType: LearningType
        get() {
            val idx = sp.getInt(KEY_LEARNING_TYPE, 0)
            // The ordinal is stored; an unknown index falls back to RECOGNITION.
            return LearningType.values().getOrElse(idx) { LearningType.RECOGNITION }
        }

    fun putLearningType(type: LearningType) {
        sp.put(KEY_LEARNING_TYPE, type.ordinal)
    }

    /** Composite key like "grade21" for "二年级上学期" */
    val currentGradeKey: String
        get() = "grade${grade}${semester}"
}
