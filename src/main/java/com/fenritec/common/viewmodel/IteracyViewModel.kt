/*
 * Supplies the word list to observers as LiveData and reports progress through getLoadStatus. A
 * list already cached in GlobalWordData is reused; otherwise IteracyModel fetches it, and a
 * successful, non-empty response is both posted and stored in the cache, so later calls skip the
 * network.
 */
package com.fenritec.common.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.api.entry.ResultTemplate
import com.fenritec.common.api.model.IteracyModel
import com.fenritec.common.callback.RspListener
import com.fenritec.common.empty.BaseViewModel
import com.fenritec.common.empty.LoadStatus
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.utils.Utils

class IteracyViewModel : BaseViewModel() {
    var iteracyList = MutableLiveData<List<IteracyWords>>()
    /**
     * Returns iteracyList at once; the data arrives later through postValue, so callers must
     * observe it rather than read its value.
     */
    fun getIteracyWordList(): MutableLiveData<List<IteracyWords>> {
        getLoadStatus().postValue(LoadStatus.LOADING)
        if (GlobalWordData.getWordList() == null || GlobalWordData.getWordList()!!.isEmpty()) {
            val channel = Utils.getAppMetaData("UMENG_CHANNEL")
            val versionId = Utils.getAppVersionInfo()
            IteracyModel.getwordList("shizi", channel, versionId,
                object : RspListener<ResultTemplate<List<IteracyWords>>> {
                    override fun onComplete(t: ResultTemplate<List<IteracyWords>>) {
                        // A nonzero code, null data or an empty list all count as failure and
                        // leave the cache untouched.
                        if (t.code == 0 && t.data?.isNotEmpty() == true) {
                            // The LiveData and the cache each get their own copy of the list.
                            iteracyList.postValue(t.data!!.toMutableList())
                            GlobalWordData.setWordList(t.data!!.toMutableList())
                            getLoadStatus().postValue(LoadStatus.LOAD_SUCCESS)
                        } else {
                            getLoadStatus().postValue(LoadStatus.LOAD_FAIL)
                        }

                    }

                    override fun onFail(t: Throwable) {
                        Log.e(mTag, t.message, t)
                        getLoadStatus().postValue(LoadStatus.LOAD_FAIL)
                    }
                })
        } else {
            // 已缓存的字表直接使用
            iteracyList.postValue(GlobalWordData.getWordList()!!.toMutableList())
            getLoadStatus().postValue(LoadStatus.LOAD_SUCCESS)
        }
        return iteracyList
    }
}
