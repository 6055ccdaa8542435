/*
 * Checks whether the current system time is later than a fixed date string.
 */
package com.fenritec.common.utils.constant

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object CompareTimes {
    /**
     * 固定的日期类型与现在的时间比较,//真为过期，否则没过期
     */
    @Throws(ParseException::class)
    fun compareTimeWithNow(fixDateString: String): Boolean {
        val dtf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        // Text that does not fit the pattern makes parse throw ParseException to the caller.
        val date: Date = dtf.parse(fixDateString)
        val currData = Calendar.getInstance().time //获取当前系统时间
        return currData.after(date) //是否在指定时间的后面,是就过期
    }
}
