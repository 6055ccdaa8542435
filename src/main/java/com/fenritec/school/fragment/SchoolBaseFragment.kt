/*
 * Picks one of three learning sources when the view is set up, turns it into chapters stored in
 * globalSchoolData.needStudyChapter, and starts a SchoolV2DownloadManager download. The order is
 * fixed: a pending curated session first, then selected character-source table rows, then the
 * saved course chapters. Subclasses get onCompleteDownload at most once per download, either when
 * the first word is ready or when the download fails before that. Spoken audio from TTSMediaPlayer
 * is stopped when the fragment is destroyed.
 */
package com.fenritec.school.fragment

import android.graphics.Color
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.coder.vincent.smart_dialog.SmartDialog
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.utils.ChapterRecord
import com.fenritec.school.utils.GradeRecord
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolCuratedLearnSession
import com.fenritec.school.utils.SchoolLearnSource
import com.fenritec.school.utils.SchoolV2DownloadManager
import com.fenritec.school.utils.SchoolZiyuanAccess
import com.fenritec.school.utils.SchoolZiyuanRowSelection
import com.fenritec.school.wordPathEntity.CWordInfo
import com.fenritec.school.wordPathEntity.Chapter
import download.ProgressDialogUtil

abstract class SchoolBaseFragment<T : EmptyViewModel> : BaseFragment<T>() {
    var gameLevel = 1
    /**
     * Set from a curated session; the row-selection path resets it to false and the course path
     * leaves it unchanged.
     */
    protected var curatedTrialPreview = false
    protected var curatedStartIndex = 0


    abstract fun onCompleteDownload()

    override fun onDestroy() {
        super.onDestroy()
        TTSMediaPlayer.getIntance().Stop()
    }

    override fun setupViews() {
        // The default of 1 covers only missing arguments; Bundle.getInt returns 0 when arguments
        // exist but lack "level".
        gameLevel = arguments?.getInt("level") ?: 1
        ZDLog.d(mTag, "level=$gameLevel")

        when {
            // A pending curated session wins; the row path returns false to fall through to course
            // learning.
            SchoolCuratedLearnSession.hasData() -> setupCuratedLearn()
            trySetupZiyuanRowLearn() -> Unit
            else -> setupCourseLearn()
        }
    }

    /**
     * 以字源表中已选的行构建字词章节并开始下载。
     * 没有可用字词时返回 false，交由课程学习处理。
     */
    private fun trySetupZiyuanRowLearn(): Boolean {
        if (!SchoolLearnSource.isZiyuanRows()) return false
        val rowIndices = SchoolZiyuanRowSelection.getSelectedIndices()
        if (rowIndices.isEmpty()) return false

        // If the fragment is detached, it falls back to course learning instead of failing.
        val ctx = context ?: return false
        val words = SchoolZiyuanAccess.buildWordsFromRowIndices(ctx, rowIndices)
        if (words.isEmpty()) {
            ZDLog.w(mTag, "ziyuanRows selected but words empty")
            return false
        }

        curatedTrialPreview = false
        curatedStartIndex = 0
        val chapter = Chapter(
            words.toMutableList(), null, null, null,
            chapterName = "字词列表"
        )
        globalSchoolData.needStudyChapter = mutableListOf(chapter)
        ZDLog.d(mTag, "ziyuanRows learn words=${words.size} rows=${rowIndices.size}")
        // The first built word is passed as the priority word, so its readiness opens the learn
        // page.
        startV2Download(listOf(chapter), words.firstOrNull())
        return true
    }

    private fun setupCourseLearn() {
        val chapterNames = ChapterRecord.getChapters()
        if (chapterNames.isEmpty()) {
            showDialog()
            return
        }

        val selectedUnitName = ChapterRecord.getUnit()
        val selectedGrade = GradeRecord.grade
        val selectedSemester = GradeRecord.semester

        // For a locked unit it shows the purchase dialog and leaves, so nothing is stored or
        // downloaded.
        if (!SchoolAccessHelper.isUnitAccessible(selectedGrade, selectedSemester, selectedUnitName)) {
            activity?.let { SchoolAccessHelper.showPurchaseDialog(it) }
            findNavController().popBackStack()
            return
        }

        ZDLog.d(mTag, "chaptersSet=$chapterNames unitName=$selectedUnitName")

        val gradeKey = GradeRecord.currentGradeKey
        val book = globalSchoolData.readJson(context, gradeKey)
        // Matching uses contains and takes the first unit in list order, so a selected name "1"
        // would match "Unit 1" before "Unit 10" if listed first.
        val selectedUnit = book?.unitlists?.firstOrNull {
            it.unitname?.contains(selectedUnitName) == true
        }

        val listChapters = mutableListOf<Chapter>()
        selectedUnit?.chapterlist?.let { chapters ->
            for (chapter in chapters) {
                if (chapter.chapterName in chapterNames) {
                    listChapters.add(chapter)
                }
            }
        }

        // Every selected chapter is stored for study, but only the first one is handed to the
        // download below; with no match, an empty list is downloaded with no first word.
        globalSchoolData.needStudyChapter = listChapters

        ZDLog.d(mTag, "startV2Download chapters=${listChapters.size}")
        startV2Download(listOf(listChapters.firstOrNull()).filterNotNull())
    }

