/*
 * Maps a grade and semester to the book name that purchase checks use and derives lock states from
 * GetBuyBook. No unit is open without buying its book, so unit checks reduce to the book check.
 * prepareDefaultLearn resets progress to the first book, and showPurchaseDialog sends the user to
 * the buy screen.
 */
package com.fenritec.school.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.coder.vincent.smart_dialog.SmartDialog
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.GetBuyBook
import com.fenritec.school.global.globalSchoolData

/**
 * Per-book purchase gates aligned with [GetBuyBook] / book names
 * (一年级上 … 四年级下).
 */
object SchoolAccessHelper {

    private val CN_GRADE = arrayOf("一", "二", "三", "四")
    private val CN_SEM = arrayOf("上", "下")

    /**
     * Grade 2, semester 1 gives 二年级上; grades outside 1 to 4 or semesters outside 1 to 2 throw on
     * the array index.
     */
    fun bookNameFor(grade: Int, semester: Int): String =
        CN_GRADE[grade - 1] + "年级" + CN_SEM[semester - 1]

    fun isBookUnlocked(grade: Int, semester: Int): Boolean =
        GetBuyBook.isBuyTheBooK(bookNameFor(grade, semester))




    fun hasAnyPurchase(): Boolean = GetBuyBook.maxOwnedBookValue() > 0

    // ─── 无试读：所有单元均需购买 ───
    const val FREE_UNIT = "第一单元"

    /**
     * unitName is not consulted, so every unit of an owned book is open.
     */
    fun isUnitAccessible(grade: Int, semester: Int, unitName: String): Boolean {
        return isBookUnlocked(grade, semester)
    }


    fun isFreeTrial(grade: Int, semester: Int, unitName: String): Boolean = false

    /** Top grade tab: grade 1 is always open, others unlocked if either semester owned. */
    fun isGradeTabLocked(grade: Int): Boolean {
        if (grade == 1) return false
        // Grade 3 is locked only when neither 三年级上 nor 三年级下 is owned.
        return !isBookUnlocked(grade, 1) && !isBookUnlocked(grade, 2)
    }

    fun isSemesterLocked(grade: Int, semester: Int): Boolean = !isBookUnlocked(grade, semester)

    /** Reset to 一年级上学期, clear chapter/unit progress, mark the first unit's chapters as read. */
    fun prepareDefaultLearn(context: Context) {
        // Grade and semester are written before ChapterRecord is touched, because ChapterRecord
        // builds its keys from them and must target grade11.
        GradeRecord.putGrade(1)
        GradeRecord.putSemester(1)
        GradeRecord.putLearningType(LearningType.RECOGNITION)
        ChapterRecord.removeAll()
        ChapterRecord.putUnit(FREE_UNIT)
        val book = globalSchoolData.readJson(context, "grade11")
        val first = book?.unitlists?.firstOrNull()?.chapterlist
        // If no book loads or its first unit lists no chapters, only the fallback name is
        // recorded.
        if (first.isNullOrEmpty()) {
            ChapterRecord.putChapter(FALLBACK_CHAPTER)
        } else {
            for (ch in first) {
                ChapterRecord.putChapter(ch.chapterName)
            }
        }
    }

    private const val FALLBACK_CHAPTER = "天地人"

    fun showPurchaseDialog(activity: Activity) {
        SmartDialog.builderOfAcknowledge()
            .title("需要购买")
            .message("此单元内容需先购买对应年级课程，点击确定前往购买。")
            .cancelBtnLabel("取消")
            .cancelBtnLabelStyle(Color.BLACK, 14.0f, false)
            .confirmBtnLabel("购买")
            .confirmBtnLabelStyle(Color.BLUE, 14.0f, true)
            .confirmBtnListener {
                ARouterUtil.go("/my/BuyActivity").navigation()
            }
            .build(activity)
            .show()
    }
}
