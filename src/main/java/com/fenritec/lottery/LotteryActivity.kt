/*
 * An activity that only supplies activity_lottery as its layout, typed with RewardAdViewModel.
 */
package com.fenritec.lottery

import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.reading.viewmodel.RewardAdViewModel

class LotteryActivity : BaseCompatActivity<RewardAdViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.activity_lottery

}
