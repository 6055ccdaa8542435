/*
 * Shows the splash screen for about 2.9 seconds while a background word-list request runs, then
 * routes to the main screen. setupViews either jumps straight to main for a deep link, or sets the
 * typeface, starts two looping glow animations, asks the view model to load words and schedules
 * goMain. The skip button can call goMain earlier. The delayed call and the skip both go through
 * goMain's isFinishing guard, so main opens once. The animators are collected in glowAnimators so
 * onDestroy can cancel them.
 */
package com.fenritec.splash.activities

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.splash.R
import com.fenritec.splash.viewmodel.IteracyGloabalViewModel

/**
 * 开屏页：后台请求字列表，展示约 2.9 秒后跳转主页。
 */
class SplashWordActivity : BaseCompatActivity<IteracyGloabalViewModel>() {

    /** 开屏停留时间（毫秒） */
    private val splashDelayMs = 2900L

    /** 循环的光晕动画，页面销毁时取消 */
    private val glowAnimators = mutableListOf<ObjectAnimator>()

    override fun getContentLayoutId(): Int = R.layout.activity_splash

    override fun setupViews() {
        // A deep-link launch skips the animation, the word request and the timer altogether.
        if (isDeepLinkLaunch()) {
            goMain()
            return
        }
        applyBrushTypeface(
            findViewById(R.id.splash_title_prefix),
            findViewById(R.id.splash_title_highlight),
            findViewById(R.id.splash_title_suffix),
            findViewById(R.id.splash_subtitle)
        )
        startGlowAnimation()
        mViewModel?.getIteracyWordList()
        // The delay is posted on the root view, and the runnable is not removed on skip; goMain's
        // guard covers that case.
        findViewById<View>(R.id.splash_root).postDelayed({ goMain() }, splashDelayMs)
        findViewById<View>(R.id.btn_skip).setOnClickListener { goMain() }
    }

    private fun applyBrushTypeface(vararg views: TextView) {
        // Tries the KaiTi family name, then the Chinese family name, then serif. The single
        // resulting typeface is set on every view passed in.
        val typeface = Typeface.create("KaiTi", Typeface.NORMAL)
            ?: Typeface.create("楷体", Typeface.NORMAL)
            ?: Typeface.create(Typeface.SERIF, Typeface.NORMAL)
        views.forEach { it.typeface = typeface }
    }

    private fun startGlowAnimation() {
        val halo = findViewById<View>(R.id.splash_halo)
        val sunRays = findViewById<View>(R.id.splash_sun_rays)
        // 光晕：透明度往返循环变化
        val haloAlpha = ObjectAnimator.ofFloat(halo, View.ALPHA, 0.72f, 1f).apply {
            duration = 1800L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        haloAlpha.start()
        // 阳光线条：透明度往返循环变化
        val rayAlpha = ObjectAnimator.ofFloat(sunRays, View.ALPHA, 0.65f, 0.92f).apply {
            duration = 2200L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        rayAlpha.start()
        glowAnimators += listOf(haloAlpha, rayAlpha)
    }

    /**
     * A null intent or null data gives a null scheme, which is not equal to the string, so the
     * result is false.
     */
    private fun isDeepLinkLaunch() = intent?.data?.scheme == "xiangxingshizi"

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // statusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                window.statusBarColor = Color.parseColor("#FFF4D6")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun goMain() {
        // 跳过后计时器仍会到点，页面已关闭时不再打开主页
        if (isFinishing) return
        ARouterUtil.go("/main/main_activity").navigation()
        Log.d(mTag, "开屏广告开始请求，goMain()")
        finish()
    }

    override fun onBackPressed() {
        // 禁止返回键中断开屏
    }

    override fun onDestroy() {
        // Both animators repeat forever and would keep running after the screen closes unless
        // cancelled here.
        glowAnimators.forEach { it.cancel() }
        super.onDestroy()
    }
}
