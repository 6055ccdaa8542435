/*
 * Hosts the word practise screen: it shows activity_ratpractise, loads WordList at view setup,
 * ties a CAlarmListener to its lifecycle, makes the status bar transparent and hands Up navigation
 * to the NavController under nav_graph_ratpractise.
 */
package com.fenritec.ratpractise.activities

import android.graphics.Color
import androidx.navigation.findNavController
import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.readjson.WordList
import com.fenritec.common.utils.ZDLog
import com.fenritec.ratpractise.R

/**
 * 字词练习界面
 */
class RatPractiseActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_ratpractise
    }

    override fun setupViews() {
        super.setupViews()
        WordList.readJson(this)
        var alarmListener = CAlarmListener(this)
        // As a lifecycle observer, the listener receives this activity's lifecycle events without
        // further calls from here.
        lifecycle.addObserver(alarmListener)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // A failure is only printed, so the old status bar colour stays and setup goes on.
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_graph_ratpractise)
        ZDLog.d(mTag, "onBackPressed")
        // The destination is logged only when one is set; the back stack is left to navigateUp
        // below.
        navController.currentDestination?.id?.let {
            ZDLog.d(mTag, "onBackPressed id ${navController.currentDestination!!.id}")
            ZDLog.d(mTag, "onBackPressed lable=${navController.currentDestination!!.label}")
        }
        return findNavController(R.id.nav_graph_ratpractise).navigateUp()
    }

}
