/*
 * Holds an insertion-ordered map from each character of the light exercise to a frame drawable and
 * finds entries by position. LightPlayFragment fills the map once in setupViews, then reads the
 * word and drawable at its current wordIndex.
 */
package com.fenritec.module_exercises.fragments

import android.content.Context

import com.fenritec.common.utils.ZDLog
import com.fenritec.module_exercises.R

import java.util.LinkedHashMap

class LightteacherDrawbleIDManger {

    private var TAG = "LightteacherDrawbleIDManger"
    val wordAnimMap: MutableMap<String, Int> = LinkedHashMap<String, Int>()

    /**
     * 初始化顺序
     */
    fun initDrawbleId() {
        // Filling only when the map is empty makes repeated calls harmless. The LinkedHashMap
        // keeps this order, which fixes each word's position from 0 to 4.
        if (wordAnimMap.isEmpty()) {
            wordAnimMap["共"] = R.drawable.am_gonghe_frame
            wordAnimMap["字"] = R.drawable.am_hanzi_frame
            wordAnimMap["美"] = R.drawable.am_meili_frame
            wordAnimMap["平"] = R.drawable.am_pingan_frame
            wordAnimMap["山"] = R.drawable.am_shan_frame
        }
    }

    /*
    *
    * 作用：获取转换后的图片
    *  最终处理结果 <word,drawid>
    * indexBoder:target word index proportion in wordAnimMap
    * 超出范围时返回最后一项
    * */
    fun getTransdrawable(indexBoder: Int, context: Context): Pair<String?, Int?> {
        var word: String? = null
        var drawableId: Int? = null

        var index = 0
        // Keeps the last entry seen and stops at the matching position. An index past the end (for
        // example 7 with five entries) or a negative index ends on the last entry, and an empty
        // map gives (null, null).
        for (entry in wordAnimMap.entries) {
            word = entry.key
            drawableId = entry.value
            if (index == indexBoder) {
                //目标项
                break
            }
            index++
        }

        ZDLog.d(TAG, "\"word = ${word}" + "id=$drawableId" + "boder=$indexBoder" + "\"")

       return Pair(word,drawableId)

    }

}
