/*
 * Builds the home screen: it sets the icon and label of each feature tile, binds one click
 * listener to a fixed list of view ids, and in onClick routes each id to an ARouterUtil path and a
 * UmengCustomer event. setupViews must run after mContentView exists, because it configures the
 * tiles and then binds the ids. The "more" entry opens MainMoreBottomSheet and passes in this
 * fragment as the listener and configureMoreSheetTiles as the configurator. The sheet's rows
 * therefore reach the same onClick and share its one-second click guard.
 */
package com.fenritec.main.fragments

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.coder.vincent.smart_dialog.SmartDialog
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.Utils
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.viewmodel.IteracyViewModel
import com.fenritec.main.R
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolZiyuanAccess
import kotlin.concurrent.thread

/**
 * 主页：功能入口卡片与“更多”底部弹窗
 */
class JingjingDesignFragment : HomeBaseFragment<IteracyViewModel>(), View.OnClickListener {

    companion object {
        /**
         * One list serves both the home layout and the bottom sheet layout; the ids that a given
         * root does not contain are skipped during binding.
         */
        private val NAV_IDS = intArrayOf(
            R.id.study_main,
            R.id.home_orbit_review,
            R.id.home_orbit_xiangxing,
            R.id.wordlist,
            R.id.home_orbit_wordlist,
            R.id.main_xingshengzi_word,
            R.id.more_button,
            R.id.main_ziyuan_list,
            R.id.main_tujie,
            R.id.main_more,
            R.id.more_xiangxing_web,
        )

        fun newInstance(): JingjingDesignFragment {
            return JingjingDesignFragment()
        }

        fun bindHomeNavigation(root: View, listener: View.OnClickListener) {
            // The nullable findViewById lets each root bind only the ids it actually holds, so a
            // missing id is not an error.
            NAV_IDS.forEach { id ->
                root.findViewById<View?>(id)?.setOnClickListener(listener)
            }
        }

        fun configureFeatureTile(root: View, tileId: Int, iconRes: Int, labelRes: Int) {
            // Nothing happens if tileId is absent, and a tile that lacks the icon or label child
            // still gets whichever child it has.
            root.findViewById<View?>(tileId)?.let { tile ->
                tile.findViewById<ImageView?>(R.id.feature_icon)?.setImageResource(iconRes)
                tile.findViewById<TextView?>(R.id.feature_label)?.setText(labelRes)
            }
        }

        fun configureMoreRow(root: View, rowId: Int, iconRes: Int, labelRes: Int) {
            root.findViewById<View?>(rowId)?.let { row ->
                row.findViewById<ImageView?>(R.id.more_row_icon)?.setImageResource(iconRes)
                row.findViewById<TextView?>(R.id.more_row_label)?.setText(labelRes)
            }
        }
    }

