/*
 * Runs a word-listening round in which a spoken word must be matched by tapping the rat that shows
 * it, with two rats on level 1 and three on higher levels. Once onCompleteDownload runs, it sets
 * the rat count, loads the word lists through initList and posts WHAT_RUN. The handler then calls
 * gameRun, which resets the rats, picks their slots, attaches tap listeners, labels them and
 * speaks the word. A correct tap advances playword and either queues the next round or calls
 * gameEnd. gameEnd compares the score with LOW and then either saves the next level and plays the
 * puzzle reward or shows a result dialog.
 */
package com.fenritec.ratpractise.fragments

import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenritec.common.level.CLevelGenerator
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.viewmodel.RatPractiseViewModel
import com.fenritec.ratpractise.Am.AmPicturePuzzle
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.customview.CPractiseRatView
import com.fenritec.ratpractise.customview.SucessFailedDialog
import com.fenritec.ratpractise.level.GameLevelSP
import java.util.Random

class RatPractiseFragment : GameBaseFragment<RatPractiseViewModel>() {

    /**
     * Index of the current word in rightWordList and rightAudioWordList; showRat also uses it to
     * pick that word's block of wrong words.
     */
    var playword = 0
    /**
     * Rats shown per round; it decides the slot ranges in generatePosition, the right-word index
     * range in showRat() and which wrong-word list initList loads.
     */
    var showRat = 2
    /**
     * Rebuilt by generatePosition each round in slot order; showRat() and setListener walk it, so
     * it must be filled before either runs.
     */
    var listRat: MutableList<CPractiseRatView> = ArrayList()

