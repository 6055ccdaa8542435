/*
 * Hosts the study screen's navigation graph and ties a CAlarmListener to this activity's
 * lifecycle. It also clears the status bar color and hands the Up action to the navigation
 * controller.
 */
package com.fenritec.index.activities

import android.graphics.Color
import androidx.navigation.findNavController
import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

class StudyActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.activity_study

    override fun setupViews() {
        super.setupViews()
        // Added as a lifecycle observer, so it receives this activity's lifecycle events.
        lifecycle.addObserver(CAlarmListener(this))
    }

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The current destination is read only for logging. navigateUp's result tells the
        // framework whether Up was handled.
        val navController = findNavController(R.id.nav_graph_practise)
        ZDLog.d(mTag, "onBackPressed")
        val currentDestination = navController.currentDestination
        if (currentDestination != null) {
            currentDestination.id
            ZDLog.d(mTag, "onBackPressed id ${navController.currentDestination!!.id}")
            ZDLog.d(mTag, "onBackPressed lable=${navController.currentDestination!!.label}")
        }
        return findNavController(R.id.nav_graph_practise).navigateUp()
    }


}
