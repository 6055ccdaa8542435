/*
 * Base activity that fixes the order of subclass hooks. onCreate styles the window, adapts the
 * screen, resolves mViewModel, sets the layout (which triggers setupViews), then runs subscribe
 * and initData. Each onResume checks the stored login session; if AccountViewModel reports KICKED,
 * the saved credentials are cleared and a toast is shown. onStop and onBackPressed stamp
 * BaseApplication.lastTime, and onRestart compares against it to reopen the splash route after
 * more than five minutes away. The show* helpers all route into changeState, which subclasses
 * override.
 */
package com.fenritec.common.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.fenritec.common.R
import com.fenritec.common.account.AccountViewModel
import com.fenritec.common.account.LuDesignUser
import com.fenritec.common.constants.Books
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ScreenAdaptiveUtil
import com.umeng.analytics.MobclickAgent

import java.lang.reflect.ParameterizedType

abstract class BaseCompatActivity<T : ViewModel> : AppCompatActivity() {

    /**
     * Filled in onCreate before setContentView, so setupViews may already read it.
     */
    protected var mViewModel: T? = null
    /** TAG 使用子类的类名 */
    protected var mTag: String = javaClass.simpleName
    /**
     * 账号 Session 监听：被其他设备顶号后，当前页面还在打开时立即触达用户
     */
    private var sessionObserver: androidx.lifecycle.Observer<AccountViewModel.SessionStatus>? = null
    /**
     * Created on the first checkSession that finds a logged-in user and kept until onDestroy, so
     * the observer is registered once per activity.
     */
    private var sessionVm: AccountViewModel? = null

    protected fun getViewModel(): T? {
        // Reads the type argument the subclass passes to BaseCompatActivity, so the subclass must
        // extend it directly with a concrete ViewModel type. The result is scoped to this activity
        // and survives configuration changes.
        val type = javaClass.genericSuperclass as ParameterizedType
        val classes = type.actualTypeArguments
        if (classes.isNotEmpty()) {
            val cls = classes[0]
            return ViewModelProviders.of(this).get(cls as Class<T>)

        }
        return null
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(mTag, "onCreate()####")
        // 沉浸式状态栏
        initWindow()
        // 屏幕适配，需要放到setContent上之前处理
        initScreenAdaptive()

        // Resolved before setContentView, because setContentView calls setupViews, which may use
        // mViewModel.
        mViewModel = getViewModel()
        setContentView(getContentLayoutId())
        subscribe()
        initData()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // The session is rechecked on every return to the foreground, not only once at creation.
        checkSession()
    }

    /**
     * 账号被其他设备顶下线检测：
     * 每次 onResume 校验一次 session，被踢：清 token → 弹 Toast。
     */
    private fun checkSession() {
        val token = SPUtils.getInstance().getString("user_token", "non_token")
        // non_token is the default when no token is saved, and exit is what onSessionKicked
        // writes, so logged-out or already-kicked users are skipped.
        if (token == "non_token" || token == "exit") return
        val phone = SPUtils.getInstance().getString("user_info_phone")
        val uid = SPUtils.getInstance().getString("login_uid")
        if (phone.isNullOrEmpty() || uid.isNullOrEmpty()) return
        val user = LuDesignUser().apply {
            this.phone = phone
            this.loginuid = uid
        }
        // observeForever is not tied to the lifecycle, so the observer is added only once here and
        // removed in onDestroy.
        if (sessionVm == null) {
            sessionVm = AccountViewModel()
            sessionObserver = androidx.lifecycle.Observer<AccountViewModel.SessionStatus> { st ->
                if (st == AccountViewModel.SessionStatus.KICKED) onSessionKicked()
            }
            sessionVm!!.sessionStatus.observeForever(sessionObserver!!)
        }
        // The KICKED result comes back through sessionStatus to the observer above, not as a
        // return value.
        sessionVm!!.checkIsLogin(user)
    }

