/*
 * Maps a 1-based global game level onto six picture puzzles played in the order of
 * listPizzleSequence, each taking as many levels as its count in puzzleMap. getDrawableID turns a
 * level into the drawable of one piece by subtracting counts until the remainder fits a puzzle.
 * getPuzzleSaveMax takes the level from GameLevelSP().getLevel() and, for a named puzzle, returns
 * one of three things: the zero-based position of the piece belonging to the level before the
 * current one, the full count once that puzzle is passed, or defaultIndex. Both methods depend on
 * the name order, the counts and the six drawable lists staying in step.
 */
package com.fenritec.ratpractise.level

import com.fenritec.common.utils.ZDLog
import com.fenritec.ratpractise.R

/**
 * Holds no saved state of its own; every call works from the fixed tables below, and
 * getPuzzleSaveMax builds a new GameLevelSP each time it runs.
 */
class PuzzleSp {
    val mTag: String = "PuzzleSp"
    /**
     * Both methods walk this from index 0 and add up the counts of earlier entries, so reordering
     * it changes which levels belong to which puzzle. Its strings are the keys of puzzleMap and
     * the values spKey is matched against.
     */
    val listPizzleSequence = listOf("dijia",
        "xiaofeixia",
        "xiaoma",
        "heimao",
        "labeixiaoxin",
        "kenan")
    /**
     * Levels per puzzle. The cumulative ends are 12, 21, 35, 46, 58 and 66, so level 22, for
     * instance, is the first level of xiaoma. Every lookup uses !!, so a name missing here throws
     * NullPointerException.
     */
    val puzzleMap= mapOf("dijia" to 12,
        "xiaofeixia" to 9,
        "xiaoma" to 14,
        "heimao" to 11,
        "labeixiaoxin" to 12,
        "kenan" to 8)
    /**
     * Returned at level 1, for an unknown key, and for a non-first puzzle while the level is at or
     * before that puzzle's first level.
     */
    val defaultIndex = -1

    /**
     * getDrawableID indexes this by level minus one, and both of its fallbacks return its first
     * entry.
     */
    var dijiaListDrawID : List<Int> = listOf(R.drawable.dijia_1,
        R.drawable.dijia_2,
        R.drawable.dijia_3,
        R.drawable.dijia_4,
        R.drawable.dijia_5,
        R.drawable.dijia_6,
        R.drawable.dijia_7,
        R.drawable.dijia_8,
        R.drawable.dijia_9,
        R.drawable.dijia_10,
        R.drawable.dijia_11,
        R.drawable.dijia_12)

    /**
     * Holds nine entries, matching the count of 9, with xiaofeixia_6 absent; lookups are by
     * position, so level 18 (position 6) gives xiaofeixia_7.
     */
    var xiaofeixiaListDrawID = listOf(R.drawable.xiaofeixia_1,
        R.drawable.xiaofeixia_2,
        R.drawable.xiaofeixia_3,
        R.drawable.xiaofeixia_4,
        R.drawable.xiaofeixia_5,
        R.drawable.xiaofeixia_7,
        R.drawable.xiaofeixia_8,
        R.drawable.xiaofeixia_9,
        R.drawable.xiaofeixia_10)

    var xiaomaListDrawID = listOf(R.drawable.xiaoma_1,
        R.drawable.xiaoma_2,
        R.drawable.xiaoma_3,
        R.drawable.xiaoma_4,
        R.drawable.xiaoma_5,
        R.drawable.xiaoma_6,
        R.drawable.xiaoma_7,
        R.drawable.xiaoma_8,
        R.drawable.xiaoma_9,
        R.drawable.xiaoma_10,
        R.drawable.xiaoma_11,
        R.drawable.xiaoma_12,
        R.drawable.xiaoma_13,
        R.drawable.xiaoma_14)

    /**
     * Eleven entries for heimao's count of 11; level 36 is the first level past 35 and maps to
     * heimao1.
     */
    var heimaoListDrawID = listOf(R.drawable.heimao1,
        R.drawable.heimao2,
        R.drawable.heimao3,
        R.drawable.heimao4,
        R.drawable.heimao5,
        R.drawable.heimao6,
        R.drawable.heimao7,
        R.drawable.heimao8,
        R.drawable.heimao9,
        R.drawable.heimao10,
        R.drawable.heimao11)

