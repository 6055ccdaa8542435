/*
 * Fetches the server word list and hands it to a callback: the Retrofit call runs on the IO
 * scheduler and the listener is called back on the main thread.
 */
package com.fenritec.common.api.model;

import com.fenritec.common.api.ApiImpForWord;
import com.fenritec.common.api.entry.IteracyWords;
import com.fenritec.common.api.entry.ResultTemplate;
import com.fenritec.common.api.service.IteracyService;
import com.fenritec.common.callback.RspListener;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Java on purpose: Kotlin callers pass RspListener<ResultTemplate<List<..>>> and
 * RspListener<ResultTemplate<MutableList<..>>>, and a Java List type argument accepts both.
 */
public class IteracyModel {
    /**
     * The whole ResultTemplate goes to onComplete without checking its code, so the caller must
     * inspect code and data itself; network and parse errors go to onFail.
     */
    public static void getwordList(String token, String channel, String version,
                                   RspListener<ResultTemplate<List<IteracyWords>>> listener) {
        ApiImpForWord.getInstance()
                .getService(IteracyService.class)
                .getIteracywordlist(token, channel, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onComplete, listener::onFail);
    }
}
