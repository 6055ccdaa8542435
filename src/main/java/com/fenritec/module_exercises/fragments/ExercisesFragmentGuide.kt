/*
 * Guide screen whose only control is a back image that hands off to the activity's back handling.
 */
package com.fenritec.module_exercises.fragments

import android.view.View
import android.widget.ImageView
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.module_exercises.R

class ExercisesFragmentGuide : BaseFragment<EmptyViewModel>() {
    override fun getContentLayoutId() = R.layout.fragment_exercise_guide
    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    private val onBackClickListener = View.OnClickListener { onBackClick(it) }
    override fun setupViews() {
        // The listener is attached in setupViews, after the layout has been inflated.
        this.requireView().findViewById<ImageView>(R.id.exercise_guide_back).setOnClickListener(onBackClickListener)
    }
    companion object {
        /**
         * Factory returning a fresh instance; the fragment keeps no state of its own.
         */
        fun newInstance(): ExercisesFragmentGuide = ExercisesFragmentGuide()
    }
}
