/*
 * Shows the start screen of the light exercise. Tapping the start image follows a nav graph action
 * to the play screen. Tapping the back image hands control to the host activity's back handling.
 * Both listeners are built once as fields and attached in setupViews.
 */
package com.fenritec.module_exercises.fragments

import android.view.View
import android.widget.ImageView

import androidx.navigation.Navigation

import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.module_exercises.R

class LightFragmentStart :
    BaseFragment<EmptyViewModel>() {

    companion object {
        fun newInstance(): LightFragmentStart {
            return LightFragmentStart()
        }

    }

    override fun getContentLayoutId(): Int {

        return R.layout.fragment_start
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val onStartClickListener = View.OnClickListener { arg ->
        Navigation.findNavController(arg)
            .navigate(
                R.id.action_lightFragmentStart_to_lightPlayFragment
            )
    }
    private val onBackClickListener = View.OnClickListener { view ->  activity?.onBackPressed()}


    /**
     * requireView throws if the fragment has no view yet, so this must only run after the layout
     * has been inflated.
     */
    override fun setupViews() {
        requireView().findViewById<ImageView>(R.id.light_startButton)
            .setOnClickListener(onStartClickListener)
        requireView().findViewById<ImageView>(R.id.light_button_back)
            .setOnClickListener(onBackClickListener)
    }
}
