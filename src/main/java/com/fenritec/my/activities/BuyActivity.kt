/*
 * Hosts a navigation graph in the R.id.fragment container under a light green status bar, and
 * sends both the toolbar up arrow and the back key through that graph's controller, so the
 * activity closes only from the graph's first destination.
 */
package com.fenritec.my.activities

import android.graphics.Color
import androidx.navigation.findNavController
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.my.R

class BuyActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // Set after super, so this color replaces the one the base class applied; a parse
            // failure is only printed.
            window.statusBarColor = Color.parseColor("#E8F5E9")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_buy
    }
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.fragment)
        return navController.navigateUp()
    }

    override fun onBackPressed() {
        val navController = findNavController(R.id.fragment)
        // navigateUp returns false when there is no destination to go up to; only then does
        // default back handling run.
        val stateReturn = navController.navigateUp()
        if (!stateReturn){
            ZDLog.d(mTag, "onBackPressed finish")
            super.onBackPressed()
        }
    }
}
