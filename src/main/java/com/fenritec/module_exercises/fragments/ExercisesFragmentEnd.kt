/*
 * Closing screen of the exercises. The back image hands off to the activity's back handling, and
 * the continue image navigates to lightFragmentStart through the navigation graph. One listener
 * serves both and picks the action by view id.
 */
package com.fenritec.module_exercises.fragments

import android.view.View
import android.widget.ImageView
import androidx.navigation.Navigation
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.module_exercises.R

class ExercisesFragmentEnd : BaseFragment<EmptyViewModel>() {
    override fun getContentLayoutId() = R.layout.fragment_exercise_end
    private fun onClick(view: View) {
        when (view.id) {
            R.id.exercise_back -> {
                activity?.onBackPressed()
            }
            R.id.exercise_continue -> {
                // The controller is resolved from the tapped view, so that view must sit inside
                // the navigation host.
                Navigation.findNavController(view).navigate(R.id.action_exercisesFragmentEnd_to_lightFragmentStart)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    private val onClickListener = View.OnClickListener { onClick(it) }
    override fun setupViews() {
        this.requireView().findViewById<ImageView>(R.id.exercise_back).setOnClickListener(onClickListener)
        this.requireView().findViewById<ImageView>(R.id.exercise_continue).setOnClickListener(onClickListener)
    }
    companion object {
        fun newInstance(): ExercisesFragmentEnd = ExercisesFragmentEnd()
    }
}
