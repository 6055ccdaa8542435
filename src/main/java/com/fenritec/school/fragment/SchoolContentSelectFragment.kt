/*
 * Lets the user pick a grade (tabs 1–4) and a semester (tabs 1–2), then lists that grade's units
 * as cards built from a Book loaded through globalSchoolData. The selection is held twice: the
 * currentGrade/currentSemester fields drive tab styling and the lock checks, while the shared
 * GradeRecord object supplies currentGradeKey, which decides which book is read. onViewCreated
 * restores the fields from GradeRecord, wires the tabs and loads the list, and onResume repeats
 * the styling and the load. Tapping an accessible unit records learning type, unit and chapters in
 * GradeRecord and ChapterRecord, switches to the course source and navigates to the learn screen;
 * an inaccessible unit opens the purchase dialog instead.
 */
package com.fenritec.school.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenritec.school.R
import com.fenritec.school.adapter.UnitCardAdapter
import com.fenritec.school.adapter.UnitCardData
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.utils.ChapterRecord
import com.fenritec.school.utils.GradeRecord
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolLearnSource
import com.fenritec.school.utils.SchoolZiyuanRowSelection
import com.fenritec.school.wordPathEntity.Book

/**
 * 内容选择页面 Fragment
 *
 * 功能：
 * - 全局年级选择（1-4 一年级至四年级）
 * - 上下学期切换
 * - 年级 Tab 选择后自动刷新单元列表
 *
 * 年级 Tab 使用选中/普通背景和锁图标。
 */
class SchoolContentSelectFragment : Fragment() {

    // 当前选中的年级（1-4），默认读取全局年级
    private var currentGrade = 1

    // 当前选中的上下学期（1/2），默认读取全局学期
    private var currentSemester = 1

    // 年级按钮列表（对应 4 个年级 Tab）
    private lateinit var gradeTabs: Array<TextView>

    // 上下学期按钮列表（对应 2 个学期 Tab）
    private lateinit var semesterTabs: Array<TextView>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_school_content_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 恢复年级和学期记录
        currentGrade = GradeRecord.grade
        currentSemester = GradeRecord.semester

        // Order matters: the setup calls assign the lateinit tab arrays that updateGradeTabsUI and
        // updateSemesterUI use, including when onResume calls them, and both style the tabs by
        // comparing against the fields just restored.
        setupBackButton(view)
        setupGradeTabs(view)
        setupSemesterSwitch(view)
        // Only the layout manager is installed here; the adapter is assigned later by
        // refreshContent.
        setupUnitList(view)

