/*
 * Supplies the word list to observers through a LiveData. It reuses the shared GlobalWordData
 * cache when that already holds words, and otherwise fetches the list from IteracyModel and fills
 * the cache. Progress goes out on loadStatus: LOADING first, then LOAD_SUCCESS or LOAD_FAIL.
 */
package com.fenritec.index.viewmodel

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

class RatPractiseViewModel: BaseViewModel(){

    var iteracyList: MutableLiveData<List<IteracyWords>> = MutableLiveData()
    /**
     * Returns the same LiveData at once, while the list arrives later via postValue, so callers
     * must observe it rather than read its value. Each call posts LOADING again, and a cached list
     * is posted as a fresh copy.
     */
    fun getIteracyWordList(): MutableLiveData<List<IteracyWords>> {
        loadStatus.postValue(LoadStatus.LOADING)
        if(GlobalWordData.wordList == null || GlobalWordData.wordList!!.isEmpty()) {

            val channel = Utils.getAppMetaData("UMENG_CHANNEL")
            val versionName = Utils.getAppVersionInfo()

            IteracyModel.getwordList("shizi", channel, versionName,
                object : RspListener<ResultTemplate<List<IteracyWords>>> {
                    override fun onComplete(t: ResultTemplate<List<IteracyWords>>) {
                        // Success needs both code 0 and a non-empty list. A zero code with null or
                        // empty data falls through to LOAD_FAIL and leaves the cache empty, so the
                        // next call fetches again.
                        if (t.code == 0) {
                            val list = t.data
                            if (!list.isNullOrEmpty()) {
                                iteracyList.postValue(list.toMutableList())
                                GlobalWordData.wordList = list.toMutableList()
                                loadStatus.postValue(LoadStatus.LOAD_SUCCESS)
                                return
                            }
                        }
                        loadStatus.postValue(LoadStatus.LOAD_FAIL)
                    }

                    override fun onFail(t: Throwable) {
                        Log.e(mTag, t.message, t)
                        loadStatus.postValue(LoadStatus.LOAD_FAIL)
                    }
                })
        }else{
            iteracyList.postValue(GlobalWordData.wordList!!.toMutableList())
            loadStatus.postValue(LoadStatus.LOAD_SUCCESS)
        }

        return iteracyList
    }

}
