package com.fenritec.common.scheduler

import com.fenritec.common.scheduler.task.IOTask
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxScheduler {

    /**
     * Runs task.doOnIoThread() on the IO scheduler, then task.onComplete (with Unit: the tasks
     * return nothing) or task.onFail with what it threw, on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> doOnIoThread(task: IOTask<T>) {
        Completable.fromAction { task.doOnIoThread() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ task.onComplete(Unit as T) }, { task.onFail(it) })
    }
}
