/*
 * Entry screen of the exercises. The start image navigates to the quiz fragment through a
 * navigation graph action, and the back image hands off to the activity's back handling. Both
 * listeners are fields created with the fragment and attached in setupViews.
 */
package com.fenritec.module_exercises.fragments

import android.view.View
import android.widget.ImageView
import androidx.navigation.Navigation
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.module_exercises.R

class ExercisesFragmentStart : BaseFragment<EmptyViewModel>() {
    override fun getContentLayoutId() = R.layout.fragment_exercise_start
    private fun onStartClick(view: View) {

        // The controller is found from the tapped view, and the action must be defined on
        // exercisesFragmentStart in the graph.
        Navigation.findNavController(view).navigate(R.id.action_exercisesFragmentStart_to_exercisesFragment)

    }
    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    private val onStartClickListener = View.OnClickListener { onStartClick(it) }
    private val onBackClickListener = View.OnClickListener { onBackClick(it) }

    override fun setupViews() {
        this.requireView().findViewById<ImageView>(R.id.exercise_button_start).setOnClickListener(onStartClickListener)
        this.requireView().findViewById<ImageView>(R.id.exercise_button_back).setOnClickListener(onBackClickListener)
    }
    companion object {
        fun newInstance(): ExercisesFragmentStart = ExercisesFragmentStart()
    }
}
