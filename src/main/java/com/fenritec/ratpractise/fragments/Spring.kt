/*
 * Runs a listening game in rounds. Each round speaks one word and shows it on one flower text
 * view, with wrong words on the other flowers, and the player must tap the matching flower.
 * onCompleteDownload fills the word lists from CLevelGenerator and queues the first round through
 * the gameRun Handler. Each later round is queued the same way when a correct word's fly-to-bee
 * animation ends. playword is the shared round index into every list, and isGoOn makes sure only
 * one correct tap counts per round. After the last word, the share of correct answers chooses
 * between the puzzle reward and the failure dialog.
 */
package com.fenritec.ratpractise.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fenritec.common.level.CLevelGenerator
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.viewmodel.RatPractiseViewModel
import com.fenritec.ratpractise.Am.AmPicturePuzzle
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.customview.SucessFailedDialog
import com.fenritec.ratpractise.level.GameLevelSP
import java.util.Random

class Spring : GameBaseFragment<RatPractiseViewModel>() {
    protected var springDialog: SpringDialog? = null
    protected var target = 0
    /**
     * Set to 1 in init and raised with playword on each correct tap, so the shown value is the
     * 1-based number of the round in play.
     */
    protected var score = 0
    /**
     * Index of the current round in rightWordList, rightAudioWordList and the wrong-word blocks.
     * Only a correct tap advances it, so it always equals the number of words answered.
     */
    var playword = 0
    protected var targetView: TextView? = null
    protected var flayWordtextView: TextView? = null
    protected var scoreView: TextView? = null
    protected lateinit var words: Array<TextView?>
    /**
     * Position and scale of the last correctly tapped flower, saved before it flies away so
     * gameRun can put it back.
     */
    protected var x = 0f
    protected var y = 0f
    protected var sx = 0f
    protected var sy = 0f
    /**
     * Flowers per round. 3 gives two wrong words per round and any other value gives three.
     */
    var FlowerNumber = 4
    override fun getContentLayoutId() = R.layout.fragment_spring
    val WHAT_RUN = 1
    /**
     * Set in onPause when a round was still queued, so onResume can queue it again.
     */
    private var runPending = false

