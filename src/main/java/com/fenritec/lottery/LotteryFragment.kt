/*
 * Runs the lucky panel game from a button: each tap starts the panel and then asks it to stop at a
 * random index. Setup also asks the view model to preload an ad for the hosting activity.
 */
package com.fenritec.lottery

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.fenritec.common.base.BaseFragment
import com.fenritec.reading.viewmodel.RewardAdViewModel
import java.util.Random

class LotteryFragment : BaseFragment<RewardAdViewModel>() {
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btn_action -> {
                requireView().findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).startGame()
                // nextInt(8) yields 0 through 7 inclusive, passed to tryToStop right after
                // startGame begins the run.
                val stay = Random().nextInt(8)
                Log.e("LuckyMonkeyPanelView", "====stay===$stay")
                requireView().findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel).tryToStop(stay)

            }
        }
    }
    companion object {
        fun newInstance() = LotteryFragment()
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_lottery

    override fun setupViews() {
        requireView().findViewById<AppCompatButton>(R.id.btn_action).setOnClickListener(onClickListener)
        mViewModel?.preloadAD(requireActivity())
    }



}