    private fun onSessionKicked() {
        // Writing exit instead of removing the token makes checkSession skip later checks until a
        // new token is stored.
        SPUtils.getInstance().put("user_token", "exit")
        SPUtils.getInstance().remove("user_info_phone")
        SPUtils.getInstance().remove("user_info_pwd")
        SPUtils.getInstance().remove("login_uid")
        SPUtils.getInstance().remove(Books.spKeyBook)
        // The status may arrive after the activity began finishing, so the toast is shown only
        // while the activity is alive; the credentials are cleared either way.
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(this, "您的账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(mTag, "onDestroy()####")
        // Removing the forever observer stops sessionVm from keeping this activity reachable after
        // it is destroyed.
        sessionObserver?.let { sessionVm?.sessionStatus?.removeObserver(it) }
        sessionVm = null
        sessionObserver = null
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    @CallSuper
    override fun setContentView(view: View) {
        // Every setContentView variant calls setupViews right after the content is attached, so
        // subclasses can look up their views there.
        super.setContentView(view)
        setupViews()
    }

    @CallSuper
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupViews()
    }

    @CallSuper
    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        setupViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent)
    }

    @LayoutRes
    protected abstract fun getContentLayoutId(): Int

    protected open fun setupViews() {}

    protected open fun initData() {}

    protected fun subscribe() {}

    protected open fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // If setting the toolbar yields no action bar, the up-arrow and title setup is skipped.
        val actionBar: ActionBar = supportActionBar ?: return
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置5.0的阴影
            toolbar.elevation = 0F
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key, which also updates lastTime.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    protected open fun initWindow() {
        val systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // On API 23 and above, the light status bar flag gives dark status icons. On every
                // version, LAYOUT_FULLSCREEN lets content draw behind the status bar.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = systemUiVisibility
        // 设置状态栏的颜色 需在此方法后面调用
        initStatusBar()
    }

    protected open fun initStatusBar() {
        window.statusBarColor = resources.getColor(R.color.colorAccent)
    }

    /** 屏幕适配 */
    protected fun initScreenAdaptive() {
        ScreenAdaptiveUtil.adaptive(this)
    }

    protected fun hideSoftKeyboard() {
        try {
            // Nothing is done when no view has focus.
            val view = currentFocus ?: return
            val token = view.windowToken
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            Log.e(mTag, e.message, e)
        }
    }

    protected fun showSoftKeyboard(editText: EditText?) {
        try {
            if (editText != null) {
                editText.requestFocus()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            }
        } catch (e: Exception) {
            Log.e(mTag, e.message, e)
        }
    }

    //更新用户退出到后台到再次使用的间隔时间
    override fun onRestart() {
        super.onRestart()
        val currentTime = System.currentTimeMillis()
        // This is the time since the activity last stopped or handled back. For example, 360000 ms
        // exceeds the 300000 ms (five minute) limit and reopens the splash route with isReStart
        // true, while 200000 ms does nothing.
        val time = currentTime - BaseApplication.lastTime
        if (time > 300000L) {
            BaseApplication.lastTime = System.currentTimeMillis()
            ARouterUtil.go("/splash/splash_activity")
                .withBoolean("isReStart", true).navigation()
            // Zero enter and exit animations make the switch to the splash screen immediate.
            overridePendingTransition(0,0)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stamped on every stop, so onRestart measures how long the app was away.
        BaseApplication.lastTime = System.currentTimeMillis()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        BaseApplication.lastTime = System.currentTimeMillis()
    }

    /**
     * 显示加载中...状态
     */
    protected fun showLoading() {
        changeState(isLoading = true)
    }

    /**
     * 显示内容区域
     */
    protected fun showContent() {
        changeState(isLoading = false)
    }

    /**
     * 显示空布局
     */
    protected fun showEmpty() {
        changeState(isEmpty = true)
    }

    /**
     * 显示错误（加载失败）状态
     */
    protected fun showError() {
        changeState(isError = true)
    }

    /**
     * Does nothing by default. showContent passes all three flags as false, and subclasses decide
     * what each flag displays.
     */
    protected open fun changeState(isLoading: Boolean = false, isEmpty: Boolean = false, isError: Boolean = false) {}

}
