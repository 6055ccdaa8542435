/*
 * Keeps one process-wide mutable word URL that any caller may set or read.
 */
package com.fenritec.index.fragments

object GuideToWeixin {
    private val TAG = javaClass.simpleName

    var lastWordUrl: String? = null
}
