/*
 * Hosts the exercises flow in the activity_exercise layout and clears the status bar colour to
 * transparent. During view setup it registers a CAlarmListener as an observer of this activity's
 * lifecycle, so that listener gets the activity's lifecycle events from then on.
 */
package com.fenritec.module_exercises.activities

import android.graphics.Color
import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.module_exercises.R

class ExercisesActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId() = R.layout.activity_exercise

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupViews() {
        super.setupViews()
        val cAlarmListener = CAlarmListener(this@ExercisesActivity)
        this@ExercisesActivity.lifecycle.addObserver(cAlarmListener)

    }
}
