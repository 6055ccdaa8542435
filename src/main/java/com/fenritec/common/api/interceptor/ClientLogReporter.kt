package com.fenritec.common.api.interceptor

import android.util.Log

/** Client error report; kept local: written to the log. */
object ClientLogReporter {
    fun report(level: String, tag: String, msg: String) {
        Log.println(if (level == "ERROR") Log.ERROR else Log.INFO, tag, msg)
    }
}
