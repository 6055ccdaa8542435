/*
 * Nested holders; ListBean carries zi, pinyin, zuci and an isCommon flag that starts false.
 */
package com.fenritec.common.api.entry

class PinYinSortBean {
    class SortlistBean {
        class ListBean {
            var zi: String? = null
            var pinyin: String? = null
            var zuci: String? = null
            var isCommon: Boolean = false
        }
    }
}
