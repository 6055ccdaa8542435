/*
 * Builds a home tab whose buttons each open another screen by route path and record an analytics
 * event. During setup the fragment registers itself as the one click listener for seven views and
 * starts a looping Lottie animation on one of them. onClick then dispatches on the clicked view's
 * id. The views are read from the inherited content view, so setupViews must run after that view
 * exists, or the !! calls throw NullPointerException.
 */
package com.fenritec.main.fragments

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.main.R
import com.fenritec.main.viewmodel.HomeDictionaryViewModel

/**
 * Implements its own click handling, so one listener instance serves every button.
 */
class HomeLearnFragment : HomeBaseFragment<HomeDictionaryViewModel>(), View.OnClickListener {
    override fun getContentLayoutId() = R.layout.home_dictionary_fragment
    override fun setupViews() {
        mContentView!!.findViewById<View>(R.id.exerse_main).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.iv_name_search).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.study_main).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.words_tujie).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.my_main).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.main_lottery).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.wordlist).setOnClickListener(this)

        // The animation loads from the asset path "lottery/lottery.json". With REVERSE and
        // INFINITE it plays forward, then backward, without end, drawn at 1.3 times size.
        // main_lottery is also a click target in onClick.
        view!!.findViewById<LottieAnimationView>(R.id.main_lottery)
                .setAnimation("lottery/lottery.json")
        view!!.findViewById<LottieAnimationView>(R.id.main_lottery).playAnimation()
        view!!.findViewById<LottieAnimationView>(R.id.main_lottery).setRepeatMode(LottieDrawable.REVERSE)
        view!!.findViewById<LottieAnimationView>(R.id.main_lottery).setRepeatCount(LottieDrawable.INFINITE)
        view!!.findViewById<LottieAnimationView>(R.id.main_lottery).setScale(1.3f)
    }

    override fun onClick(v: View) {
        // Each branch navigates first, then logs its event against the activity. An unlisted id
        // does nothing. For example, tapping wordlist opens "/main/WordlistActivity" and records
        // "main_wordlist".
        when (v.id) {
            R.id.iv_name_search -> {
                ARouterUtil.go("/search/search_activity").navigation()
                UmengCustomer.onEvent(activity, "main_search")
            }
            R.id.exerse_main -> {
                ARouterUtil.go("/exercises/ExercisesActivity").navigation()
                UmengCustomer.onEvent(activity, "main_exerse")
            }
            R.id.my_main -> {
                ARouterUtil.go("/my/mymain_activity").navigation()
                UmengCustomer.onEvent(activity, "main_mymain")
            }
            R.id.study_main -> {
                ARouterUtil.go("/index/StudyActivity").navigation()
                UmengCustomer.onEvent(activity, "main_study")
            }
            R.id.words_tujie -> {
                ARouterUtil.go("/main/XiangxingWebActivity").navigation()
                UmengCustomer.onEvent(activity, "main_tujie")
            }
            R.id.main_lottery -> {
                ARouterUtil.go("/Lottery/LotteryActivity").navigation()
                UmengCustomer.onEvent(activity, "main_lottery")
            }
            R.id.wordlist -> {
                ARouterUtil.go("/main/WordlistActivity").navigation()
                UmengCustomer.onEvent(activity, "main_wordlist")
            }
        }
    }

    override fun getTitle() = "字典"

    companion object {
        /**
         * Passes no arguments, so the fragment carries no bundle.
         */
        fun newInstance(): HomeLearnFragment {
            return HomeLearnFragment()
        }
    }
}
