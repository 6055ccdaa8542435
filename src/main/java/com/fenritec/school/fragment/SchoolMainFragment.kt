/*
 * Shows a unit and chapter list for the book returned by globalSchoolData.readJson(context), with
 * a button that navigates to the learn screen and a back control. setupViews builds one
 * UnitOfSchool per unit, each holding one ChapterOfRecycleView per chapter, and hands them to
 * MainShoolAdapter. While the screen is resumed, a raw audio resource plays through the shared
 * TTSMediaPlayer instance, and onPause stops it.
 */
package com.fenritec.school.fragment

import android.net.Uri
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.school.R
import com.fenritec.school.adapter.ChapterOfRecycleView
import com.fenritec.school.adapter.MainShoolAdapter
import com.fenritec.school.adapter.UnitOfSchool
import com.fenritec.school.global.globalSchoolData

class SchoolMainFragment : BaseFragment<EmptyViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_course_choose
    }

    lateinit var adapter: MainShoolAdapter

    override fun setupViews() {
        super.setupViews()

        // 设置 ActionBar 标题
        (activity as? AppCompatActivity)?.supportActionBar?.title = "课程选择"

        val layoutManager = LinearLayoutManager(context)

        //去除闪烁
        val animator: RecyclerView.ItemAnimator? =
            requireView().findViewById<RecyclerView>(R.id.choose_course).itemAnimator
        // itemAnimator may be null or a different type, so only a DefaultItemAnimator is adjusted.
        if (animator is DefaultItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        requireView().findViewById<RecyclerView>(R.id.choose_course).layoutManager = layoutManager;
        //单元列表 adapter
        adapter = MainShoolAdapter(makeGenreCourses())
        requireView().findViewById<RecyclerView>(R.id.choose_course).adapter = adapter
        requireView().findViewById<AppCompatButton>(R.id.begin_listen).setOnClickListener {
            // The navigation controller is found from the clicked button's view.
            Navigation.findNavController(it)
                .navigate(R.id.action_ContentSelect_to_SchoolLearnFragment)
        }
        requireView().findViewById<ImageView>(R.id.back_shool).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * 获取课程类别列表
     */
    fun makeGenreCourses(): List<UnitOfSchool> {
        val genreCourses: MutableList<UnitOfSchool> = mutableListOf<UnitOfSchool>()
        val bookData =globalSchoolData.readJson(context)
        // The book must have a unit list: if readJson returns null or unitlists is null, this
        // throws NullPointerException.
        val unitlists = bookData?.unitlists!!
        unitlists.forEach {
            // Likewise, a unit whose chapterlist is null throws NullPointerException.
            val chapterList = it.chapterlist!!
            val unitName=it.unitname
            val chapters = mutableListOf<ChapterOfRecycleView>()
            chapterList.forEach {
                // A missing unit name becomes "" for both the chapter entry and the unit entry,
                // and every chapter gets false as its third argument.
                val chapter=ChapterOfRecycleView(it.chapterName,unitName?:"",false)
                chapters.add(chapter)
            }
            val genreCourse =
                UnitOfSchool(
                    unitName?:"",
                    chapters,
                    R.drawable.ic_banjo

                )
            genreCourses.add(genreCourse)
        }
        return genreCourses

    }
    override fun onPause() {
        super.onPause()
        // Stops the prompt started in onResume so it does not keep playing after the screen is
        // left.
        TTSMediaPlayer.getIntance().Stop()

    }

    override fun onResume() {
        super.onResume()
        // The android.resource URI names the package explicitly and refers to the raw file by its
        // numeric resource id.
        val uri =
            Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.unit_selection)
        TTSMediaPlayer.getIntance().play(uri)
    }
}
