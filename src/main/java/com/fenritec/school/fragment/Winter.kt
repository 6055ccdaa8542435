/*
 * Runs a tap-the-right-character game on four text views. Target words come from the chapters in
 * globalSchoolData, and distractor characters are drawn at random from WordList. Each round plays
 * the target's audio while the views grow and then fall toward the squirrel image. Control loops
 * through the gameRun Handler: setupViews posts the first WHAT_RUN, gameRun restores the views and
 * starts grow, and later rounds are posted by the end of the last view's fall, by a wrong tap or
 * by the end of the success animation. playword is the shared cursor into rightWordList,
 * rightAudioWordList and wrongWordList (three entries per word); isFirstShow decides whether a
 * round gets new text, and isGoOn decides whether taps count.
 */
package com.fenritec.school.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.readjson.WordList
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.R
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.utils.SchoolV2Storage
import com.fenritec.school.utils.SchoolWordAssetResolver
import com.fenritec.school.wordPathEntity.CWordInfo

import java.util.Random

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * chestnutNumber and grow are the two open members a subclass can override; all game state lives
 * in the fields below and is not reset between rounds except score in init.
 */
open class Winter : BaseFragment<EmptyViewModel>() {
    companion object {
        private const val TIME = 1000
        private const val DEFAULT_TARGET = 4
    }
    override fun getContentLayoutId(): Int {
       return R.layout.fragment_winter
    }

    /**
     * Both word lists are filled before init and before the first round, so SetWord can index
     * them. The first round starts 500 ms after setup.
     */
    override fun setupViews() {
        super.setupViews()
        initList()
        init()
        gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }

    /**
     * Holds the four tappable views in layout order; grow and gameRun rely on index 3 being the
     * last one.
     */
    protected var words: Array<TextView?>? = null
    protected var scoreView: TextView? = null
    protected var score = 0
    protected var target = 0

    var rightWordList: MutableList<String> = ArrayList()
    var wrongWordList: MutableList<String> = ArrayList()
    var rightAudioWordList: MutableList<String> = ArrayList()

    /**
     * Six floats per view, in the order x, y, scaleX, scaleY, translationX, translationY, so view
     * i's values sit at 6*i to 6*i+5.
     */
    protected var wordsPosition: ArrayList<Float> = arrayListOf()
    protected open var chestnutNumber = 4

    var percent = 0f

    private fun initList(){
        generateRightList()
        generateWrongList()
    }

    /**
     * Index of the word currently asked. It only advances on a correct tap, and every list lookup
     * in SetWord and the click handler uses it.
     */
    var playword = 0
    /**
     * Appends one word and one audio path per group word across all needed chapters. Because an
     * empty path is still appended, index i of rightWordList and rightAudioWordList always refer
     * to the same word.
     */
    private fun generateRightList(){
        globalSchoolData.needStudyChapter.forEach {
            it.groupWords?.forEach {
                rightWordList.add(it.wordName)
                val  audioPath=resolveAudioPath(it)
                ZDLog.d(mTag,"audioPath=${audioPath}")

                rightAudioWordList.add(audioPath)
            }
        }
    }

    // 优先使用本地有效的mp3，否则取资源地址，都没有则为空串
    private fun resolveAudioPath(wordInfo: CWordInfo): String {
        // The resolver URL is only tried when both groupFolder and fileKey are non-null. If either
        // is missing the result is empty without consulting the resolver.
        val groupFolder = wordInfo.groupFolder
        val fileKey = wordInfo.fileKey
        if (groupFolder != null && fileKey != null) {
            val localFile = SchoolV2Storage.localFile(groupFolder, fileKey, "mp3")
            if (SchoolV2Storage.isValidMp3(localFile)) {
                return localFile.absolutePath
            }
            SchoolWordAssetResolver.resolveAudioUrl(wordInfo)?.let { return it }
        }
        return ""
    }

