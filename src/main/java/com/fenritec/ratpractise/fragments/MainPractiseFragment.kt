/*
 * Runs the main practice screen: it wires three buttons, shows loading, content or error panels as
 * the view model's load status changes, and asks the view model for the word list. Clicks go to
 * the level-choice screen, go to the award screen, or go back. The award and back actions only run
 * while the nav controller is still on this fragment.
 */
package com.fenritec.ratpractise.fragments

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.LoadStatus
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.viewmodel.RatPractiseViewModel
import com.fenritec.ratpractise.R

class MainPractiseFragment : BaseFragment<RatPractiseViewModel>(),View.OnClickListener {


    override fun getContentLayoutId(): Int {
        return R.layout.fragment_main_ratpractise
    }

    override fun setupViews() {

        ZDLog.d(mTag, "setupViews")

        // Only logs the screen density and pixel size; nothing in the layout uses these values.
        resources.displayMetrics.apply {
            ZDLog.d(mTag,"it.density="+this.density+"it.densityDpi="+this.densityDpi+"it.heightPixels="+this.heightPixels+"it.widthPixels="+this.widthPixels)

        }

        // mContentView must already be inflated when this runs, or the !! throws.
        mContentView!!.findViewById<View>(R.id.rat_practise_mainbegin).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.practise_treasure_box).setOnClickListener(this)
        mContentView!!.findViewById<View>(R.id.practise_back).setOnClickListener(this)
    }

    override fun subscribe() {
        ZDLog.d(mTag, "subscribe")
        // The observer is tied to this fragment's lifecycle; LoadStatus values other than the
        // three handled here change nothing.
        mViewModel?.loadStatus?.observe(this, Observer {
            when (it) {
                LoadStatus.LOADING -> {
                    showLoading()
                    ZDLog.d(mTag, "subscribe  showLoading()")
                }
                LoadStatus.LOAD_SUCCESS -> {
                    showContent()
                    ZDLog.d(mTag, "subscribe  showContent()")
                }
                LoadStatus.LOAD_FAIL -> {
                    showError()
                    ZDLog.d(mTag, "subscribe  showError()")
                }
                else -> {
                }
            }
        })
        mViewModel?.iteracyList?.observe(this, Observer {

        })
    }


    override fun initData() {
        ZDLog.d(mTag, "initData")
        // The loading state shows at once and stays until loadStatus emits success or fail.
        showLoading()
        mViewModel?.getIteracyWordList()
    }

    override fun changeState(isLoading: Boolean, isEmpty: Boolean, isError: Boolean) {
        // Each flag sets its own view, so more than one panel can be visible at once; view!! means
        // this must run only after the fragment's view exists.
        view!!.findViewById<View>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
        view!!.findViewById<View>(R.id.empty).visibility = if (isEmpty) View.VISIBLE else View.GONE
        view!!.findViewById<View>(R.id.error).visibility = if (isError) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rat_practise_mainbegin -> {
                ZDLog.d(mTag, "rat_practise_mainbegin")
                Navigation.findNavController(v).navigate(R.id.action_mainPractiseFragment_to_levelChooseFragment)
                UmengCustomer.onEvent(activity as Context?,"main_search")
            }
            R.id.practise_treasure_box ->{
                // Navigating only from this destination avoids a second tap firing the action from
                // the award screen, where NavController would reject an unknown action.
                if(Navigation.findNavController(v).currentDestination?.id == R.id.mainPractiseFragment){
                    Navigation.findNavController(v).navigate(R.id.action_mainPractiseFragment_to_awardFragment)
                }
            }
            R.id.practise_back ->{
                // Back is only forwarded while this fragment is current.
                if(Navigation.findNavController(v).currentDestination?.id == R.id.mainPractiseFragment){
                    activity?.onBackPressed()
                }
            }
        }
    }

    companion object {
        fun newInstance(): MainPractiseFragment {
            return MainPractiseFragment()
        }
    }
}
