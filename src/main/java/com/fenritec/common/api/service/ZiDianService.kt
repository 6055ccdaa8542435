/*
 * Retrofit description of the lookup: a GET that sends the character as the word query parameter
 * and is answered as a ResultTemplate holding a list of strings.
 */
package com.fenritec.common.api.service

import com.fenritec.common.api.entry.ResultTemplate
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ZiDianService {
    @GET("api/read/zidian/getIdiomList")
    fun getIdiomList(@Query("word") word: String): Observable<ResultTemplate<List<String>>>
}