    /**
     * Recurses until there are three distractors per target word, the amount SetWord consumes with
     * four views. Each call picks a random entry below index 300 and tries its characters at
     * positions 0 to 4, so the entry text needs at least five characters. Duplicates and target
     * words are skipped, so one call can add anywhere from zero to five entries. For example, 5
     * target words need at least 15 distractors.
     */
    fun generateWrongList(){
        val wordlists=WordList.wordList
        if (wrongWordList.size<rightWordList.size*3){
            val wordIndex = Random().nextInt(300)
            for (i in 0..4){
                ZDLog.d(mTag,"wordIndex =$i")
                //随机取的一个词条
                val entryText=wordlists?.get(wordIndex)?.get(1)
                //从词里面取的单个字
                val entryChar = entryText?.get(i)
                val word=entryChar.toString()
                if (word !in wrongWordList && word !in rightWordList) wrongWordList.add(word)
                //避免随机取字的时候重复，且避免取到目标字
            }
            generateWrongList()
        }

    }

    /**
     * Must run after the view exists and before gameRun, which reads words, scoreView and
     * wordsPosition.
     */
    fun init(){
        words = arrayOf(
            requireView().findViewById(R.id.wword1),
            requireView().findViewById(R.id.wword2),
            requireView().findViewById(R.id.wword3),
            requireView().findViewById(R.id.wword4)
        )
        score = 0
        scoreView = requireView().findViewById(R.id.score)
        initLottie(requireView().findViewById(R.id.lott))

        //初始化树的样式
        val house: GifImageView =  requireView().findViewById(R.id.house)
        val gifDraw = GifDrawable(resources, R.drawable.tr)
        house.setImageDrawable(gifDraw)
        gifDraw.start()

        //记录栗子初始的位置
        words!!.forEach {
            // Captured once here; gameRun writes these values back at the start of every round to
            // undo the grow, fall and success animations.
            wordsPosition.add(it!!.x)
            wordsPosition.add(it.y)
            wordsPosition.add(it.scaleX)
            wordsPosition.add(it.scaleY)
            wordsPosition.add(it.translationX)
            wordsPosition.add(it.translationY)

            // Taps count only while a round is live (isGoOn, set at the end of gameRun and cleared
            // by a correct tap); a tap during the success animation is ignored. A tap then counts
            // as correct if the first character matches the current word.
            it?.setOnClickListener { _ ->
                if (!isGoOn) return@setOnClickListener
                // Only the view's first character is compared with the whole current word, so a
                // match requires rightWordList[playword] to be a single character.
                if (it.text[0].toString() ==rightWordList[playword]&& isGoOn){
                    //栗子成功
                    val soundUri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.rat_hit)
                    TTSMediaPlayer.getIntance().play(soundUri)

                    requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrel)
                    requireView().findViewById<LottieAnimationView>(R.id.lott).setImageAssetsFolder("success/images")
                    requireView().findViewById<LottieAnimationView>(R.id.lott).setAnimation("success/data.json")
                    playSuccessAM(it)
                    // playword advances after playSuccessAM has started, so that animation's end
                    // listener already sees the next index.
                    playword++
                    score++
                    ZDLog.d(mTag,"sucess on click")
                    isGoOn = false
                    // Clearing isGoOn blocks further taps until the next gameRun. Setting
                    // isFirstShow makes that round call SetWord with the new word.
                    isFirstShow = true
                }else{//栗子失败
                    // Sets keep each missed pair once, so repeated misses of the same word count
                    // only once in the final percent.
                    wronglistRecord.add(it.text[0].toString())
                    rightlistRecord.add(rightWordList[playword])
                    ZDLog.d(mTag,"wronglistRecord=$wronglistRecord" +
                            "rightlistRecord=$rightlistRecord")
                    //选择失败
                    //播放失败影音
                    val soundUri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.mushroom_hit)
                    TTSMediaPlayer.getIntance().play(soundUri)
                    //设置松鼠失败的样子
                    requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrelcry)
                    //按照成功失败播放不同的云朵
                    requireView().findViewById<LottieAnimationView>(R.id.lott).setImageAssetsFolder("error/images")
                    requireView().findViewById<LottieAnimationView>(R.id.lott).setAnimation("error/data.json")
                    //立刻再走下一次
                    ZDLog.d(mTag,"failed to sendEmptyMessageDelayed ")
                    // Restarts the round at once with the same texts, because isFirstShow is still
                    // false. gameRun cancels the current falls and restores the views.
                    gameRun.sendEmptyMessageDelayed(WHAT_RUN, 0)
                }
                // Runs for both outcomes, after the success or error assets have been chosen
                // above.
                playLottie(it, requireView().findViewById<LottieAnimationView>(R.id.lott))
            }
        }
        ZDLog.d("wordsPosition","wordsPosition=${wordsPosition}")
    }
    val WHAT_RUN = 1
    var isFirstShow = true//第一次出词加动画，以后不出词只出洗入流程，
    /**
     * rightlistRecord collects the distinct target words that had at least one wrong tap;
     * wronglistRecord collects the wrongly tapped characters.
     */
    var wronglistRecord=mutableSetOf<String>();
    var rightlistRecord=mutableSetOf<String>();
    /**
     * Threshold that the end-of-game percent is compared against.
     */
    val LOW=0.8f
    /**
     * Over 2000 ms, shrinks the tapped view to scale 0 and lifts it to 300 px above the squirrel's
     * top, while sliding the squirrel under it. The squirrel animator's end decides whether the
     * game continues.
     */
    fun playSuccessAM( wordView: View?){
        ZDLog.d(mTag,"playAnimation=${rightlistRecord.size}rightWordList.size=${rightWordList.size}percent=${percent}")
        var playSuccessAM0= ObjectAnimator.ofFloat(wordView, "scaleX", 0f)
        playSuccessAM0.duration=2000
        playSuccessAM0.start()

        val playSuccessAM1= ObjectAnimator.ofFloat(wordView, "scaleY", 0f)
        playSuccessAM1.duration=2000
        playSuccessAM1.start()

        val playSuccessAM2= ObjectAnimator
            .ofFloat(wordView, "translationY", requireView().findViewById<ImageView>(R.id.squirrel).top-300f)
        playSuccessAM2.duration=2000
        playSuccessAM2.start()
        //wordView.x等于的是position.x=getLeft()+getTranslationX()
        val playSuccessAM3= ObjectAnimator
            .ofFloat(requireView().findViewById<ImageView>(R.id.squirrel), "translationX", -( requireView().findViewById<ImageView>(R.id.squirrel).x-(wordView!!.left-150)))
        playSuccessAM3.duration=2000
        playSuccessAM3.start()
        // Registered so the next gameRun can cancel them. If a round starts before they finish,
        // their listeners are removed first and the end block below does not run.
        runningAnimators += listOf(playSuccessAM0, playSuccessAM1, playSuccessAM2, playSuccessAM3)
        playSuccessAM3.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                ZDLog.d(mTag,"playAnimation end")
                // Once the screen is left there is no view and no further round.
                if (!isVisible) return
                //设置松鼠成功的样子
                requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.success)
                // Both audio and word lists have the same size, so equality means the last word
                // has just been answered.
                if(playword==rightAudioWordList.size){
                    //全部词已播放完毕
                    val percent=(rightWordList.size-rightlistRecord.size).toFloat()/rightWordList.size
                    ZDLog.d(mTag,"rightlistRecord.size=${rightlistRecord.size}" +
                            "rightWordList.size=${rightWordList.size}" +
                            "percent=${percent}")
                    if (percent<LOW){
                    }
                }
                else if (playword<=rightAudioWordList.size-1)  {
                    ZDLog.d(mTag,"playAnimation end 小于发出消息")
                    gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
                }

            }
        })
    }
    /**
     * Positions the cloud 40 px left of the tapped view at its current y and shows it;
     * initLottie's end listener hides it again.
     */
    fun playLottie(wordView: View?, lott: LottieAnimationView?) {
        lott!!.setX(wordView!!.left - 40f)
        lott.setY(wordView.y)
        lott.visibility = View.VISIBLE
        lott.playAnimation()
    }

    /**
     * Plays once at 0.8 speed, starts hidden and stays above the other views; playLottie supplies
     * the assets and position for each tap.
     */
    fun initLottie(lott: LottieAnimationView?) {
        lott!!.setRepeatCount(0)
        lott.setSpeed(0.8f)
        lott.visibility = View.INVISIBLE
        lott.bringToFront()
        lott.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)

            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                lott.visibility = View.INVISIBLE
            }
        })
    }
    /**
     * Resets the squirrel to the x of sampleSqu, undoing the success slide, and shows the current
     * score. It then restores every view to its saved state and starts grow for each one. isGoOn
     * is set only after all four have started.
     */
    fun gameRun(){
        requireView().findViewById<ImageView>(R.id.squirrel).x=requireView().findViewById<ImageView>(R.id.sampleSqu).x

        requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrel)

        scoreView!!.text = ""+score
        //一词
        if (isFirstShow){
            // Only the first round of each word sets texts and plays audio; repeats after a fall
            // or a wrong tap reuse them.
            SetWord()
            isFirstShow = false
        }
        // Running animators are stopped first so they do not overwrite the restored scale,
        // translation and position. Their listeners go first, since cancel() also ends them, which
        // would start a fall or schedule another round.
        runningAnimators.forEach { it.removeAllListeners(); it.cancel() }
        runningAnimators.clear()
        words!!.forEachIndexed{index,word ->

            if (word != null) {
                word.animation?.cancel()
            }
            if (word != null) {
                word.clearAnimation()
            }
            if (requireView().findViewById<ImageView>(R.id.squirrel) != null) {
                requireView().findViewById<ImageView>(R.id.squirrel).animation?.cancel()
            }
            if (requireView().findViewById<ImageView>(R.id.squirrel) != null) {
                requireView().findViewById<ImageView>(R.id.squirrel).clearAnimation()
            }
            // The x and y writes below set translationX and translationY again from the view's
            // left and top, so those writes decide the final translation.
            word!!.scaleX=wordsPosition[6*index+2]
            ZDLog.d(mTag,"wordsPosition after scaleX " +
                    "word?.x=${word?.x.toString()}"+
                    "wordsPosition[6 * index + 0]=${wordsPosition[6 * index + 0]}"
            )
            word?.scaleY=wordsPosition[6*index+3]
            word?.translationX=wordsPosition[6*index+4]
            ZDLog.d(mTag,"wordsPosition after translationX " +
                    "word?.x=${word?.x}"+
                    "wordsPosition[6 * index + 0]=${wordsPosition[6 * index + 0]}"
            )
            word?.translationY=wordsPosition[6*index+5]

            ZDLog.d(mTag,"wordsPosition before " +
                    "word?.x=${word?.x}"+
                    "wordsPosition[6 * index + 0]=${wordsPosition[6 * index + 0]}"
            )
            word?.x=wordsPosition[6*index+0]
            ZDLog.d(mTag,"wordsPosition after " +
                    "word?.x=${word?.x}"+
                    "wordsPosition[6 * index + 0]=${wordsPosition[6 * index + 0]}"
            )
            word?.y=wordsPosition[6*index+1]
            ZDLog.d(mTag,"wordsPosition " +
                    "word?.x=${word?.x}"+
                    "word?.y=${word?.y.toString()}"+
                    "wordsPosition[6 * index + 0]=${wordsPosition[6 * index + 0]}"
            )
            
            grow(word, index)

        }

        // Taps are accepted from here until a correct tap clears the flag.
        isGoOn = true
    }
    var isGoOn = false
    // The grow, fall and success property animators started since the last gameRun.
    private val runningAnimators = mutableListOf<Animator>()
    /**
     * Puts the target word in one random slot below chestnutNumber and fills the other slots from
     * wrongWordList in order, then plays the target's audio path, which can be an empty string.
     * Example with 4 slots, random slot 1 and playword 2: slot 1 gets rightWordList[2], and slots
     * 0, 2 and 3 get wrongWordList[6], [7] and [8].
     */
    fun SetWord(){
        val chestnut = Random().nextInt(chestnutNumber)
        //错误的字按顺序从列表里取
        var wrongIndex = 0
        for (index in 0..chestnutNumber-1){
            if (index == chestnut){
                words?.get(index)!!.text = rightWordList[playword]//只有正确的才是处于题目当中
                ZDLog.d(mTag,"rightWordList=$rightAudioWordList" +
                        "rightWordList[playword]=${rightWordList[playword]}")
            }else{
                // With three slots, two distractors are used per word and the fourth view keeps
                // its previous text.
                if (chestnutNumber == 3){
                    ZDLog.d(mTag,"wrongWordList=$wrongWordList" +
                            "wrongWordList[playword]=${wrongWordList[playword*2+wrongIndex]}" +
                            "playword=$playword")//随着list的尾部递进
                    words?.get(index)!!.text = wrongWordList[playword * 2 +wrongIndex]
                }else{
                    ZDLog.d(mTag,"wrongWordList=$wrongWordList" +
                            "wrongWordList[playword]=${wrongWordList[playword*3+wrongIndex]}" +
                            "playword=$playword")//随着list的尾部递进
                    words?.get(index)!!.text = wrongWordList[playword * 3 +wrongIndex]
                }
                wrongIndex++
            }
        }

        //播放影音
        TTSMediaPlayer.getIntance().play(rightAudioWordList[playword])
        ZDLog.d(mTag,"rightAudioWordList=$rightAudioWordList" +
                "rightAudioWordList[playword]=${rightAudioWordList[playword]}")//每给一个对应的词
    }
    /**
     * Grows the view to 1.8 by 1.5 over 1000 ms, then drops it over 4000 ms toward the squirrel's
     * bottom edge. Only the scaleX animator carries the listener, since both scale animators end
     * together.
     */
    open fun grow(wordView: TextView, index :Int) {
        var ta = ObjectAnimator.ofFloat(wordView, "scaleX", 1.8f)
        ta.duration = 1000
        var tb = ObjectAnimator.ofFloat(wordView, "scaleY", 1.5f)
        tb.duration = 1000

        ta.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Stops the chain once the screen is left, so requireView() is not reached.
                if (!isVisible) return
                // translationY is set to the squirrel's bottom coordinate itself, not to an offset
                // from the view's position.
                val tc= ObjectAnimator
                    .ofFloat(wordView, "translationY", requireView().findViewById<ImageView>(R.id.squirrel).bottom.toFloat())
                tc.duration = 4000
                tc.start()
                runningAnimators += tc

                tc.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        ZDLog.d(mTag,"onAnimationEnd")
                        // All words start growing together with equal durations, so the fall of
                        // index 3 ending stands for the whole round. That immediately triggers the
                        // next round, unless the last word has been answered or the screen is left.
                        if(index==3 && isVisible && playword < rightWordList.size){
                            ZDLog.d(mTag,"onAnimationEnd sendEmptyMessageDelayed")
                            gameRun.sendEmptyMessageDelayed(WHAT_RUN, 0)
                        }
                    }
                })
            }
        })
        ta.start()
        tb.start()
        runningAnimators += listOf(ta, tb)
    }

    /**
     * Every round runs through this Handler on its looper's thread, so onPause and onDestroy can
     * stop the loop by clearing its queue.
     */
    private val gameRun=object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
                 if (msg.what==WHAT_RUN ){
                   gameRun()
                }

        }
    }
  
      
    /**
     * Removing pending WHAT_RUN messages stops new rounds from being posted while the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<LottieAnimationView>(R.id.lott)?.animation?.cancel()
        requireView().findViewById<LottieAnimationView>(R.id.lott)?.clearAnimation()
        gameRun.removeCallbacksAndMessages(null)
    }
    /**
     * Uses view? because the view may already be gone at this point, unlike in onPause, which uses
     * requireView().
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<LottieAnimationView>(R.id.lott)?.animation?.cancel()
        view?.findViewById<LottieAnimationView>(R.id.lott)?.clearAnimation()
        gameRun.removeCallbacksAndMessages(null)
    }

}
