/*
 * Keeps the highest level reached in an SPUtils store, returning 1 when nothing is saved and
 * writing only larger values.
 */
package com.fenritec.ratpractise.level

import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog

class GameLevelSP {
    val mTag = "GameLevelSP"
    val sp: SPUtils = SPUtils.getInstance("GameLevelSP")
    val spKey = "level"
    val defaultIndex = 1  // 默认值
    fun getLevel(): Int {
        ZDLog.d(mTag, "sp=${sp.getInt(spKey, defaultIndex)}")
        return sp.getInt(spKey, defaultIndex)
    }
    fun putLevel(level: Int) {
        // The stored value never decreases: with 3 saved, putLevel(2) or putLevel(3) changes
        // nothing.
        if (level > getLevel()) {
            sp.put(spKey, level)
            ZDLog.d(mTag, "putSpindex indexTempSet=${sp.getInt(spKey, defaultIndex)}")
        } else{
            ZDLog.d(mTag, "level > saveLevel")
        }
    }
}
