/*
 * Retrofit declaration of the ad-configuration GET, returning an Observable of
 * ResultTemplate<TAdConfig> for an appid and platform; its header accepts cached responses up to
 * 600 seconds old.
 */
package com.fenritec.common.api.service

import com.fenritec.common.api.entry.ResultTemplate
import com.fenritec.common.api.entry.TAdConfig

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface AdconfigService {
    @GET("/api/read/reader/config/adconfig")
    @Headers("Cache-Control: max-age=" + 10 * 60)
    fun getAdConfig(@Query("appid") appid: String, @Query("platform") plauform: String): Observable<ResultTemplate<TAdConfig>>
}
