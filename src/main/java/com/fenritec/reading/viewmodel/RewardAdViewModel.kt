/*
 * Open BaseViewModel subclass whose two ad methods have empty bodies and do nothing.
 */
package com.fenritec.reading.viewmodel

import android.app.Activity

import com.fenritec.common.empty.BaseViewModel

open class RewardAdViewModel : BaseViewModel() {
    fun showRwordAd() {}
    fun preloadAD(activity: Activity) {}
}
