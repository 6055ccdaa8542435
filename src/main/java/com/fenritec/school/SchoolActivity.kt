/*
 * Hosts the school navigation graph and, when launched for direct learning, jumps straight to the
 * learn page. Launch flags are read from the saved state bundle when there is one, else from
 * intent extras, and are written back in onSaveInstanceState so they survive recreation. The jump
 * is armed in onCreate only on first creation and carried out once in setupViews. If there is no
 * curated data, no purchase, and no trial session can be prepared, a toast is shown and the
 * activity finishes. In direct-learn mode, back on the learn page closes the activity; otherwise
 * it navigates up.
 */
package com.fenritec.school

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.navigation.NavOptions
import androidx.navigation.findNavController

import com.fenritec.common.alarmmanager.builder.CAlarmListener
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolCuratedLearnSession
import com.fenritec.school.utils.SchoolZiyuanAccess

/**
 * 学校子模块Activity
 * 作为学校模块的宿主，承载Navigation Graph
 */
class SchoolActivity : BaseCompatActivity<EmptyViewModel>() {

    companion object {
        private const val KEY_DIRECT_LEARN = "state_direct_learn"
        private const val KEY_CURATED_LEARN = "state_curated_learn"
    }

    /** 是否以 directLearn 模式启动（自动跳转到学习页） */
    var isDirectLearn: Boolean = false
        /**
         * The setter is private; only onCreate and clearDirectLearnForContentSelect change this
         * flag.
         */
        private set

    /** 是否为 curated 模式 */
    var isCuratedLearn: Boolean = false
        /**
         * The setter is private; only onCreate and setupViews change this flag.
         */
        private set

    /** 是否已安排 directLearn 跳转（用于区分首次进入与系统恢复时的 NavHost 状态） */
    private var pendingDirectLearnNavigate: Boolean = false

    override fun getContentLayoutId(): Int = R.layout.listen_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Once a bundle exists, getBoolean returns false for a missing key, so the intent extra is
        // read only on first creation.
        isDirectLearn = savedInstanceState?.getBoolean(KEY_DIRECT_LEARN)
            ?: intent.getBooleanExtra("directLearn", false)
        isCuratedLearn = savedInstanceState?.getBoolean(KEY_CURATED_LEARN)
            ?: intent.getBooleanExtra("curatedLearn", false)
        // Curated session data, when present, forces curated mode whatever the saved flag or extra
        // says.
        if (SchoolCuratedLearnSession.hasData()) isCuratedLearn = true
        // Example: first launch with directLearn=true arms the jump; after recreation the bundle
        // is non-null, so the flag is false and the jump is not repeated.
        pendingDirectLearnNavigate = savedInstanceState == null && isDirectLearn
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // isCuratedLearn may include a trial session switched on in setupViews, so that mode is
        // kept too.
        outState.putBoolean(KEY_DIRECT_LEARN, isDirectLearn)
        outState.putBoolean(KEY_CURATED_LEARN, isCuratedLearn)
    }

    override fun setupViews() {
        super.setupViews()
        // 注册 CAlarmListener，随Activity生命周期管理
        lifecycle.addObserver(CAlarmListener(this))

        if (pendingDirectLearnNavigate) {
            // Cleared at once so the jump runs at most once per activity instance.
            pendingDirectLearnNavigate = false
            // Only users without curated data and without any purchase need a trial session;
            // everyone else goes straight to the jump.
            if (!isCuratedLearn && !SchoolAccessHelper.hasAnyPurchase()) {
                // A prepared trial session switches to curated mode; if preparation fails, the
                // toast is shown and the return below skips the jump.
                if (SchoolZiyuanAccess.prepareTrialLearnSession(this)) {
                    isCuratedLearn = true
                } else {
                    Toast.makeText(this, getString(R.string.wordlist_not_ready), Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
            }
            // 推迟到 NavHost 初始化完成后再跳转
            // popUpTo nav_graph inclusive=true：弹出当前图中所有已存目的地，再推送 learn
            findViewById<View>(R.id.nav_host_shchool).post {
                // Any navigation failure is caught and only logged, so the activity stays on the
                // graph's current destination.
                try {
                    val navOpt = NavOptions.Builder()
                        .setPopUpTo(R.id.nav_graph, true)
                        .build()
                    findNavController(R.id.nav_host_shchool)
                        .navigate(R.id.SchoolLearnFragment, null, navOpt)
                } catch (e: Exception) {
                    ZDLog.e(mTag, "directLearn navigate failed: ${e.message}")
                }
            }
        }
    }

    /** 清除directLearn标记，后续返回走正常逻辑 */
    fun clearDirectLearnForContentSelect() {
        // With the flag false, onBackPressed no longer finishes from the learn page and uses
        // navigateUp instead.
        isDirectLearn = false
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // 设置状态栏为透明
        try {
            // Failures while setting the status bar colour are printed and then ignored.
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理ActionBar的返回按钮
     * 调用NavController.navigateUp()来处理Fragment的返回
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_shchool)
        // navigateUp returns false at the graph's root; the activity is then finished, and true is
        // still returned as handled.
        if (navController.navigateUp()) {
            return true
        }
        // 如果NavController处理不了（说明到了根页面），则finish当前Activity
        finish()
        return true
    }

    /**
     * 处理系统返回按钮
     * directLearn 模式下，如果在学习页面，
     * 直接关闭整个 Activity
     */
    override fun onBackPressed() {
        val navController = findNavController(R.id.nav_host_shchool)
        if (isDirectLearn) {
            val currentDest = navController.currentDestination
            // The direct-learn jump cleared the back stack before pushing the learn page, so back
            // from it finishes the activity instead of navigating up.
            if (currentDest?.id == R.id.SchoolLearnFragment) {
                // 在学习页面按返回，直接关闭整个 Activity
                finish()
                return
            }
        }
        // navigateUp pops one destination; at the root it returns false and the default back
        // handling runs.
        if (!navController.navigateUp()) {
            super.onBackPressed()
        }
    }
}
