/*
 * Groups ad configuration calls in one singleton object. initAdconfig and setAdconfig neither
 * store nor use their arguments, so no state carries between calls.
 */
package com.fenritec.common.api.adconfig

import android.content.Context

object AdconfigRecord {

    private var TAG = "AdconfigRecord"

    fun initAdconfig(
        context: Context,
        appNameString: String
    ) {

    }

    fun setAdconfig(
        id: Int,
        appid: String,
        platform: String,
        gdtKaiping: String, gdtNative: String, gdtNativeforex: String,
        toutiaoKaiping: String, toutiaoNative: String, toutiaoNativeex: String,
        aliKaiping: String, aliKaipingnative: String, aliKaipingnativeex: String,
        baiduKaiping: String, baiduKaipingnative: String, baiduKaipingnativeex: String,
        otherEx: String
    ) {
    }

    /**
     * Returns null on every call, so callers must handle a missing map.
     */
    fun getAdconfig(): Map<String, *>? {
        return null
    }

}
