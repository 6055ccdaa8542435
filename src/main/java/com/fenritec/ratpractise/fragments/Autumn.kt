/*
 * Runs a word-matching round game: each round speaks a target word and fills FlowerNumber tappable
 * text slots with the right word and distractors. onCompleteDownload builds the word lists and
 * posts WHAT_RUN to the gameRun handler, which resets the last flown word, updates the score,
 * fills the slots and opens input via isGoOn. A correct tap plays a success Lottie, flies the word
 * toward the bee, and advances playword; when that flight ends, either the next round is posted or
 * gameEnd runs. A wrong tap records the miss and leaves the round open. onPause and onResume carry
 * a queued round across a pause, and onDestroy clears queued messages.
 */
package com.fenritec.ratpractise.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Interpolator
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

open class Autumn() : GameBaseFragment<RatPractiseViewModel>() {

    /**
     * The word view that last flew to the bee; gameRun puts it back using the saved x, y, sx and
     * sy.
     */
    protected var flayWordtextView: TextView? = null
    /**
     * Index of the current round in rightWordList and rightAudioWordList; it is incremented once
     * per correct tap.
     */
    var playword: Int = 0
    protected var x: Float = 0.toFloat()
    protected var y: Float = 0.toFloat()
    protected var sx: Float = 0.toFloat()
    protected var sy: Float = 0.toFloat()

    protected lateinit var words: Array<TextView?>

    protected var score: Int = 0
    protected var target: Int = 0

    protected var targetView: TextView? = null
    protected var scoreView: TextView? = null

    protected var springDialog: SpringDialog? = null
    /**
     * Slot count per round; initList and SetWord read 2 distractors per word when it is 3, and 3
     * otherwise.
     */
    protected open var FlowerNumber: Int = 3
    val WHAT_RUN = 1
    /**
     * Set in onPause when a WHAT_RUN message was still queued, so onResume can post it again.
     */
    private var runPending = false
    override fun getContentLayoutId(): Int {return R.layout.fragment_autumn }


    /**
     * Builds the lists, then posts the first round half a second later; the target count is shown
     * again here because init can run before the lists exist.
     */
    override fun onCompleteDownload(){
        initList()
        targetView?.text = rightWordList.size.toString()
        gameRun.sendEmptyMessageDelayed(WHAT_RUN,500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.volumn).setOnClickListener {
            rightAudioWordList.getOrNull(playword)?.let { TTSMediaPlayer.getIntance().play(it) }
        }
    }

