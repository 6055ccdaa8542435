/*
 * Runs one practice round. It picks a background from RandomRatBackground and schedules the
 * current word's audio 200 ms after setup. It shows two rats in distinct holes, one carrying the
 * correct word and one a random word. randomHole and randomType hold the last pick, which the
 * recursive pickers refuse to repeat. showCompleteDiag reports correct and wrong counts from
 * WordRecord. Its confirm action moves to the envelope guide, and its cancel action returns to the
 * study graph.
 */
package com.fenritec.index.fragments

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.view.CustomCompleteDialog
import com.fenritec.index.R
import com.fenritec.index.rat.CustomRatIteracyView
import com.fenritec.index.rat.WordRecord
import com.fenritec.index.viewmodel.BushouGroupViewModel
import java.util.Random

class PracticeFragment : BaseFragment<BushouGroupViewModel>() {

    /**
     * Last hole chosen. Because it starts at 0, the first pick in a fresh fragment comes from
     * holes 1–4.
     */
    var randomHole:Int = 0
    var gameRandom = Random()
    /**
     * Last rat type chosen; randomRatType never returns this same value.
     */
    var randomType:String = "right"

    companion object {
        fun newInstance(): PracticeFragment {
            return PracticeFragment()
        }
    }


    override fun getContentLayoutId() = R.layout.fragment_practice

    override fun setupViews() {
        // Only values 0 and 1 set a background; any other value leaves the layout's own
        // background.
        when (RandomRatBackground.randomRatBackground) {
            0 ->  requireView().findViewById<ConstraintLayout>(R.id.fragment_practice).background = activity?.getDrawable(R.drawable.grassland_seen_land)
            1 -> requireView().findViewById<ConstraintLayout>(R.id.fragment_practice).background = activity?.getDrawable(R.drawable.practise_bamboo_bg)
        }
        val rightWord = WordRecord.getwordPronounce()
        // Audio is sent as a delayed message rather than played here; onDestroy removes it if it
        // has not fired.
        pronounceHandler.sendEmptyMessageDelayed(MSG_WHAT_PRONOUNCE, 200)
        // Two rats, each in a distinct hole 0–4. randomRatType alternates, so with randomType
        // starting at "right" the first rat gets a random word and the second gets the correct
        // word rightWord.
        for (index in 1..2){
            randomType = randomRatType()
            randomHole = randomHole(5)
            Log.d("jdoe",randomHole.toString())
            when (randomHole){
                0->{requireView().findViewById<CustomRatIteracyView>(R.id.ratid0).controlVisble(true)
                    if (randomType == "right") { requireView().findViewById<CustomRatIteracyView>(R.id.ratid0).setWord(rightWord)} else requireView().findViewById<CustomRatIteracyView>(R.id.ratid0).setWord(WordRecord.randomSting())}
                1->{
                    requireView().findViewById <CustomRatIteracyView>(R.id.ratid1).controlVisble(true)
                    if (randomType == "right") {requireView().findViewById<CustomRatIteracyView>(R.id.ratid1).setWord(rightWord)} else requireView().findViewById<CustomRatIteracyView>(R.id.ratid1).setWord(WordRecord.randomSting())}
                2->{requireView().findViewById<CustomRatIteracyView>(R.id.ratid2).controlVisble(true)
                    if (randomType == "right") {requireView().findViewById<CustomRatIteracyView>(R.id.ratid2).setWord(rightWord)} else requireView().findViewById<CustomRatIteracyView>(R.id.ratid2).setWord(WordRecord.randomSting())}
                3->{requireView().findViewById<CustomRatIteracyView>(R.id.ratid3).controlVisble(true)
                    if (randomType == "right") {requireView().findViewById<CustomRatIteracyView>(R.id.ratid3).setWord(rightWord)} else requireView().findViewById<CustomRatIteracyView>(R.id.ratid3).setWord(WordRecord.randomSting())}
                4->{requireView().findViewById<CustomRatIteracyView>(R.id.ratid4).controlVisble(true)

                    if (randomType == "right") { requireView().findViewById<CustomRatIteracyView>(R.id.ratid4).setWord(rightWord)} else requireView().findViewById<CustomRatIteracyView>(R.id.ratid4).setWord(WordRecord.randomSting())
                }}
        }
    }

