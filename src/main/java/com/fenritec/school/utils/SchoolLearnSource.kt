/*
 * Persists which entry point started card learning as one string in its own SharedPreferences
 * file; each setter overwrites it, and get normalizes whatever is stored.
 */
package com.fenritec.school.utils

import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog

/**
 * 校园卡片的学习入口来源，保存在 SP 中：
 * - [NONE]      ：未指定来源；读到未知值时也回退为它。
 * - [COURSE]    ：课程入口。
 * - [ZIYUAN_ROWS]：字资源单词行入口。
 */
object SchoolLearnSource {

    private const val TAG = "SchoolLearnSource"
    private const val SP_NAME = "SchoolLearnSource"
    private const val KEY_SOURCE = "source"

    const val NONE = "none"
    const val COURSE = "course"
    const val ZIYUAN_ROWS = "ziyuan_rows"

    private val sp = SPUtils.getInstance(SP_NAME)

    fun get(): String {
        // Any stored value other than the two known sources, including null, reads back as NONE,
        // so isCourse and isZiyuanRows are both false for it.
        val value = sp.getString(KEY_SOURCE, NONE) ?: NONE
        return when (value) {
            COURSE, ZIYUAN_ROWS -> value
            else -> NONE
        }
    }

    fun setCourse() {
        sp.put(KEY_SOURCE, COURSE)
        ZDLog.d(TAG, "source=$COURSE")
    }

    fun setZiyuanRows() {
        sp.put(KEY_SOURCE, ZIYUAN_ROWS)
        ZDLog.d(TAG, "source=$ZIYUAN_ROWS")
    }

    fun setNone() {
        sp.put(KEY_SOURCE, NONE)
        ZDLog.d(TAG, "source=$NONE")
    }

    fun isZiyuanRows(): Boolean = get() == ZIYUAN_ROWS
    fun isCourse(): Boolean = get() == COURSE
}