    var labeixiaoxinListDrawID = listOf(R.drawable.labeixiaoxin1,
        R.drawable.labeixiaoxin2,
        R.drawable.labeixiaoxin3,
        R.drawable.labeixiaoxin4,
        R.drawable.labeixiaoxin5,
        R.drawable.labeixiaoxin6,
        R.drawable.labeixiaoxin7,
        R.drawable.labeixiaoxin8,
        R.drawable.labeixiaoxin9,
        R.drawable.labeixiaoxin10,
        R.drawable.labeixiaoxin11,
        R.drawable.labeixiaoxin12)

    /**
     * Levels 59 to 66 map to these eight entries, so level 66 gives kenan8; any higher level falls
     * back to the first dijia drawable.
     */
    var kenanListDrawID = listOf(R.drawable.kenan1,
        R.drawable.kenan2,
        R.drawable.kenan3,
        R.drawable.kenan4,
        R.drawable.kenan5,
        R.drawable.kenan6,
        R.drawable.kenan7,
        R.drawable.kenan8)

    /*
    关卡计数，获取应该保存的最大的关卡数
     */
    fun getPuzzleSaveMax(spKey:String): Int {
        // The result follows whatever level GameLevelSP reports at call time, since nothing is
        // cached between calls.
        val levelIndex: Int = GameLevelSP().getLevel()
        // Level 1 gives defaultIndex for every key, before any per-puzzle branch runs.
        if(levelIndex == 1){
            return defaultIndex
        }
        // Each later branch subtracts the counts of all earlier puzzles to get tmp, the 1-based
        // position of the current level inside the asked puzzle. tmp - 2 is then the zero-based
        // position of the previous level's piece. A key matching no entry falls out of the when to
        // defaultIndex.
        when(spKey){
            listPizzleSequence[0] ->{
            // Dijia returns levelIndex - 2, so level 5 gives 3, and later branches return their
            // offset less 2.
            if (levelIndex > puzzleMap.get(spKey)!! ) {
                // Past the puzzle the full count is returned, not the last zero-based position.
                // Level 12 gives 10 while level 13 gives 12.
                return puzzleMap.get(spKey)!!
            }else{
                // Level 2 gives 0. A level of 0 or below passes the level-1 check and gives a
                // negative value, for example -2 at level 0.
                return levelIndex - 2
            }
        }
            listPizzleSequence[1] ->{
                // Example: level 15 gives 1, level 22 or higher gives 9, and level 13 or below
                // gives defaultIndex.
                val tmp = levelIndex - puzzleMap.get(listPizzleSequence.get(0))!!
                // Level 21, the puzzle's last level, still goes through tmp and returns 7; the
                // count is returned only from the next level on.
                if (levelIndex > puzzleMap.get(spKey)!! + puzzleMap.get(listPizzleSequence.get(0))!! ) {
                    return puzzleMap.get(spKey)!!
                }else if (tmp > 1){
                    return tmp - 2
                }
            }

            listPizzleSequence[2] ->{
                // Example: level 25 gives 25 - 12 - 9 - 2 = 2, and level 36 or higher gives the
                // full 14.
                val tmp = levelIndex - puzzleMap.get(listPizzleSequence.get(0))!!- puzzleMap.get(listPizzleSequence.get(1))!!
                // Logging only; whichever key is asked, it prints just the first two puzzle
                // counts.
                ZDLog.d(mTag,"gameLevel= "+levelIndex+
                        "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                        "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                        "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                if (levelIndex > puzzleMap.get(spKey)!! +
                    puzzleMap.get(listPizzleSequence.get(0))!! +
                    puzzleMap.get(listPizzleSequence.get(1))!! ) {
                    ZDLog.d(mTag,"return puzzleMap.get(spKey) gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return puzzleMap.get(spKey)!!
                }else if (tmp > 1){
                    ZDLog.d(mTag,"return gameLevel -1 ="+(levelIndex-1)+
                            "gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return tmp - 2
                }
            }
            listPizzleSequence[3] ->{
                // Here tmp is level - 35. Level 40 gives tmp 5 and returns 3, and any level above
                // 46 returns the count 11.
                val tmp = levelIndex - puzzleMap.get(listPizzleSequence.get(0))!!- puzzleMap.get(listPizzleSequence.get(1))!!-
                        puzzleMap.get(listPizzleSequence.get(2))!!
                ZDLog.d(mTag,"gameLevel= "+levelIndex+
                        "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                        "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                        "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                if (levelIndex > puzzleMap.get(spKey)!! +
                    puzzleMap.get(listPizzleSequence.get(0))!! +
                    puzzleMap.get(listPizzleSequence.get(1))!! +
                    puzzleMap.get(listPizzleSequence.get(2))!! ) {
                    ZDLog.d(mTag,"return puzzleMap.get(spKey) gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return puzzleMap.get(spKey)!!
                }else if (tmp > 1){
                    ZDLog.d(mTag,"return gameLevel -1 ="+(levelIndex-1)+
                            "gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return tmp - 2
                }
            }
            listPizzleSequence[4] ->{
                // Here tmp is level - 46. Level 50 returns 2, level 58 returns 10, and level 59 or
                // higher returns 12.
                val tmp = levelIndex - puzzleMap.get(listPizzleSequence.get(0))!!- puzzleMap.get(listPizzleSequence.get(1))!!-
                        puzzleMap.get(listPizzleSequence.get(2))!!- puzzleMap.get(listPizzleSequence.get(3))!!
                ZDLog.d(mTag,"gameLevel= "+levelIndex+
                        "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                        "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                        "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                if (levelIndex > puzzleMap.get(spKey)!! +
                    puzzleMap.get(listPizzleSequence.get(0))!! +
                    puzzleMap.get(listPizzleSequence.get(1))!! +
                    puzzleMap.get(listPizzleSequence.get(2))!!+
                    puzzleMap.get(listPizzleSequence.get(3))!!) {
                    ZDLog.d(mTag,"return puzzleMap.get(spKey) gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return puzzleMap.get(spKey)!!
                }else if (tmp > 1){
                    ZDLog.d(mTag,"return gameLevel -1 ="+(levelIndex-1)+
                            "gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return tmp - 2
                }
            }
            listPizzleSequence[5] ->{
                // The five earlier counts sum to 58, so level 60 gives 0 and level 67 or higher
                // gives 8.
                val tmp = levelIndex - puzzleMap.get(listPizzleSequence.get(0))!!- puzzleMap.get(listPizzleSequence.get(1))!!-
                        puzzleMap.get(listPizzleSequence.get(2))!!- puzzleMap.get(listPizzleSequence.get(3))!!-
                        puzzleMap.get(listPizzleSequence.get(4))!!
                ZDLog.d(mTag,"gameLevel= "+levelIndex+
                        "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                        "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                        "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                if (levelIndex > puzzleMap.get(spKey)!! +
                    puzzleMap.get(listPizzleSequence.get(0))!! +
                    puzzleMap.get(listPizzleSequence.get(1))!! +
                    puzzleMap.get(listPizzleSequence.get(2))!!+
                    puzzleMap.get(listPizzleSequence.get(3))!! +
                    puzzleMap.get(listPizzleSequence.get(4))!!) {
                    ZDLog.d(mTag,"return puzzleMap.get(spKey) gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return puzzleMap.get(spKey)!!
                }else if (tmp > 1){
                    ZDLog.d(mTag,"return gameLevel -1 ="+(levelIndex-1)+
                            "gameLevel= "+levelIndex+
                            "puzzleMap.get(spKey)="+ puzzleMap.get(spKey).toString()+
                            "puzzleMap.get(\"dijia\")="+puzzleMap.get(listPizzleSequence.get(0)).toString()+
                            "puzzleMap.get(\"xiaofeixia\")="+puzzleMap.get(listPizzleSequence.get(1)).toString())
                    return tmp - 2
                }
            }
        }


        // Reached for an unmatched key, and for a non-dijia branch whose level has not passed the
        // puzzle's first level.
        return defaultIndex
    }


    /**
     * The outer loop restarts the subtraction from level on each pass, and the inner loop can look
     * one puzzle further each time, so the first pass that places the level returns it. Level 0 or
     * below makes the first lookup throw IndexOutOfBoundsException. Levels above 66 return the
     * first dijia drawable.
     */
    fun getDrawableID(level: Int): Int {
        var tmpID = 0
        var levelIndex: Int = level
        // Same order as listPizzleSequence, so listOflist[k] holds the pieces of the puzzle named
        // at index k.
        val listOflist = listOf(
            dijiaListDrawID,
            xiaofeixiaListDrawID,
            xiaomaListDrawID,
            heimaoListDrawID,
            labeixiaoxinListDrawID,
            kenanListDrawID
        )
        var levelTemp:Int = 0

        for (index in listPizzleSequence.indices){
            if (index == 0){
                // In the first puzzle, the level is its own 1-based position, so level 1 gives
                // dijia_1 and level 12 gives dijia_12.
                if(level <= puzzleMap.get(listPizzleSequence.get(index))!!){
                    return listOflist[index][levelIndex - 1]
                }
            }else{
                // Reset on every outer pass because the inner loop subtracts from it.
                levelTemp = level
                var resultOut = false
                if(index >= 0){

                    for (i in 0.. index){
                         // After counts 0..i are subtracted, levelTemp is the level's 1-based
                         // position in puzzle i+1 if the level lies there. Level 30, for example,
                         // gives 18 after i = 0, which exceeds 9, then 9 after i = 1, which fits
                         // xiaoma and yields xiaoma_9.
                         levelTemp = levelTemp - puzzleMap.get(listPizzleSequence.get(i))!!
                        ZDLog.d(mTag,"index="+index+"i="+i+"level="+level+"levelTemp="+levelTemp+"levelIndex="+levelIndex)
                        ZDLog.d(mTag,"listPizzleSequence.get(i)="+listPizzleSequence.get(i)+
                                "puzzleMap.get(listPizzleSequence.get(i))!!="+puzzleMap.get(listPizzleSequence.get(i))!!)
                        // At i = 5 there is no next puzzle, so the level lies past all 66 and the
                        // first dijia drawable is used. Only the last outer pass gets this far, as
                        // for level 70.
                        if (i + 1 >= listPizzleSequence.size){
                            ZDLog.d(mTag," i+1=${i + 1} >= listPizzleSequence.size= ${listPizzleSequence.size}")
                            tmpID =  dijiaListDrawID[0]
                            break
                        }
                        ZDLog.d(mTag,"levelTemp=${levelTemp}"+
                                "puzzleMap.get(listPizzleSequence.get(i+1))!!="+puzzleMap.get(listPizzleSequence.get(i+1))!!)
                        // levelTemp is at least 1 here. Either the previous step found it above
                        // that puzzle's count, or, at i = 0, level is already above 12.
                        if (levelTemp <= puzzleMap.get(listPizzleSequence.get(i+1))!!){
                            ZDLog.d(mTag,"levelTemp<=")
                            // A new local that shadows the outer levelIndex; it holds the
                            // zero-based position within puzzle i+1.
                            var levelIndex = levelTemp - 1
                            // Covers a count in puzzleMap larger than its list. Such a level gets
                            // the first dijia drawable instead of an index error.
                            if (levelIndex >= listOflist[i+1].size){
                                ZDLog.d(mTag," levelIndex -1=$levelIndex >= listOflist[i+1].size= ${listOflist[i+1].size}")
                                tmpID =  dijiaListDrawID[0]
                                break
                            }
                            // Only a real match sets this flag. After either fallback the outer
                            // loop carries on with the next index.
                            resultOut = true
                            tmpID =  listOflist[i+1][levelIndex]
                            break
                        }else{
                            if (i == index){
                                //已处理到当前index，退出循环
                                break
                            }
                            continue
                        }
                    }
                }
                // On a miss the outer loop moves to the next index and repeats the subtraction
                // from the start, with one more puzzle in range.
                if(resultOut){
                    return tmpID
                }

            }
        }

        // Reached only when no pass matched. By then a fallback has set tmpID to the first dijia
        // drawable.
        return tmpID
    }


}