    /**
     * Message code checked in handleMessage; any other what value is ignored.
     */
    var MSG_WHAT_PRONOUNCE = 1
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val pronounceHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == MSG_WHAT_PRONOUNCE) {
                onPronounce()
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        TTSMediaPlayer.getIntance().Stop()

        // Clearing all pending messages keeps onPronounce from running after the fragment is
        // destroyed.
        pronounceHandler.removeCallbacksAndMessages(null)
    }


    private fun onPronounce() {

        // Plays nothing once wordIndex passes the last character of the word. For example, with a
        // 3-character word, indexes 0–2 play and 3 returns. A null word gives a limit of -1, so no
        // index at or above 0 plays.
        if (WordRecord.wordIndex > (WordRecord.wordRecord?.words?.word?.length ?: 0) - 1) return

        val url = WordRecord.wordRecord?.words?.wordurl
        var path: String? = null
        var word: String? = null
        url?.run {
            path = LZTFileUtils.getAppWorkDataPath(this)
            word = LZTFileUtils.parseWordName(this, WordRecord.wordIndex)
        }
        Log.d("PracticeFragment", "PracticeFragment=$path/$word.so1")
        word?.run {
            // Plays the file "<path>/<word>.so1" built from the work-data path and the parsed word
            // name.
            TTSMediaPlayer.getIntance().play("$path/$this.so1")
        }

    }


    /**
     * Draws from 0 until randomBorder - 1 and retries recursively until the result differs from
     * the field. setupViews stores each result back in the field, so the two rats never share a
     * hole.
     */
    private fun randomHole(randomBorder:Int):Int {
        var rHole = gameRandom.nextInt(randomBorder)
        return if (randomHole == rHole){
            randomHole(randomBorder)
        } else {
            rHole
        }
    }

    private fun randomRatType():String {
        // nextInt(2) gives only 0 or 1. Combined with the retry on a match, each call returns the
        // opposite of the current randomType, so the choice strictly alternates.
        var rType = Random().nextInt(2)
        var randomName: String ?= null
        when(rType){
            0 -> randomName = "right"
            1 -> randomName = "wrong"
            else -> randomName = "random"}
        return if (randomType == randomName){
            randomRatType()
        } else {
            randomName
        }
    }

    /**
     * 显示完成弹窗
     */
    fun showCompleteDiag() {
        ZDLog.d(mTag, "WordRecord.rightTotal = " + WordRecord.rightTotal + "WordRecord.getWordLength()=" + WordRecord.getWordLength())

        // Correct count equals word length minus the number of recorded click errors. For example,
        // length 5 with 2 errors passes 3 correct and 2 wrong.
        var dialog = CustomCompleteDialog(
            context, 1,
            WordRecord.getWordLength() - WordRecord.recordClickError.size,
            WordRecord.recordClickError.size, listenerConfirm, listenerCancel
        );

        dialog.show()
    }

    var listenerConfirm =  object : CustomCompleteDialog.onConfirmClickListener {
        override fun onClick(view: View) {
            ZDLog.d(mTag,"PracticeFragment onclick")

            // The click acts only while practiceFragment is current. A click after navigation has
            // left it finds another destination and does nothing. The !! throws if there is no
            // current destination.
            val viewId = findNavController().currentDestination!!.id
            if (viewId == R.id.practiceFragment){

                findNavController().navigate(R.id.action_practiceFragment_to_envelopeFragmentGuide)


            }

        }
    }

    var listenerCancel =  object : CustomCompleteDialog.onCancelClickListener {
        override fun onClick(view: View) {
            ZDLog.d(mTag,"PracticeFragment onclick")

            val viewId = findNavController().currentDestination!!.id
            if (viewId == R.id.practiceFragment){

                // 回到学习识字
                findNavController().popBackStack(R.id.studyIteracyFragment, true)
                // After popping back past studyIteracyFragment inclusively, the graph is replaced
                // with nav_graph_study. Unlike the envelope guide's back button, no explicit
                // navigate follows, so the graph's start destination is shown.
                findNavController().setGraph(R.navigation.nav_graph_study)


            }

        }
    }

}
