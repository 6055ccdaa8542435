package com.fenritec.common.api.service

/** Order answer: code 0 is success; queryOrder's data is "SUCCESS" once paid. */
class PayResult<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
