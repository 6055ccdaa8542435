/*
 * Drives one practise rat through its states: Cry and Smile raise the rat, play a sound and a
 * Lottie result, ratUp only raises it with its word, and resetRat returns it to the hole. status
 * holds the last state entered and picks the sound in playMusic.
 */
package com.fenritec.ratpractise.customview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.ratpractise.R

class CPractiseRatView : CRatBaseView {
    private val Tag = "CRatView"
    var status =RatStatus.INIT
    var myword = ""

    enum class RatStatus {
        CRY,
        SMILE,
        UP,
        INIT
    }

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun Cry() {
        status = RatStatus.CRY
      setRatDrawable(R.drawable.practise_rat_upcry)
        playMusic(status)
        // Cry swaps in the error assets, while Smile keeps the default success ones.
        isShowLottie(true, "error/images", "error/data.json")
        isShowWord(true)

    }

    fun Smile() {
        status = RatStatus.SMILE
        setRatDrawable(R.drawable.practise_rat_up)
        playMusic(status)
        isShowLottie(true)
        isShowWord(true)
    }

    fun ratUp() {
        status = RatStatus.UP
        isShowWord(true)
        setRatDrawable(R.drawable.practise_rat_up)
    }

    fun resetRat() {
        status = RatStatus.INIT
        setRatDrawable(R.drawable.practise_hole)
        myword = ""
        isShowLottie(false)
        isShowWord(false)
    }

    fun isWordRight(rightWord: String): Boolean {
        // Copies the shown text into myword and compares it exactly, case included, with
        // rightWord; for example, a shown "Cat" against "cat" gives false.
        myword = wordView?.text.toString()
        return rightWord.equals(myword)
    }

    fun playMusic(status: RatStatus) {
        // The raw resource id is looked up in the com.fenritec.shizi package. UP and INIT keep the
        // rat_hit sound.
        var uri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.rat_hit)
        when (status) {
            RatStatus.CRY -> uri =
                Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.mushroom_hit)
            RatStatus.SMILE -> uri =
                Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.rat_hit)
            else -> {}
        }
        // CRY plays mushroom_hit, and SMILE, UP and INIT all end up with rat_hit.
        TTSMediaPlayer.getIntance().play(uri)
    }


}
