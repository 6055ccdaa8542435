/*
 * Requests the word list for "shizi", sending the channel metadata and app version, and reports
 * progress through loadStatus. LOADING is posted before the call. A response with code 0 and
 * non-empty data stores the list in GlobalWordData and posts LOAD_SUCCESS. Any other code, empty
 * or null data, or a thrown failure posts LOAD_FAIL. postValue is used throughout, so the
 * callbacks may run off the main thread.
 */
package com.fenritec.splash.viewmodel

import android.util.Log
import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.api.entry.ResultTemplate
import com.fenritec.common.api.model.IteracyModel
import com.fenritec.common.callback.RspListener
import com.fenritec.common.empty.BaseViewModel
import com.fenritec.common.empty.LoadStatus
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.utils.Utils

/**
 * 拉取 iteracy 词列表，开屏页会调用本接口。
 */
class IteracyGloabalViewModel : BaseViewModel() {

    fun getIteracyWordList() {
        loadStatus.postValue(LoadStatus.LOADING)
        IteracyModel.getwordList(
            "shizi",
            Utils.getAppMetaData("UMENG_CHANNEL"),
            Utils.getAppVersionInfo(),
            object : RspListener<ResultTemplate<MutableList<IteracyWords>>> {
                override fun onComplete(t: ResultTemplate<MutableList<IteracyWords>>) {
                    // Code 0 with an empty list still counts as failure and leaves the stored
                    // global list unchanged.
                    if (t.code == 0 && !t.data.isNullOrEmpty()) {
                        GlobalWordData.setWordList(t.data)
                        loadStatus.postValue(LoadStatus.LOAD_SUCCESS)
                    } else {
                        loadStatus.postValue(LoadStatus.LOAD_FAIL)
                    }
                }

                override fun onFail(t: Throwable) {
                    Log.e(getMTag(), t.message, t)
                    loadStatus.postValue(LoadStatus.LOAD_FAIL)
                }
            }
        )
    }
}
