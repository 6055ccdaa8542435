/*
 * Defines the log tag used by every log call in the pay entry activity.
 */
package com.fenritec.shizi.wxapi

internal const val TAG = "WXPayEntryActivity##"