        // 初始加载数据
        refreshContent(view)
    }

    override fun onResume() {
        super.onResume()
        // 每次回到此页面后刷新 Tab 锁定状态和单元列表
        view?.let {
            // onResume also runs right after the first onViewCreated, so on first display the tabs
            // are styled and the list is loaded twice.
            updateGradeTabsUI()
            updateSemesterUI()
            refreshContent(it)
        }
    }

    /**
     * 返回按钮点击监听
     */
    private fun setupBackButton(view: View) {
        view.findViewById<View>(R.id.btn_back).setOnClickListener {
            // Closes the whole host activity rather than popping the navigation back stack.
            requireActivity().finish()
        }
    }

    /**
     * 年级 Tab 选择
     * 锁定年级仍然可以切换 Tab
     */
    private fun setupGradeTabs(view: View) {
        // The ids are listed in order, so array index i stands for grade i + 1.
        gradeTabs = arrayOf(
            view.findViewById(R.id.tab_grade_1),
            view.findViewById(R.id.tab_grade_2),
            view.findViewById(R.id.tab_grade_3),
            view.findViewById(R.id.tab_grade_4)
        )

        gradeTabs.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // For example, tapping tab_grade_3 (index 2) selects grade 3.
                currentGrade = index + 1
                // 保存到跨页面共享的单例
                GradeRecord.putGrade(currentGrade)
                updateGradeTabsUI()
                // refreshContent reads the grade back through GradeRecord.currentGradeKey, not
                // currentGrade, so putGrade must come first.
                refreshContent(view)
            }
        }

        updateGradeTabsUI()
    }

    /**
     * 更新年级 Tab 的 UI（选中/普通背景及锁图标）
     */
    private fun updateGradeTabsUI() {
        gradeTabs.forEachIndexed { index, textView ->
            val grade = index + 1
            // The lock only changes the icon; the click listener never checks it, so access is
            // enforced per unit when a card is tapped.
            val isLocked = SchoolAccessHelper.isGradeTabLocked(grade)

            // 背景色
            if (grade == currentGrade) {
                // 当前选中：选中背景 + 白字
                textView.setBackgroundResource(R.drawable.bg_school_grade_tab_selected)
                textView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            } else {
                // 未选中：普通背景 + 主文字色
                textView.setBackgroundResource(R.drawable.bg_school_grade_tab_normal)
                textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.school_text_primary))
            }

            // 锁图标
            if (isLocked) {
                // The selected tab gets ic_lock and the others get ic_lock_dark, matching the two
                // background/text styles above.
                val lockIcon = if (grade == currentGrade) R.drawable.ic_lock else R.drawable.ic_lock_dark
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, lockIcon, 0)
                // The setter takes raw pixels, so this is 4 px rather than a dimension resource
                // like the semester dot padding.
                textView.compoundDrawablePadding = 4
            } else {
                // Clearing is needed because the same views are restyled on every call; without it
                // an unlocked tab would keep a lock icon from an earlier pass.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * 上下学期切换
     */
    private fun setupSemesterSwitch(view: View) {
        semesterTabs = arrayOf(
            view.findViewById(R.id.tab_semester_1),
            view.findViewById(R.id.tab_semester_2)
        )

        semesterTabs.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                currentSemester = index + 1
                // 保存到跨页面共享的单例
                GradeRecord.putSemester(currentSemester)
                updateSemesterUI()
                refreshContent(view)
            }
        }

        updateSemesterUI()
    }

    /**
     * 更新学期切换的 UI 显示
     * 选中: 选中背景 + 选中文字色 + 圆点前缀, 未选中: 普通背景 + 主文字色
     */
    private fun updateSemesterUI() {
        // Both lock labels depend on currentGrade, e.g. with grade 2 selected, semesters 1 and 2
        // of grade 2 are checked.
        val sem1Locked = SchoolAccessHelper.isSemesterLocked(currentGrade, 1)
        val sem2Locked = SchoolAccessHelper.isSemesterLocked(currentGrade, 2)

        // 选中态颜色
        val selectedTextColor = ContextCompat.getColor(requireContext(), R.color.school_semester_selected_text)
        // 未选中态颜色（复用年级 Tab 的普通文字色）
        val normalTextColor = ContextCompat.getColor(requireContext(), R.color.school_text_primary)

        // 上学期
        semesterTabs[0].text = if (sem1Locked) "上学期 🔒" else "上学期"
        // 下学期
        semesterTabs[1].text = if (sem2Locked) "下学期 🔒" else "下学期"

        // Any value other than 1 falls into the else branch and is styled as the second semester.
        if (currentSemester == 1) {
            // 上学期选中
            semesterTabs[0].apply {
                setBackgroundResource(R.drawable.bg_school_semester_selected)
                setTextColor(selectedTextColor)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_school_semester_dot, 0, 0, 0)
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.school_semester_dot_padding)
            }
            // 下学期未选中
            semesterTabs[1].apply {
                setBackgroundResource(R.drawable.bg_school_semester_normal)
                setTextColor(normalTextColor)
                // Removing the dot here is what clears it from the previously selected tab.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            // 下学期选中
            semesterTabs[1].apply {
                setBackgroundResource(R.drawable.bg_school_semester_selected)
                setTextColor(selectedTextColor)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_school_semester_dot, 0, 0, 0)
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.school_semester_dot_padding)
            }
            // 上学期未选中
            semesterTabs[0].apply {
                setBackgroundResource(R.drawable.bg_school_semester_normal)
                setTextColor(normalTextColor)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * 初始化单元列表 RecyclerView
     */
    private fun setupUnitList(view: View) {
        val rvUnits = view.findViewById<RecyclerView>(R.id.rv_units)
        rvUnits.layoutManager = LinearLayoutManager(context)
    }

    /**
     * 刷新页面内容（加载选中年级的教材数据）
     */
    private fun refreshContent(view: View) {
        // 清除内存缓存，确保切换年级后能加载到正确的 JSON 文件
        globalSchoolData.clearCache()
        val gradeKey = GradeRecord.currentGradeKey
        // The book can be null; refreshUnitList then shows an empty list.
        val book = globalSchoolData.readJson(context, gradeKey)
        refreshUnitList(view, book)
    }

    /**
     * 更新单元列表适配器
     * 接收 readJson(context, gradeKey) 返回的 Book 对象
     */
    private fun refreshUnitList(view: View, book: Book?) {
        // The RecyclerView is looked up again and gets a new adapter on every refresh, so the
        // previous adapter and its data are dropped.
        val rvUnits = view.findViewById<RecyclerView>(R.id.rv_units)

        val unitDataList = mutableListOf<UnitCardData>()

        // A null book or null unitlists gives zero cards; units are added in the book's order.
        book?.unitlists?.forEach { cUnit ->
            val groupWords = mutableListOf<String>()
            val writingWords = mutableListOf<String>()
            val vocabList = mutableListOf<String>()
            val chapterNames = mutableListOf<String>()

            // A missing unit name becomes "", and that same "" is what the access check and the
            // click callback receive.
            val unitName = cUnit.unitname ?: ""

            // 解析所有chapter
            cUnit.chapterlist?.forEach { chapter ->
                // 收集章节名称
                chapterNames.add(chapter.chapterName)

                // 收集生字
                chapter.groupWords?.forEach { wordInfo ->
                    groupWords.add(wordInfo.wordName)
                }

                // 收集书写
                chapter.writingWords?.forEach { wordInfo ->
                    writingWords.add(wordInfo.wordName)
                }

                // 收集词语
                chapter.vocabList?.let {
                    // Words from all chapters of the unit are collected in chapter order, with
                    // duplicates across chapters kept.
                    vocabList.addAll(it)
                }
            }

            // The locked flag is computed from the fields as they are when the list is built.
            unitDataList.add(
                UnitCardData(
                    unitName,
                    groupWords,
                    writingWords,
                    vocabList,
                    chapterNames,  // 传递章节名称
                    locked = !SchoolAccessHelper.isUnitAccessible(currentGrade, currentSemester, unitName)
                )
            )
        }

        // Access is checked again at click time with the current grade and semester, not with the
        // locked flag captured when the list was built.
        val adapter = UnitCardAdapter(unitDataList) { unitName, learningType, chapters ->
            if (!SchoolAccessHelper.isUnitAccessible(currentGrade, currentSemester, unitName)) {
                // If the fragment is no longer attached to an activity, the dialog is skipped and
                // nothing else happens.
                activity?.let { SchoolAccessHelper.showPurchaseDialog(it) }
                // 锁定单元不清空章节记录，直接返回不跳转
                return@UnitCardAdapter
            }

            // 记录学习类型、单元和章节后跳转
            GradeRecord.putLearningType(learningType)
            // Clearing first makes ChapterRecord hold only this unit and the chapters passed in by
            // the adapter, with nothing left from an earlier selection.
            ChapterRecord.removeAll()
            ChapterRecord.putUnit(unitName)
            // The chapters come from the adapter callback; this fragment does not choose them.
            chapters.forEach { ChapterRecord.putChapter(it) }
            // 切换到教材课程单词源
            SchoolLearnSource.setCourse()
            // 有勾选的资源行时弹出课程源提示
            if (SchoolZiyuanRowSelection.selectedCount() > 0) {
                // The toast is shown after the switch to the course source, and only when at least
                // one resource row is selected.
                Toast.makeText(requireContext(), R.string.course_source_toast, Toast.LENGTH_SHORT).show()
            }
            // The controller is found from the fragment's root view that was captured when this
            // adapter was built.
            val navController = Navigation.findNavController(view)
            navController.navigate(R.id.action_ContentSelect_to_SchoolLearnFragment)
        }

        rvUnits.adapter = adapter
    }
}
