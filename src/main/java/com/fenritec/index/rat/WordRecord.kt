/*
 * Holds the game state shared by every rat tile as a process-wide singleton: the word bean being
 * practised, the current target character and its index, the right-tap count and the missed
 * targets. getwordPronounce advances the target one character per call, and isPlayComplete tests
 * whether the last one is reached. randomSting draws a character from the word that differs from
 * the target where it can.
 */
package com.fenritec.index.rat

import android.util.Log
import com.fenritec.common.utils.ZDLog
import java.util.Random

object WordRecord {
    private val TAG = WordRecord::class.java.getSimpleName()

    var wordRecord: IteracyLeftViewBean? = null

    /**
     * A placeholder held until getwordPronounce first finds an index within the word; while it
     * stands, randomSting returns it unchanged.
     */
    var wordPronounce: String = "mydefault"

    /**
     * Starts at -1 so that the first getwordPronounce call moves to index 0.
     */
    var wordIndex: Int = -1

    var rightTotal: Int = 0

    var recordClickError: MutableSet<String> = mutableSetOf<String>()

    fun getWordLength(): Int = wordRecord?.words?.word?.let { it.length } ?: 0

    /**
     * The index advances first, then the character is read. For "ABC", successive calls give A, B,
     * C; a fourth call moves wordIndex to 3 but returns C again, because an out-of-range index
     * leaves wordPronounce as it was.
     */
    fun getwordPronounce(): String {
        wordIndex++
        if (wordRecord != null) {
            if (wordIndex <= (wordRecord!!.words?.word?.length ?: 0) - 1) {
                wordPronounce = wordRecord!!.words?.word?.get(wordIndex).toString()
            }
        }
        if (wordRecord == null) {
            ZDLog.d(TAG, "wordRecord == null wordPronounce =$wordPronounce")
        } else {
            ZDLog.d(TAG, "wordRecord != null wordPronounce =$wordPronounce")

        }
        return wordPronounce
    }

    /**
     * True only when wordIndex is exactly the last index. With no bean the length is 0, so this is
     * true while wordIndex is still -1, and an index run past the end makes it false again.
     */
    fun isPlayComplete(): Boolean {
        val wordlength = wordRecord?.words?.word?.length ?: 0
        return if (wordlength == wordIndex + 1) {
            true
        } else {
            false
        }
    }

    fun randomSting(): String {
        //避免一开始时
        if (wordPronounce.equals("mydefault")) {
            Log.d(TAG, "wordPronounce.equals randomSting =$wordPronounce")
            return wordPronounce
        }
        // Only the first five characters (all of a shorter word) can be drawn, and redrawing
        // continues until one differs from wordPronounce; a one-character word has no other.
        val random = Random().nextInt(getWordLength().coerceIn(1, 5))
        // With a null word, getWordLength is 0 and the bound becomes 1, so index 0 is asked of
        // null; that yields null, which toString below turns into the text "null".
        val randomstring = wordRecord?.words?.word?.get(random)
        ZDLog.d(TAG, "randomstring =$randomstring")
        if (!wordPronounce.equals(randomstring)) {
            ZDLog.d(TAG, "randomstring equals =$randomstring")
        }
        // The comparison is on the String form because randomstring is a Char?. For example, with
        // target "B" in "ABC", this recurses until A or C is drawn.
        if (wordPronounce.equals(randomstring.toString()) && getWordLength() > 1) {
            return randomSting()
        } else {
            ZDLog.d(TAG, "randomstring =$randomstring")

            return randomstring.toString()
        }

    }
}
