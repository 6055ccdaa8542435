/*
 * Shows the account page: the login state, links to help, privacy, report, share and
 * user-agreement screens, and buttons to log in, register or delete the account. The header is
 * redrawn from the stored "user_token" value each time setupViews or onResume runs. Returning from
 * the login or register destinations therefore refreshes it. Deletion runs from the confirmation
 * dialog to performLogout and then AccountViewModel.Logout. On success, the loadStatus observer
 * clears stored credentials and redraws the header.
 */
package com.fenritec.my.activities

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.auth0.android.jwt.JWT
import com.fenritec.common.account.AccountViewModel
import com.fenritec.common.account.LuDesignUser
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.constants.Books
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.my.R

class MainMyFragment : BaseFragment<EmptyViewModel>() {

    companion object {
        fun newInstance(): MainMyFragment =
            MainMyFragment()

    }

    /**
     * Created on first use in performLogout rather than during setup, so its loadStatus observer
     * is attached only once per fragment instance.
     */
    private lateinit var logoutViewModel: AccountViewModel

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my
    }

    override fun setupViews() {
        ZDLog.d(mTag, "setupViews")
        val displayMetrics = resources.displayMetrics
        ZDLog.d(
            mTag,
            "it.density=" + displayMetrics.density + "it.densityDpi=" + displayMetrics.densityDpi + "it.heightPixels=" + displayMetrics.heightPixels + "it.widthPixels=" + displayMetrics.widthPixels
        )
        requireView().findViewById<LinearLayout>(R.id.im_help_my).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.im_privacy_my).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.im_share_my).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.user_private).setOnClickListener(clickListener)

        requireView().findViewById<TextView>(R.id.person_register).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.person_login).setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.imagelogin).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.imageregister).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.logout).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.person_logout).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.im_report).setOnClickListener(clickListener)

        // Starts hidden, and setLoginText sets it again right after, making it visible only when a
        // usable token is stored.
        requireView().findViewById<LinearLayout>(R.id.logout).visibility = View.INVISIBLE

        setLoginText()

    }

    /**
     * Shared by every clickable view wired in setupViews and dispatched on the clicked view's id.
     * Any id not listed here does nothing.
     */
    val clickListener = View.OnClickListener {

        when (it.id) {
            R.id.im_help_my -> ARouterUtil.go("/my/contact_activity").navigation()

            R.id.im_privacy_my -> ARouterUtil.go("/my/private_activity").navigation()

            R.id.im_report -> ARouterUtil.go("/my/ReportActivity").navigation()

            R.id.im_share_my -> ARouterUtil.go("/my/share_activity").navigation()

            // Opens the rule screen on a bundled asset page and passes privateRule=false to that
            // screen.
            R.id.user_private -> ARouterUtil.go("/main/RuleActivity")
                .withString("url", "file:////android_asset/userRule.html")
                .withBoolean("privateRule", false).navigation()

            R.id.imagelogin, R.id.person_login -> {
                ZDLog.d(mTag, "navigate login")
                findNavController().navigate(R.id.action_mainMyFragment_to_login)
            }
            R.id.imageregister, R.id.person_register -> {
                ZDLog.d(mTag, "navigate registry")
                findNavController().navigate(R.id.action_mainMyFragment_to_registry)
            }
            R.id.logout, R.id.person_logout -> {
                //注销账号，先弹窗确认
                context?.let { ctx ->
                    AlertDialog.Builder(ctx)
                        .setTitle("确认注销")
                        .setMessage("注销后将从服务器永久删除该账号，所有学习进度将丢失且无法恢复。\n\n确定要注销吗？")
                        .setPositiveButton("确认注销") { _, _ -> performLogout() }
                        .setNegativeButton("取消", null)
                        .show()
                }
            }

        }
    }

    /**
     * Re-reads the token on every resume, so login state changed while another screen was showing
     * appears here.
     */
    override fun onResume() {
        super.onResume()
        setLoginText()
    }
    /**
     * Sends the stored phone and password to AccountViewModel.Logout. The outcome is handled by
     * the loadStatus observer, not by a return value.
     */
    private fun performLogout() {
        val phone = SPUtils.getInstance().getString("user_info_phone")
        val pwd = SPUtils.getInstance().getString("user_info_pwd")
        if (!::logoutViewModel.isInitialized) {
            logoutViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
            // Bound to the fragment, not to one view: the view is made anew on each return from
            // login or register, and the observer is registered only once. Callbacks arrive only
            // while the fragment is started, when its view exists.
            logoutViewModel.loadStatus.observe(this) {
                // Any status other than SUCCESS is ignored, so a failed request leaves all stored
                // account data in place. On success the token is set to "exit" instead of being
                // removed, and setLoginText treats that as logged out.
                if (it === AccountViewModel.Status.SUCCESS) {
                    SPUtils.getInstance().put("user_token", "exit")
                    SPUtils.getInstance().remove("user_info_phone")
                    SPUtils.getInstance().remove("user_info_pwd")
                    SPUtils.getInstance().remove("login_uid")
                    SPUtils.getInstance().remove(Books.spKeyBook)
                    setLoginText()
                    Toast.makeText(context, "注销成功！", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Called after the observer exists, so the status change from this request reaches it.
        logoutViewModel.Logout(LuDesignUser(phone, pwd))
    }
    /**
     * Fills the header from the stored token. A missing token reads as the default "non_token",
     * and that value or "exit" means logged out. Any other value is parsed as a JWT, and its
     * "phone" claim is shown as the user name. Because it uses requireView, it may only be called
     * while the fragment's view exists.
     */
    fun setLoginText() {
        val tokenString = SPUtils.getInstance().getString("user_token", "non_token")
        if ("non_token" != tokenString && "exit" != tokenString) {
            val jwt = JWT(tokenString)
            requireView().findViewById<TextView>(R.id.username).setText(jwt.getClaim("phone").asString())
            requireView().findViewById<TextView>(R.id.loginstate).setText("已登录")
            requireView().findViewById<LinearLayout>(R.id.logout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.imagelogin).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.username).setText("Happy Learning")
            requireView().findViewById<TextView>(R.id.loginstate).setText("无登录")
            requireView().findViewById<LinearLayout>(R.id.logout).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.imagelogin).visibility = View.VISIBLE
            // Runs on every logged-out refresh, so the Books.spKeyBook entry is removed again on
            // each resume while nobody is logged in.
            clearBooks()
        }
    }

    private fun clearBooks(){
        SPUtils.getInstance().remove(Books.spKeyBook)
    }
}
