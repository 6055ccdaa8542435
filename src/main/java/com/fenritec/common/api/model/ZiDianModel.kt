/*
 * Wraps ZiDianService.getIdiomList in an Rx chain that fetches on the IO scheduler and calls back
 * on the main thread, unwrapping the ResultTemplate so the listener sees only the list or an
 * error.
 */
package com.fenritec.common.api.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenritec.common.api.ApiImpForWord
import com.fenritec.common.api.service.ZiDianService
import com.fenritec.common.callback.RspListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Words and idioms containing a character; answers only while the owner is not destroyed. */
object ZiDianModel {
    fun getIdiomList(owner: LifecycleOwner, word: String, listener: RspListener<List<String>>) {
        ApiImpForWord.getInstance()
            .getService(ZiDianService::class.java)
            .getIdiomList(word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The state is checked on the main thread just before calling back, so a screen
                // destroyed while the request was in flight gets neither callback; the request
                // itself still runs to the end.
                if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    // Code 0 with null data counts as success with an empty list; any other code
                    // becomes onFail, e.g. code 3 with msg "x" gives the message "getIdiomList
                    // code 3: x".
                    if (it.code == 0) listener.onComplete(it.data ?: emptyList())
                    else listener.onFail(IllegalStateException("getIdiomList code ${it.code}: ${it.msg}"))
                }
            }, {
                if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) listener.onFail(it)
            })
    }
}
