/*
 * Holder whose ListBean carries zi, pinyin, zuci and isCommon, false by default.
 */
package com.fenritec.common.api.entry

class QuerybsBean {
    class ListBean {
        var zi: String? = null
        var pinyin: String? = null
        var zuci: String? = null
        var isCommon: Boolean = false
    }
}
