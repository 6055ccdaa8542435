package com.fenritec.common.callback;

/** Result of a request: onComplete with the response, or onFail with the error. */
public interface RspListener<T> {
    void onComplete(T t);

    void onFail(Throwable t);
}