    /**
     * Holds the time of the last click that passed the guard, shared by every id in onClick,
     * including the rows in the bottom sheet.
     */
    private var lastClickTime: Long = 0

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_jingjing_design
    }

    override fun initData() {
        ZDLog.d(mTag, "initData")
    }

    override fun setupViews() {
        // Returns early without configuring or binding anything when the content view has not been
        // created.
        val view = mContentView ?: return
        configureHomeTiles(view)
        bindHomeNavigation(view, this)
    }

    private fun showMoreBottomSheet() {
        // The sheet runs configureMoreSheetTiles and then binds this fragment as its listener in
        // its own onViewCreated.
        MainMoreBottomSheet.newInstance(this, ::configureMoreSheetTiles)
            .show(childFragmentManager, MainMoreBottomSheet.TAG)
    }

    private fun configureHomeTiles(root: View) {
        configureFeatureTile(root, R.id.main_ziyuan_list,
            R.drawable.ic_home_feature_zici_list, R.string.home_feature_ziyuan)

        configureFeatureTile(root, R.id.main_xingshengzi_word,
            R.drawable.xingshengzi, R.string.home_more_xingsheng)

        configureFeatureTile(root, R.id.main_tujie,
            R.drawable.tujie, R.string.home_feature_tujie)

        configureFeatureTile(root, R.id.wordlist,
            R.drawable.ic_home_feature_course, R.string.home_feature_wordlist)
    }

    private fun configureMoreSheetTiles(root: View) {
        configureMoreRow(root, R.id.more_xiangxing_web,
            R.drawable.ic_home_orbit_manual, R.string.home_more_web)
    }

    private fun openBuyIfWechatInstalled() {
        // The install check decides between navigating and showing a notification dialog; the
        // analytics event is recorded only on the navigation path.
        if (Utils.isAppInstalled("com.tencent.mm")) {
            ARouterUtil.go("/my/BuyActivity").navigation()
            UmengCustomer.onEvent(activity, "lock_buy")
        } else {
            // The dialog needs a host activity, so with no attached activity neither branch shows
            // anything.
            activity?.let { host ->
                val dialog = SmartDialog.builderOfNotification()
                    .messageStyle(Color.BLACK, 14f, false)
                    .confirmBtnLabelStyle(Color.BLUE, 14f, true)
                    .message("请先安装微信，再点击购买！")
                    .build(host)
                dialog.show()
            }
        }
    }

    override fun onClick(v: View) {
        val current = System.currentTimeMillis()
        // Any click within 1000 ms of the last accepted one is dropped and does not reset the
        // timer. For example, accepted clicks at 5000 and then 5800 leave 5000 stored, so a click
        // at 6001 passes. The initial value of 0 lets the first click through.
        if (current - lastClickTime <= 1000) return
        lastClickTime = current

        when (v.id) {
            R.id.home_orbit_xiangxing -> {
                ARouterUtil.go("/main/ZitiyanbianActivity").navigation()
                UmengCustomer.onEvent(activity, "ZitiyanbianActivity")
            }
            R.id.home_orbit_wordlist -> {
                ARouterUtil.go("/main/XuexiehanziActivity").navigation()
                UmengCustomer.onEvent(activity, "XuexiehanziActivity")
            }
            R.id.home_orbit_review -> {
                openBuyIfWechatInstalled()
            }
            R.id.more_xiangxing_web -> {
                ARouterUtil.go("/main/XiangxingWebActivity").navigation()
                UmengCustomer.onEvent(activity, "main_tujie")
            }
            R.id.study_main -> {
                val hostActivity = activity
                // With no attached activity, only the event is recorded and nothing is opened.
                if (hostActivity == null) {
                    UmengCustomer.onEvent(activity, "main_study")
                    return
                }
                // When any purchase exists, the screen opens directly. Otherwise a trial session
                // is prepared first, and the screen opens with the extra curatedLearn flag.
                if (SchoolAccessHelper.hasAnyPurchase()) {
                    ARouterUtil.go("/listen/SchoolActivity")
                        .withBoolean("directLearn", true)
                        .navigation()
                } else {
                    val appContext = hostActivity.applicationContext
                    // prepareTrialLearnSession runs on a worker thread, and its boolean result is
                    // handed back to the UI thread through runOnUiThread.
                    thread(name = "home-trial-learn") {
                        val ready = SchoolZiyuanAccess.prepareTrialLearnSession(appContext)
                        hostActivity.runOnUiThread {
                            // The activity may have started finishing while preparation ran, so
                            // neither navigation nor the toast is attempted then.
                            if (hostActivity.isFinishing) {
                                return@runOnUiThread
                            }
                            if (ready) {
                                ARouterUtil.go("/listen/SchoolActivity")
                                    .withBoolean("directLearn", true)
                                    .withBoolean("curatedLearn", true)
                                    .navigation()
                            } else {
                                // When preparation returns false, the user sees a short toast and
                                // stays on the home screen.
                                Toast.makeText(
                                    hostActivity,
                                    hostActivity.getString(R.string.wordlist_not_ready),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                // This event is recorded right after the thread starts, before the trial
                // preparation finishes.
                UmengCustomer.onEvent(activity, "main_study")
            }
            R.id.wordlist -> {
                ARouterUtil.go("/listen/SchoolActivity").navigation()
                UmengCustomer.onEvent(activity, "main_wordlist")
            }
            R.id.main_xingshengzi_word -> {
                ARouterUtil.go("/main/xingshengziActivity").navigation()
                UmengCustomer.onEvent(activity, "VideoXiangxing")
            }
            R.id.more_button -> {
                ARouterUtil.go("/my/mymain_activity").navigation()
                UmengCustomer.onEvent(activity, "MyMainActivity")
            }
            R.id.main_ziyuan_list -> {
                ARouterUtil.go("/main/WordlistActivity").navigation()
                UmengCustomer.onEvent(activity, "main_ziyuan_list")
            }
            R.id.main_tujie -> {
                ARouterUtil.go("/main/xiangxingtujieActivity").navigation()
                UmengCustomer.onEvent(activity, "xiangxingtujieActivity")
            }
            R.id.main_more -> {
                showMoreBottomSheet()
            }
        }
    }

    override fun getTitle(): String {
        return "主页"
    }
}
