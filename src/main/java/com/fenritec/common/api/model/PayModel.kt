/*
 * Sends payment-order requests to create and query orders, and hands each result to a RspListener.
 * Both methods build a JSON string by hand, wrap it in a UTF-8 JSON RequestBody, and call
 * PayService from ApiImpForWord with the token. The call runs on the io scheduler, and its result
 * is observed on the Android main thread through backgroundToMain. Success goes to onComplete; an
 * error is logged, reported through ClientLogReporter and then passed to onFail.
 */
package com.fenritec.common.api.model

import android.util.Log

import com.fenritec.common.api.ApiImpForWord
import com.fenritec.common.api.entry.OrderBean
import com.fenritec.common.api.interceptor.ClientLogReporter
import com.fenritec.common.api.service.PayResult
import com.fenritec.common.api.service.PayService
import com.fenritec.common.callback.RspListener
import com.fenritec.common.utils.NetworkUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object PayModel {
    fun createOrder(productid: String, price: Long, productdetail: String, token: String, listener: RspListener<PayResult<OrderBean>>){
        // productid and productdetail go through JSONObject.quote, which adds the surrounding
        // quotes and escapes characters such as quotes and backslashes. price is written as a JSON
        // string, so 1200 becomes "price":"1200".
        val json: String = "{\n" +
                "\t\"productid\":${JSONObject.quote(productid)},\n" +
                "\t\"price\":\"$price\",\n" +
                "\t\"clientip\":\"${NetworkUtils.getIPAddress(true)}\",\n" +
                "\t\"productdetail\":${JSONObject.quote(productdetail)},\n" +
                "\t\"apppackage\":\"com.lzt.shizi\"\n" +
                "}"
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        ApiImpForWord
            .getInstance()
            .getService(PayService::class.java)
            .createOrder(token,requestBody)
            .backgroundToMain()
            .subscribe({
                listener.onComplete(it)
            }, {
                // The error is logged and reported before the listener sees it, so both records
                // exist even if onFail throws.
                Log.e("lmsData", "createOrder onFail", it)
                ClientLogReporter.report("ERROR", "PayModel", "createOrder fail: $it")
                listener.onFail(it)
            }
            )
    }

    fun queryOrder(payOrderId: String, mchid: String, token: String, listener: RspListener<PayResult<String>>){
        // payOrderId and mchid are escaped with JSONObject.quote; appid is a fixed literal.
        val json: String = "{\"orderid\":${JSONObject.quote(payOrderId)},\"appid\":\"YOUR_WECHAT_APP_ID\",\"mchid\":${JSONObject.quote(mchid)}}"
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        ApiImpForWord
            .getInstance()
            .getService(PayService::class.java)
            .queryOrder(token,requestBody)
            .backgroundToMain()
            .subscribe({
                listener.onComplete(it)
            },{
                Log.e("lmsData", "queryOrder onFail", it)
                ClientLogReporter.report("ERROR", "PayModel", "queryOrder fail: $it")
                listener.onFail(it)
            })
    }
    /**
     * Network work runs on the io scheduler and listener callbacks run on the main thread, so
     * listeners may update views directly.
     */
    private fun <T> Observable<T>.backgroundToMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