    /**
     * 产生所有的题目列表
     */
    private fun initList() {
        val levelGenerator = CLevelGenerator()
        rightWordList = levelGenerator.getRStringList(CLevelGenerator.GameGrade.LOW,gameLevel).toMutableList()
        if (FlowerNumber==3){
            wrongWordList = levelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW, gameLevel, 2)
        }else{
            ZDLog.d(mTag,"FlowerNumber =4" )
            wrongWordList = levelGenerator.getEStringList(CLevelGenerator.GameGrade.LOW, gameLevel, 3)
        }
        rightAudioWordList =levelGenerator.getRAudioStringList(CLevelGenerator.GameGrade.LOW, gameLevel).toMutableList()
    }

    /**
     * Clears queued WHAT_RUN messages so no round starts after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        val lott = view?.findViewById<LottieAnimationView>(R.id.lott)
        lott?.animation?.cancel()
        lott?.clearAnimation()
        val bee = view?.findViewById<ImageView>(R.id.bee)
        bee?.animation?.cancel()
        bee?.clearAnimation()
        gameRun?.removeCallbacksAndMessages(null)
    }
    /**
     * The sound URI is built from a fixed package name plus the raw resource id.
     */
    open fun showPicturePuzzle(){
        var resId : Int = R.raw.congratulation_get_puzzle

        // 创建自定义Uri以包含音频资源
        var uri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + resId)
        TTSMediaPlayer.getIntance().play(uri)
        requireView().findViewById<ImageView>(R.id.practise_exploe_bg).visibility =View.VISIBLE
        requireView().findViewById<ImageView>(R.id.practise_pintu_tankuang).visibility =View.VISIBLE
        requireView().findViewById<ImageView>(R.id.practise_get).visibility =View.VISIBLE

        val ampuzzle= AmPicturePuzzle(requireView().findViewById<ImageView>(R.id.practise_exploe_bg),
            requireView().findViewById<ImageView>(R.id.practise_pintu_tankuang),
            requireView().findViewById<ImageView>(R.id.practise_get),
            requireView().findViewById<ImageView>(R.id.practise_black_yahei),gameLevel)
        ampuzzle.fangda()

        // The button hides itself on the first tap, and the score figures passed to sendAnimation
        // are computed the same way as in gameEnd.
        requireView().findViewById<ImageView>(R.id.practise_get).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.practise_get).visibility =View.INVISIBLE



            resId = R.raw.rat_hit
            uri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + resId)
            TTSMediaPlayer.getIntance().play(uri)

            ampuzzle.sendAnimation(
                requireView().findViewById<ImageView>(R.id.practise_pintu_tankuang),
                requireView().findViewById<ImageView>(R.id.practise_box)
                ,requireView().findViewById<ImageView>(R.id.practise_black_yahei),
                requireView().findViewById<ImageView>(R.id.practise_exploe_bg),
                listenerHome,listenerNext, gameLevel,(rightWordList.size-rightlistRecord.size),rightlistRecord.size,(percent*100).toInt())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }
    override fun onPause() {
        super.onPause()

        // Pending rounds are dropped on pause, and onResume queues them again.
        runPending = gameRun.hasMessages(WHAT_RUN)
        gameRun?.removeCallbacksAndMessages(null)
    }
    override fun onResume() {
        super.onResume()
        if (runPending) gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }
    /*
    Initalize game parameters
     */
    fun init() {
// init view

        targetView = requireView().findViewById(R.id.target)
        scoreView = requireView().findViewById(R.id.score)

        // Each tap listener guards against an empty list, a finished game, and taps while isGoOn
        // is false.
        target = rightWordList.size
        score = 1
        initWordView()
        targetView?.setText(target.toString())
        initLottie(requireView().findViewById(R.id.lott))
        initBee()
        // 设置单词监听事件
        for (i in 0..FlowerNumber - 1) {
            val view = words.get(i)
            view?.setOnClickListener {
                if (rightAudioWordList.isEmpty()) return@setOnClickListener
                if (playword>= rightAudioWordList.size) return@setOnClickListener
                if (!isGoOn) return@setOnClickListener
                // Only the first character of the slot text is compared with the target word.
                if (view.text[0].toString() == rightWordList[playword] && isGoOn) {

                    // Position and scale are saved before playAnimation moves and shrinks the
                    // view, so gameRun can restore them.
                    flayWordtextView = view
                    x = view.x
                    y = view.y
                    sx = view.scaleX
                    sy = view.scaleY

                    val resId = R.raw.rat_hit
                    val uri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + resId)
                    TTSMediaPlayer.getIntance().play(uri)

                    requireView().findViewById<LottieAnimationView>(R.id.lott)?.setImageAssetsFolder("success/images")
                    requireView().findViewById<LottieAnimationView>(R.id.lott)?.setAnimation("success/data.json")
                    playLottie(view, requireView().findViewById<LottieAnimationView>(R.id.lott))

                    playAnimation(view)
                    // playword advances before the flight ends, so onAnimationEnd sees the next
                    // index.
                    playword++
                    score++
                    ZDLog.d(mTag, "set Listener")
                    // Input stays closed until gameRun reopens it for the next round.
                    isGoOn = false
                } else {
                    // Each wrong tap adds one entry to both records, so two misses on the same
                    // word count as two.
                    wronglistRecord.add(view.text[0].toString())
                    rightlistRecord.add(rightWordList[playword])
                    ZDLog.d(mTag,"wronglistRecord=" + wronglistRecord + "rightlistRecord=" + rightlistRecord )
                    val resId = R.raw.mushroom_hit
                    val uri = Uri.parse("android.resource://" + "com.fenritec.shizi" + "/" + resId)
                    TTSMediaPlayer.getIntance().play(uri)

                    requireView().findViewById<LottieAnimationView>(R.id.lott)?.setImageAssetsFolder("error/images")
                    requireView().findViewById<LottieAnimationView>(R.id.lott)?.setAnimation("error/data.json")
                    playLottie(view, requireView().findViewById<LottieAnimationView>(R.id.lott))
                }

            }
        }
    }

    /**
     * Only three slots are bound here; a subclass with more slots overrides this method.
     */
    open fun initWordView() {
        words = arrayOfNulls<TextView>(FlowerNumber)
        words[0] = requireView().findViewById(R.id.word1)
        words[1] = requireView().findViewById(R.id.word2)
        words[2] = requireView().findViewById(R.id.word3)
    }

    fun initBee() {
        // 创建 ObjectAnimator，对 view 的 translationX 属性进行动画
        val animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.bee), "translationX", 0f, 30f, -30f, 0F)

        // 设置动画重复次数
        animator.repeatCount = ObjectAnimator.INFINITE

        // 设置动画持续时间
        animator.duration = 8000

        // 设置线性插值器
        animator.interpolator = Interpolator { it }

        // 启动动画
        animator.start()
    }



    fun playAnimation(wordView: View?) {
        // Translates the word by the gap between its x and the bee's left minus 40, so it ends
        // near the bee; the y target uses the bee's bottom minus 150.
        val pxholder = PropertyValuesHolder.ofFloat("translationX", -(wordView!!.x - (requireView().findViewById<ImageView>(R.id.bee).left-40)))
        val pyholder = PropertyValuesHolder.ofFloat("translationY", -(wordView.y - (requireView().findViewById<ImageView>(R.id.bee).bottom-150)))
        // Over one second the word shrinks to nothing and spins a full turn.
        val pscalexholder = PropertyValuesHolder.ofFloat("scaleX", 0F)
        val pscaleyholder = PropertyValuesHolder.ofFloat("scaleY", 0F)
        val rotholder = PropertyValuesHolder.ofFloat("rotation", 0F, 360F)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(wordView, pxholder, pyholder, pscalexholder, pscaleyholder, rotholder)
        objectAnimator.duration = 1000L
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // playword equal to the list size means the last word was just answered.
                if (playword == rightAudioWordList.size) {

                    // Share of words with no recorded miss, for example 10 words and 3 misses
                    // gives 0.7.
                    percent = (rightWordList.size - rightlistRecord.size)* 1f/ rightWordList.size

                    ZDLog.d(mTag,"rightlistRecord.size="+rightlistRecord.size+"rightWordList.size="+rightWordList.size+"percent="+percent)
                    gameEnd()



                } else if (playword <= rightAudioWordList.size - 1) {
                    gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        objectAnimator.start()
    }


    fun playLottie(wordView: View?, lott: LottieAnimationView?) {
        lott!!.setX(wordView!!.left-40F)
        // bottom plus (top minus bottom) equals top, so the animation sits at the word's top edge,
        // 40px left of it.
        lott.setY(wordView.bottom +(wordView.top-wordView.bottom).toFloat())
        lott.visibility = View.VISIBLE
        lott.playAnimation()
    }

    fun initLottie(lott: LottieAnimationView?) {
        // Plays once at 0.8 speed, drawn above the words, and hides itself when it ends.
        lott!!.repeatCount = 0
        lott.setSpeed(0.8f)
        lott.visibility = View.INVISIBLE
        lott.bringToFront()
        lott.addAnimatorListener(object : AnimatorListenerAdapter() {


            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                lott.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
        })
    }

    /**
     * Runs on the thread that created the fragment, so gameRun touches views safely from delayed
     * messages.
     */
    private val gameRun: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WHAT_RUN -> {
                    gameRun()
                }
            }
        }

    }

    /**
     * setX and setY set translation from the saved absolute position, undoing playAnimation's
     * translation; scale is restored the same way.
     */
    fun gameRun() {
        flayWordtextView?.setX(x)
        flayWordtextView?.setY(y)
        flayWordtextView?.setScaleX(sx)
        flayWordtextView?.setScaleY(sy)
        scoreView!!.setText(score.toString())
        SetWord()
        isGoOn = true
    }

    /**
     * Example with three slots, playword 2, and rightPosition 1: slot 0 gets wrongWordList[4],
     * slot 1 the right word, and slot 2 wrongWordList[5].
     */
    open fun SetWord() {
        var wrongIndex = 0
        // The slot for the correct word is picked at random. The other slots take distractors in
        // order, so `wrongIndex` runs from 0 to FlowerNumber-2.
        val rightPosition = Random().nextInt(FlowerNumber)

        // wrongIndex only advances on distractor slots, so it never exceeds FlowerNumber minus 2.
        for (i in 0..FlowerNumber - 1) {
            if (i == rightPosition) {
                //设置标准词
                val view = words.get(i)
                view!!.setText(rightWordList[playword])
                ZDLog.d(mTag,"rightWordList=" + rightAudioWordList + "rightWordList[playword]=" + rightWordList[playword])
            } else {
                if (FlowerNumber == 3){
                    //设置非标准词
                    ZDLog.d(mTag,"wrongWordList=" + wrongWordList + "wrongWordList[playword]=" + wrongWordList[(playword * 2 + wrongIndex)] + "playword=" + playword)
                    val view = words.get(i)
                    view!!.setText(wrongWordList[playword * 2 + wrongIndex])
                }else{
                    //设置非标准词
                    ZDLog.d(mTag,"wrongWordList=" + wrongWordList + "wrongWordList[playword]=" + wrongWordList[(playword * 3 + wrongIndex)] + "playword=" + playword)
                    val view = words.get(i)
                    view!!.setText(wrongWordList[playword * 3 + wrongIndex])
                }

                wrongIndex++
            }
        }

        // 播放语音
        TTSMediaPlayer.getIntance().play(rightAudioWordList[playword])
        ZDLog.d(mTag,"rightAudioWordList=" + rightAudioWordList + "rightAudioWordList[playword]=" + rightAudioWordList[playword])
    }

    /*
    游戏结束的效果
     */
    private fun gameEnd() {
        // Above the LOW threshold the next level is saved and the puzzle reward is shown;
        // otherwise a dialog shows the results and offers retry or home.
        if (percent > LOW) {
            GameLevelSP().putLevel(gameLevel + 1)
            showPicturePuzzle()
        } else {

            SucessFailedDialog(context, gameLevel,(rightWordList.size - rightlistRecord.size),rightlistRecord.size, (percent * 100).toInt(), false,listenerHome, listenerRetry).show()
        }
    }

    /**
     * The dialog can only be closed from its own view, not by back or an outside tap.
     */
    fun showDialog() {
        val view = LayoutInflater.from(this.context).inflate(R.layout.springend, null, false)
        springDialog = SpringDialog(context, view)
        springDialog!!.setCancelable(false)
        springDialog!!.setCanceledOnTouchOutside(false)
        springDialog!!.show()
    }

    companion object {
        private val DEFAULT_TARGET = 4
        private val TIME = 1000
    }
}