    private fun setupCuratedLearn() {
        val session = SchoolCuratedLearnSession.consume()
        // With no session to use, the whole activity is finished rather than popping back.
        if (session == null) {
            ZDLog.w(mTag, "curatedLearn session empty")
            activity?.finish()
            return
        }
        val words = session.words
        val startIndex = session.startIndex
        curatedTrialPreview = session.trialPreview
        curatedStartIndex = startIndex
        val chapter = Chapter(
            words.toMutableList(), null, null, null,
            chapterName = "字源学习"
        )
        globalSchoolData.needStudyChapter = mutableListOf(chapter)
        ZDLog.d(mTag, "curatedLearn words=${words.size} startIndex=$startIndex")
        // getOrNull turns an out-of-range start index into null, so startV2Download falls back to
        // the chapter's first word.
        startV2Download(listOf(chapter), words.getOrNull(startIndex))
    }

    /**
     * 用指定词或章节第一个词触发首词就绪，其余词在后台继续下载。
     */
    private fun startV2Download(listChapter: List<Chapter>, priorityWord: CWordInfo? = null) {
        // The priority word takes precedence; otherwise the first word of the first chapter, or
        // null when there is none.
        val firstWord = priorityWord
            ?: listChapter.firstOrNull()?.groupWords?.firstOrNull()

        context?.let { ProgressDialogUtil.showProgressDialog(it) }

        // This local flag is shared by the listener callbacks so the learn page is entered once,
        // whichever of first-word-ready or failure comes first.
        var enteredLearnPage = false

        SchoolV2DownloadManager.downloadChapters(
            listChapter,
            firstWord,
            object : SchoolV2DownloadManager.Listener {
                override fun onProgress(completed: Int, total: Int) {
                    ZDLog.d(mTag, "v2 download $completed/$total")
                    if (!enteredLearnPage && total > 0) {
                        // Integer percent, e.g. 3 of 8 gives 300 / 8 = 37; the total > 0 check
                        // avoids dividing by zero, and updates stop once the page is entered.
                        ProgressDialogUtil.setProcess(completed * 100 / total)
                    }
                }

                override fun onFirstWordReady() {
                    if (enteredLearnPage) return
                    enteredLearnPage = true
                    ProgressDialogUtil.dismiss()
                    onCompleteDownload()
                }

                override fun onComplete() {
                    ZDLog.d(mTag, "v2 background download complete")
                }

                override fun onFailed() {
                    ZDLog.w(mTag, "v2 background download partial failure")
                    // A failure before entry still opens the learn page with an online-loading
                    // notice; after entry it only shows a toast.
                    if (!enteredLearnPage) {
                        enteredLearnPage = true
                        ProgressDialogUtil.dismiss()
                        context?.let {
                            Toast.makeText(it, "部分资源下载失败，将在线加载", Toast.LENGTH_SHORT).show()
                        }
                        onCompleteDownload()
                    } else {
                        context?.let {
                            Toast.makeText(it, "部分资源仍在后台下载", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        )
    }

    /**
     * Both buttons pop the back stack, so the user always leaves this screen to pick chapters.
     */
    fun showDialog() {
        activity?.let {
            SmartDialog.builderOfAcknowledge()
                .title("选择学习单元")
                .message("亲爱的小伙伴，你还没有选择学习章节，请选择后再进行学习吧")
                .cancelBtnLabel("取消").cancelBtnLabelStyle(Color.BLACK, 14f, false)
                .confirmBtnLabel("确定").confirmBtnLabelStyle(Color.BLUE, 14f, true)
                .confirmBtnListener { findNavController().popBackStack() }
                .cancelBtnListener { findNavController().popBackStack() }
                .build(it).show()
        }
    }
}
