/*
 * Holds a second five-character map from each word to a frame drawable and looks words up by
 * position. The map stays empty until initDrawbleId runs, and its insertion order sets each word's
 * index.
 */
package com.fenritec.module_exercises.fragments

import android.content.Context

import com.fenritec.common.utils.ZDLog
import com.fenritec.module_exercises.R

import java.util.LinkedHashMap

class TeacherDrawbleIDManger {
    private var TAG = "AmDrawbleIDManger"
    val wordAnimMap: MutableMap<String, Int> = LinkedHashMap<String, Int>()

    /**
     * 初始化顺序
     */
    fun initDrawbleId() {
        // The isEmpty guard keeps repeated calls from re-adding entries. The insertion order
        // places 日 at position 0 and 旦 at position 4.
        if (wordAnimMap.isEmpty()) {
            wordAnimMap["日"] = R.drawable.am_sun_frame
            wordAnimMap["一"] = R.drawable.am_one_frame
            wordAnimMap["上"] = R.drawable.am_up_frame
            wordAnimMap["下"] = R.drawable.am_down_frame
            wordAnimMap["旦"] = R.drawable.am_spring_frame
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
        // Linear scan: index 2 returns 上 with am_up_frame, any index outside 0 to 4 returns the
        // last entry, and an empty map gives (null, null).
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
