package com.fenritec.common.api.service

import com.fenritec.common.api.entry.OrderBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Orders (PayModel), at ApiImpForWord's base. The body is JSON built by PayModel. */
interface PayService {
    @POST("api/read/pay/createOrder")
    fun createOrder(@Header("token") token: String, @Body body: RequestBody): Observable<PayResult<OrderBean>>

    @POST("api/read/pay/queryOrder")
    fun queryOrder(@Header("token") token: String, @Body body: RequestBody): Observable<PayResult<String>>
}
