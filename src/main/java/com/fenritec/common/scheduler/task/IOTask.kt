package com.fenritec.common.scheduler.task

/** Work for [com.fenritec.common.scheduler.RxScheduler]: doOnIoThread runs on an IO thread, the callbacks on the main thread. */
abstract class IOTask<T> {
    abstract fun doOnIoThread()
    abstract fun onComplete(t: T)
    abstract fun onFail(e: Throwable)
}
