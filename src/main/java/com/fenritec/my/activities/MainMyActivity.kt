/*
 * Hosts the personal area's navigation graph in R.id.fragment under a cream status bar with dark
 * icons, and keeps the keyboard from covering content. initWindow sets the light-status-bar flag
 * and then calls initStatusBar itself. Neither override calls super, so the base class's versions
 * of these steps do not run here. The in-layout back button and the system back key both pop the
 * graph before the activity may finish.
 */
package com.fenritec.my.activities

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.KeyboardUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.my.R

class MainMyActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           // Assigning replaces any other system UI visibility flags already on the decor view.
           // The flag exists only from API 23, hence the version check.
           window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        initStatusBar()
    }

    override fun initStatusBar() {
        try {
            window.statusBarColor = ContextCompat.getColor(this, R.color.my_bg_cream)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_mynew
    }

    override fun setupViews() {
        // The window resizes when the keyboard opens, and the keyboard stays hidden when the
        // screen first appears. KeyboardUtils.fixAndroidBug5497 is then applied to this activity.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        KeyboardUtils.fixAndroidBug5497(this)
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            // Routed through onBackPressed, so this button pops the graph first, just like the
            // system back key.
            onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.fragment)
        return navController.navigateUp()
    }
    override fun onBackPressed() {
        val navController = findNavController(R.id.fragment)
        val stateReturn = navController.navigateUp()
        if (!stateReturn){
            ZDLog.d(mTag, "onBackPressed finish")
            super.onBackPressed()
        }
    }


}