    override fun onCompleteDownload() {
        initList()
        targetView?.text = rightWordList.size.toString()
        // The first round starts 500 ms after the lists are loaded.
        gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.volumn).setOnClickListener {
            // Replays the audio for the word currently being asked; there is none after the last word.
            rightAudioWordList.getOrNull(playword)?.let { TTSMediaPlayer.getIntance().play(it) }
        }
    }

    /**
     * Loads the right words, their audio and the wrong words for gameLevel. SetWord reads the
     * wrong list in blocks of 2 or 3 per round, the same count passed here.
     */
    private fun initList(){
        val clevelGenerator = CLevelGenerator()
        rightWordList = clevelGenerator.getRStringList(CLevelGenerator.GameGrade.LOW,gameLevel).toMutableList()
        if (FlowerNumber==3){
            wrongWordList = clevelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW,gameLevel,2)
        } else {
            ZDLog.d(mTag, "FlowerNumber =4")
            wrongWordList = clevelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW,gameLevel,3)
        }
        rightAudioWordList = clevelGenerator.getRAudioStringList(CLevelGenerator.GameGrade.LOW,gameLevel).toMutableList()

    }

    override fun onPause() {
        super.onPause()
        // Drops any pending round so it does not run while the fragment is paused; onResume queues
        // it again.
        runPending = gameRun.hasMessages(WHAT_RUN)
        gameRun.removeCallbacksAndMessages(null)

    }

    override fun onResume() {
        super.onResume()
        if (runPending) gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment's view is usually gone by now, so every lookup is null-safe
        val lott = view?.findViewById<LottieAnimationView>(R.id.lott)
        lott?.animation?.cancel()
        val lott2 = view?.findViewById<LottieAnimationView>(R.id.lott)
        lott2?.clearAnimation()
        val bee = view?.findViewById<ImageView>(R.id.bee)
        bee?.animation?.cancel()
        val bee2 = view?.findViewById<ImageView>(R.id.bee)
        bee2?.clearAnimation()

        gameRun.removeCallbacksAndMessages(null)
    }

    fun showPicturePuzzle() {
        // The sound's URI is built from a fixed package name and the raw resource id.
        val mUri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.congratulation_get_puzzle)
        TTSMediaPlayer.getIntance().play(mUri)
        requireView().findViewById<ImageView>(R.id.practise_exploe_bg).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.practise_pintu_tankuang).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.practise_get).visibility = View.VISIBLE
        val practiseExploeBg = requireView().findViewById<ImageView>(R.id.practise_exploe_bg)
        val practisePintuTankuang = requireView().findViewById<ImageView>(R.id.practise_pintu_tankuang)
        val practiseGet = requireView().findViewById<ImageView>(R.id.practise_get)
        val practiseBlackYahei = requireView().findViewById<ImageView>(R.id.practise_black_yahei)

        // AmPicturePuzzle drives the reward views, and fangda runs once as they appear.
        val amPicturePuzzle = AmPicturePuzzle(practiseExploeBg,practisePintuTankuang,practiseGet,practiseBlackYahei,gameLevel)
        amPicturePuzzle.fangda()
        requireView().findViewById<ImageView>(R.id.practise_get).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.practise_get).visibility = View.INVISIBLE
            val mUri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.rat_hit)
            TTSMediaPlayer.getIntance().play(mUri)
            // The counts passed are correct answers (list size minus wrong records), wrong records
            // and a whole-number percent. For example, 10 words with 2 wrong taps pass 8, 2 and
            // 80.
            amPicturePuzzle.sendAnimation(
                requireView().findViewById(R.id.practise_pintu_tankuang),
                requireView().findViewById(R.id.practise_box),
                requireView().findViewById(R.id.practise_black_yahei),
                requireView().findViewById(R.id.practise_exploe_bg),
                listenerHome,
                listenerNext,
                gameLevel,
                rightWordList.size - rightlistRecord.size,
                rightlistRecord.size,
                (percent*100).toInt()

            )
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // init looks up views through requireView, so it runs here, after onViewCreated.
        init()
    }

    // init
    fun init() {
        targetView = requireView().findViewById(R.id.target)
        scoreView = requireView().findViewById(R.id.score)


        // Read from rightWordList at this point. onCompleteDownload writes the target text again
        // once the list is loaded.
        target = rightWordList.size
        score = 1



        initWordView()


        targetView?.text = target.toString()

        val lott = requireView().findViewById<LottieAnimationView>(R.id.lott)
        initLottie(lott)
        initBee()



        for (i in 0..FlowerNumber-1) {
            words[i]?.setOnClickListener {
                // Once every word has been answered, taps do nothing.
                if ( playword >= rightAudioWordList.size ){
                    return@setOnClickListener
                }
                // isGoOn stays false from a correct tap until the next gameRun, so taps are
                // ignored while the flower flies.
                if (!isGoOn) return@setOnClickListener
                val tappedWord = it as TextView
                // Only the first character of the flower's text is compared with the round's right
                // word.
                if (tappedWord.text[0].toString() == rightWordList[playword]&&isGoOn)
                {
                    flayWordtextView = tappedWord
                    // Saved before playAnimation moves, shrinks and spins this view.
                    x = it.getX()
                    y = it.getY()
                    sx = it.getScaleX()
                    sy = it.getScaleY()

                    val mUri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.rat_hit)
                    TTSMediaPlayer.getIntance().play(mUri)
                    val lott = requireView().findViewById<LottieAnimationView>(R.id.lott)
                    lott?.setImageAssetsFolder("success/images")
                    lott?.setAnimation("success/data.json")
                    playLottie(it, lott)
                    playAnimation(it)
                    // The animation's end listener reads playword, so by the time it ends playword
                    // already points at the next round.
                    this.playword++
                    score++
                    ZDLog.d(mTag,"set Listener")
                    isGoOn = false

                } else {
                    // A wrong tap does not advance the round. Each wrong tap adds one entry to
                    // both records, so repeated wrong taps in one round all lower percent.
                    wronglistRecord.add(tappedWord.text[0].toString())
                    rightlistRecord.add(rightWordList[playword])
                    ZDLog.d(mTag,"wronglistRecord=${wronglistRecord}rightlistRecord=$rightlistRecord")
                    val mUri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + R.raw.mushroom_hit)
                    TTSMediaPlayer.getIntance().play(mUri)
                    val lott = requireView().findViewById<LottieAnimationView>(R.id.lott)
                    lott?.setImageAssetsFolder("error/images")
                    lott?.setAnimation("error/data.json")
                    playLottie(it, lott)
                }
            }
        }
    }

    fun initWordView(){
        // The array is sized by FlowerNumber, while four view ids are stored into it.
        words = arrayOfNulls<TextView>(FlowerNumber)
        words[0] = requireView().findViewById(R.id.word1)
        words[1] = requireView().findViewById(R.id.word2)
        words[2] = requireView().findViewById(R.id.word3)
        words[3] = requireView().findViewById(R.id.word4)
    }

    fun initBee() {
        // Sways the bee 30 px right, 30 px left and back, once every 8 s, forever.
        val valueAnimator = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.bee),
            "translationX",
            0f,
            30f,
            -30f,
            0f
        )

        valueAnimator.apply {
            repeatCount = ObjectAnimator.INFINITE

            duration = 8000

            // An identity interpolator keeps the sway at constant speed.
            interpolator = object : TimeInterpolator {
                override fun getInterpolation(input: Float): Float {
                    return input
                }
            }
            start()
        }
    }

    fun playAnimation(wordView: View) {
        // Since getX is left plus translation, a view with no earlier translation ends at x =
        // bee.left - 40. For example, word left 500 and bee left 200 give translationX -340 and a
        // final x of 160. Likewise the final y is bee.bottom - 150.
        val translationX = PropertyValuesHolder.ofFloat(
            "translationX",
            -(wordView.getX() - (requireView().findViewById<ImageView>(R.id.bee).getLeft() - 40))
        )
        val translationY = PropertyValuesHolder.ofFloat(
            "translationY",
            -(wordView.getY() - (requireView().findViewById<ImageView>(R.id.bee).getBottom() - 150))
        )
        // Shrinking to zero while spinning once over 1 s makes the word look as if it flies into
        // the bee.
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f)
        val rotation = PropertyValuesHolder.ofFloat("rotation", 0f, 360f)
        ObjectAnimator.ofPropertyValuesHolder(wordView, translationX, translationY, scaleX, scaleY, rotation)
            .apply {
                duration = 1000
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Example: with 5 words, the fifth correct tap makes playword 5, which
                        // equals the size. One wrong tap then gives percent (5 - 1) / 5 = 0.8.
                        if (playword == rightAudioWordList.size) {
                            percent = (rightWordList.size - rightlistRecord.size).toFloat()/rightWordList.size
                            ZDLog.d(mTag,"rightlistRecord.size=${rightlistRecord.size}rightWordList.size=${rightWordList.size}" +
                                    "percent=${percent}")
                            gameEnd()
                        } else {
                            if (playword <= rightAudioWordList.size - 1) {
                                // Otherwise the next round is queued, 500 ms after the flight
                                // ends.
                                gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                start()
            }


    }

    fun playLottie(wordView: View, lott: LottieAnimationView) {
        lott.setX(wordView.getLeft() - 40f)
        // This works out to wordView.top. For example, bottom 300 and top 200 give 300 + (-100) = 200,
        // so the effect is placed at the flower's top edge, 40 px to its left.
        lott.setY(wordView.getBottom() + (wordView.getTop() - wordView.getBottom()).toFloat())
        lott.setVisibility(View.VISIBLE)
        lott.playAnimation()

    }

    fun initLottie(lott: LottieAnimationView) {
        // The effect plays once at 0.8 speed and stays hidden until playLottie shows it. The
        // listener below hides it again when it ends.
        lott.setRepeatCount(0)
        lott.setSpeed(0.8f)
        lott.setVisibility(View.INVISIBLE)
        lott.bringToFront()
        lott.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                lott.setVisibility(View.INVISIBLE)

            }
        })
    }

    /**
     * Puts the flower that flew into the bee back in place. Before the first correct tap
     * flayWordtextView is null, so nothing is restored.
     */
    fun gameRun() {
        flayWordtextView?.x =x
        flayWordtextView?.y =y
        flayWordtextView?.scaleX =sx
        flayWordtextView?.scaleY =sy


        scoreView!!.text = score.toString()

        SetWord()
        // Taps are enabled only after the new words are placed.
        isGoOn = true

    }

    fun SetWord() {
        val random = Random()
        // The right word goes to a random flower, from 0 to FlowerNumber - 1.
        val rightPosition = random.nextInt(FlowerNumber)
        // counts only the positions that get a wrong word
        var wrongIndex = 0
        for (i in 0..FlowerNumber - 1) {
            if (i == rightPosition) {
                words[i]!!.text = rightWordList[playword]
                ZDLog.d(mTag,"rightWordList=${rightAudioWordList}rightWordList[playword]=${rightWordList[playword]}")
            } else {
                if (FlowerNumber== 3) {
                    ZDLog.d(mTag,"wrongWordList=${wrongWordList}wrongWordList[playword]=${wrongWordList[2*playword+wrongIndex]}playword=$playword")
                    // Example: playword 2, FlowerNumber 4 and rightPosition 1 fill flowers 0, 2
                    // and 3 from wrong-list indices 9, 10 and 11.
                    words[i]!!.text =wrongWordList[2*playword+wrongIndex]
                } else {
                    ZDLog.d(mTag,"wrongWordList=${wrongWordList}wrongWordList[playword]=${wrongWordList[3*playword+wrongIndex]}playword=$playword")
                    words[i]!!.text = wrongWordList[3*playword+wrongIndex]
                }
                wrongIndex++
            }
        }
        // Speaks the round's right word, which the volume button can replay.
        TTSMediaPlayer.getIntance().play(rightAudioWordList[playword])
        ZDLog.d(mTag,"rightAudioWordList=${rightAudioWordList}rightAudioWordList[playword]=${rightAudioWordList[playword]}")
    }

    private fun gameEnd() {
        // Passing needs percent strictly above LOW. The next level is saved before the reward is
        // shown.
        if(percent > LOW){
            GameLevelSP().putLevel(gameLevel + 1)
            showPicturePuzzle()
        } else{
            // A failed level shows the dialog with false and a retry listener instead of the
            // reward.
            SucessFailedDialog(context ,gameLevel,rightWordList.size - rightlistRecord.size,rightlistRecord.size, (percent*100).toInt(),
                false,listenerHome,listenerRetry).show()
        }

    }

    /**
     * Shows the springend layout in a dialog that cannot be dismissed by back or an outside touch,
     * and keeps it in springDialog.
     */
    fun showDialog() {

        val dialogView = LayoutInflater.from(context).inflate(R.layout.springend, null, false)

        springDialog = SpringDialog(context, dialogView)

        springDialog?.apply {

            setCancelable(false)

            setCanceledOnTouchOutside(false)

            show()

        }
    }

    companion object {
        private const val DEFAULT_TARGET = 4
        private const val TIME = 1000
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment. Only WHAT_RUN is
     * handled, and onPause and onDestroy remove pending rounds from it.
     */
    private val gameRun: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == WHAT_RUN) {
                gameRun()

            }
        }
    }
}