    val WHAT_RUN = 1
    private var runPending = false
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * gameRun runs on that thread.
     */
    private val gameRun = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_RUN) {
                gameRun()
            }
        }
    }

    companion object {
        fun newInstance(): RatPractiseFragment {
            return RatPractiseFragment()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_ratpractise
    }

    /**
     * showRat must be set before initList, because initList chooses the wrong-word list from it;
     * the first round starts 500 ms later.
     */
    override fun onCompleteDownload() {
        if (gameLevel == 1) {
            showRat = 2
        } else {
            showRat = 3
        }

        view!!.findViewById<ImageView>(R.id.rat_volumn).setOnClickListener {
            // getOrNull keeps the replay button from throwing once playword has moved past the
            // last word.
            rightAudioWordList.getOrNull(playword)?.let { TTSMediaPlayer.getIntance().play(it) }
        }
        initList()
        gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }


    /**
     * Maps slot numbers 0 to 8 onto the nine rat views; any other value adds nothing, which would
     * leave listRat short.
     */
    fun positoinToRatView(positon: Int) {
        when (positon) {
            0 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid0))
            1 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid1))
            2 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid2))
            3 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid3))
            4 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid4))
            5 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid5))
            6 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid6))
            7 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid7))
            8 -> listRat.add(view!!.findViewById<CPractiseRatView>(R.id.ratid8))
        }
    }

    /**
     * Slots come from ranges that do not overlap, so no rat is picked twice: with two rats from
     * 0–4 and 5–8, with three from 0–3, 4–6 and 7–8.
     */
    fun generatePosition() {
        listRat.clear()
        val random = Random()
        random.nextInt(2)
        when (showRat) {
            2 -> {


                val positon0 = random.nextInt(5)
                positoinToRatView(positon0)

                val positon5 = random.nextInt(4) + 5
                positoinToRatView(positon5)

            }
            3 -> {
                val positon0 = random.nextInt(4)
                positoinToRatView(positon0)

                val positon4 = random.nextInt(3) + 4
                positoinToRatView(positon4)

                val positon7 = random.nextInt(2) + 7
                positoinToRatView(positon7)

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending round so none starts while the fragment is paused; onResume queues it again.
        runPending = gameRun.hasMessages(WHAT_RUN)
        gameRun.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Only a round that was still queued at pause is queued again; otherwise the game waits
        // for the next tap.
        if (runPending) gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }

    /**
     * Queued rounds are dropped because gameRun reaches view!! through resetRat, which would throw
     * once the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<ImageView>(R.id.practise_exploe_bg)?.apply {
            animation?.cancel()
            clearAnimation()
        }


        view?.findViewById<ImageView>(R.id.practise_pintu_tankuang)?.apply {
            animation?.cancel()
            clearAnimation()

        }
        gameRun.removeCallbacksAndMessages(null)
    }

    /**
     * All lists use the LOW grade and the current gameLevel; showRat indexes the wrong list as
     * (showRat - 1) entries per right word.
     */
    private fun initList() {
        val levelGenerator = CLevelGenerator()
        rightWordList = levelGenerator.getRStringList(CLevelGenerator.GameGrade.LOW, gameLevel).toMutableList()


        wrongWordList = if (showRat == 2) {
            levelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW, gameLevel)
        } else {
            levelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW, gameLevel, 2)
        }
        rightAudioWordList = levelGenerator.getRAudioStringList(CLevelGenerator.GameGrade.LOW, gameLevel).toMutableList()

    }

    /**
     * resetRat clears all nine rats, then generatePosition fills listRat, which setListener and
     * showRat() both need; isGoOn = true lets taps count again.
     */
    private fun gameRun() {
        resetRat()
        isGoOn = true
        generatePosition()
        setListener()
        showRat()
        TTSMediaPlayer.getIntance().play(rightAudioWordList[playword])
    }

    private fun showRat() {

        val random = Random()
        // Index in listRat of the one rat that gets the correct word; every other rat takes the
        // next wrong word in order.
        val rightpositon = when (showRat) {
            2 -> {
                random.nextInt(2)
            }
            3 -> {
                random.nextInt(3)
            }
            else -> {
                0
            }
        }
        var postiontemp = 0
        var wrongIndex = 0
        ZDLog.d(mTag, "listRat =" + listRat.size + "listRat=" + listRat)
        for (rat in listRat) {
            rat.ratUp()
            if (postiontemp == rightpositon) {
                ZDLog.d(mTag, "rightWordList[playword] =" + rightWordList[playword])
                rat.setWord(rightWordList[playword])
            } else {
                ZDLog.d(mTag, "wrongpositon =" + ((showRat - 1) * playword + wrongIndex) + "playword=" + playword + "positon=" + wrongIndex)
                // each word owns (showRat - 1) consecutive wrong words
                var tempPosition = (showRat - 1) * playword + wrongIndex
                ZDLog.d(mTag, "wrongposit[tempPosition] luwe =" + wrongWordList.getOrNull(tempPosition))
                // For example, with three rats, playword 4 and the second wrong rat (wrongIndex
                // 1), the index is 2*4+1 = 9; if the list has 9 or fewer entries, the rat shows
                // wrongWordList[0] instead.
                if (tempPosition >= wrongWordList.size) {

                    rat.setWord(wrongWordList[0])

                } else {
                    rat.setWord(wrongWordList[tempPosition])

                }
                wrongIndex++
            }
            postiontemp++

        }

    }


    private fun setListener() {


        for (rat in listRat) {
            rat.setOnListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ZDLog.d(mTag, "set Listener onClick")

                    // A tap is ignored only when the round is not running and this rat has also
                    // left the INIT state.
                    if (!this@RatPractiseFragment.isGoOn && rat.status != CPractiseRatView.RatStatus.INIT) {
                        ZDLog.d(mTag, "set Listener onClick return")
                        return

                    }

                    if (playword >= rightAudioWordList.size) {
                        // Share of words with no recorded miss: 10 words and 2 wrong taps give
                        // (10-2)/10 = 0.8. Each wrong tap adds one entry, so repeated misses on
                        // one word each count.
                        percent = (rightWordList.size - rightlistRecord.size).toFloat() / rightWordList.size.toFloat()
                        ZDLog.d(mTag, "rightlistRecord.size=" + rightlistRecord.size + "rightWordList.size=" + rightWordList.size + "percent=" + percent)

                        gameEnd()
                        return
                    }
                    if (rat.isWordRight(rightWordList[playword])) {
                        ZDLog.d(mTag, "set Listener")
                        // Clearing isGoOn blocks further taps on rats that have left INIT until
                        // gameRun starts the next round.
                        this@RatPractiseFragment.isGoOn = false
                        rat.Smile()
                        ++playword

                        // After the last word the game ends at once; otherwise the next round is
                        // queued 500 ms later through the same handler.
                        if (playword == rightAudioWordList.size) {
                            percent = (rightWordList.size - rightlistRecord.size).toFloat() / rightWordList.size.toFloat()
                            ZDLog.d(mTag, "rightlistRecord.size=" + rightlistRecord.size + "rightWordList.size=" + rightWordList.size + "percent=" + percent)

                            gameEnd()
                        } else {
                            if (playword <= rightAudioWordList.size - 1) {
                                gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
                            }
                        }


                    } else {
                        // A wrong tap stores both the tapped word and the expected one; the round
                        // stays open so the player can tap again.
                        wronglistRecord.add(rat.myword)
                        rightlistRecord.add(rightWordList[playword])
                        ZDLog.d(mTag, "wronglistRecord=" + wronglistRecord + "rightlistRecord=" + rightlistRecord)
                        rat.Cry()
                    }

                }
            })
        }
    }

    /**
     * LOW comes from the base class. Above it, the next level is saved and the puzzle reward
     * plays; otherwise the dialog gets the level, correct and missed counts and the score as an
     * integer, so 0.8 becomes 80.
     */
    private fun gameEnd() {
        if (percent > LOW) {
            GameLevelSP().putLevel(gameLevel + 1)
            showPicturePuzzle()
        } else {
            SucessFailedDialog(context, gameLevel, rightWordList.size - rightlistRecord.size, rightlistRecord.size, (percent * 100).toInt(),false, listenerHome, listenerRetry).show()

        }
    }



    /**
     * All nine views are reset, not only those in listRat, so rats from the previous round's slots
     * are cleared too.
     */
    fun resetRat() {
        view!!.findViewById<CPractiseRatView>(R.id.ratid0)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid1)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid2)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid3)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid4)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid5)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid6)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid7)!!.resetRat()
        view!!.findViewById<CPractiseRatView>(R.id.ratid8)!!.resetRat()
    }

    /**
     * Plays the raw congratulation sound through an android.resource URI, shows the three reward
     * images and starts AmPicturePuzzle.fangda. Tapping practise_get hides it, plays the sound
     * again and passes the views, listeners and scores to sendAnimation.
     */
    fun showPicturePuzzle() {
        var uri = Uri.parse("android.resource://com.fenritec.shizi/${R.raw.congratulation_get_puzzle}")
        TTSMediaPlayer.getIntance().play(uri!!)
        view!!.findViewById<ImageView>(R.id.practise_exploe_bg).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.practise_pintu_tankuang).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.practise_get).visibility = View.VISIBLE
        var puzzle = AmPicturePuzzle(view!!.findViewById<ImageView>(R.id.practise_exploe_bg),
                                     view!!.findViewById<ImageView>(R.id.practise_pintu_tankuang),
                                     view!!.findViewById<ImageView>(R.id.practise_get),
                                     view!!.findViewById<ImageView>(R.id.practise_black_yahei),
                                     gameLevel)
        puzzle.fangda()
        view!!.findViewById<ImageView>(R.id.practise_get).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.practise_get).visibility = View.INVISIBLE
            TTSMediaPlayer.getIntance().play(uri!!)
            ZDLog.d(mTag, "gameLevel =" + gameLevel + "right=" + rightlistRecord.size + "wrong=" + (rightWordList.size - rightlistRecord.size) + "score=" + (percent * 100).toInt())
            puzzle.sendAnimation(view!!.findViewById<ImageView>(R.id.practise_pintu_tankuang),
                                 view!!.findViewById<ImageView>(R.id.practise_box),
                                 view!!.findViewById<ImageView>(R.id.practise_black_yahei),
                                 view!!.findViewById<ImageView>(R.id.practise_exploe_bg),
                                 listenerHome,
                                 listenerNext,
                                 gameLevel,
                                 rightWordList.size - rightlistRecord.size,
                                 rightlistRecord.size,
                                 (percent * 100).toInt())
        }

    }

    /**
     * Levels other than 1 get one of three backgrounds at random; level 1 keeps the one from the
     * layout.
     */
    override fun setupViews() {
        super.setupViews()
        if (gameLevel != 1) {
            when (Random().nextInt(3)) {
                0 -> {
                    view!!.findViewById<ConstraintLayout>(R.id.practise_p).background = activity?.getDrawable(com.fenritec.index.R.drawable.grassland_seen_land)
                }
                1 -> {
                    view!!.findViewById<ConstraintLayout>(R.id.practise_p).background = activity?.getDrawable(com.fenritec.index.R.drawable.practise_bamboo_bg)
                }
                2 -> {
                    view!!.findViewById<ConstraintLayout>(R.id.practise_p).background = activity?.getDrawable(R.drawable.pratise_bg_no)
                }
            }
        }
    }

    /**
     * Inflates the end layout into a SpringDialog that neither the back key nor a touch outside it
     * can dismiss.
     */
    fun showDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.rat_practise_end_sucess, null, false)
        val springDialog = SpringDialog(context, dialogView)
        springDialog.setCancelable(false)
        springDialog.setCanceledOnTouchOutside(false)
        springDialog.show()


    }
}
