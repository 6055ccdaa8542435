/*
 * Home screen. It sets an explode exit transition and a transparent status bar. On setup it shows
 * the user agreement and privacy summary dialog unless a stored flag says it was shown before. The
 * dialog's link callbacks route through ARouter: one goes to the privacy page and logs an
 * analytics event, and the other goes to the rule page with a bundled HTML asset.
 */
package com.fenritec.main.activities

import android.graphics.Color
import android.os.Build
import android.transition.Explode
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.main.viewmodel.MainViewModel

/**
 * 首页
 */
class MainActivity : BaseCompatActivity<MainViewModel>() {

    override fun initWindow() {
        super.initWindow()
        // The Explode transition class exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val explode = Explode()
            window.exitTransition = explode

        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun setupViews() {
        showPrivateDialog()
    }


    override fun initStatusBar() {
        super.initStatusBar()
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    private var dialog: UserDialog? = null
    fun showPrivateDialog(){
        //未显示过时弹出用户协议和隐私政策
        var showPrivate = SPUtils.getInstance().getBoolean("has_show_private",false)
        if (!showPrivate)
            Policy.getInstance().showRuleDialog(
                this,
                "用户协议和隐私政策概要",
                resources.getString(R.string.ts_private),
                R.color.link,
                policyListener
            )
    }
    /**
     * oneClick opens the private activity and records an analytics event. twoClick opens
     * RuleActivity on the bundled userRule.html with privateRule set to false.
     */
    var policyListener: Policy.RuleListener = object : Policy.RuleListener {
        override fun oneClick() {
            ARouterUtil.go("/my/private_activity").navigation()
            UmengCustomer.onEvent(
                application, "main_privaydiag_to_privateActivity"
            )
        }

        override fun twoClick() {
            ZDLog.d("MainActivity", "ClickableSpan")
            ARouterUtil
                .go("/main/RuleActivity")
                .withString("url", "file:///android_asset/userRule.html")
                .withBoolean("privateRule", false)
                .navigation()
        }

        override fun rule(agree: Boolean) {

        }
    }
}
