/*
 * Generic server envelope; ZiDianModel treats code 0 as success and data may be null.
 */
package com.fenritec.common.api.entry

class ResultTemplate<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
