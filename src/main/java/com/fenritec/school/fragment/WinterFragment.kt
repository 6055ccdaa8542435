/*
 * Runs a word-recognition game: the current word's audio plays, four falling word tiles appear,
 * and the child taps the tile showing that word. initList builds the target words with their audio
 * paths and a pool of distractor characters, three per target. init then wires the views and tap
 * handlers, and the gameRun handler starts the first round. Each round gameRun resets the tiles
 * and grow makes them fall; when the fourth tile lands the handler runs gameRun again. A round
 * therefore repeats with the same tiles until a correct tap advances playword, after which SetWord
 * lays out the next word, and after the last word a completion dialog opens with the recorded
 * misses.
 */
package com.fenritec.school.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.readjson.WordList
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.view.CustomCompleteDialog
import com.fenritec.school.R
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.utils.SchoolV2Storage
import com.fenritec.school.utils.SchoolWordAssetResolver
import com.fenritec.school.wordPathEntity.CWordInfo
import java.util.Random
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * All game state lives in the fields below and is shared by the tap listeners, the animation
 * callbacks and the gameRun handler.
 */
open class WinterFragment : Fragment() {
    /**
     * Gate for taps: gameRun sets it true once the tiles are laid out and growing, and a correct
     * tap sets it false so further taps wait for the next round.
     */
    var isGoOn = false
    /**
     * In this class it is only logged; the score in playSuccessAM goes into a local of the same
     * name, so this field stays 0.
     */
    var percent = 0f
    /**
     * Index of the current word in rightWordList and rightAudioWordList, equal to the number of
     * words answered correctly; it reaches rightWordList.size after the last one, so code that
     * indexes with it must check that first.
     */
    var playword = 0
    protected var scoreView: TextView? = null
    /**
     * The four tappable tiles, bound by init in wword1 to wword4 order.
     */
    protected var words: Array<TextView?>? = null
    @JvmField
    var mTag = "WinterFragment"
    /**
     * Target words in chapter order; rightAudioWordList holds the matching audio path at the same
     * index, so both lists must stay the same length.
     */
    var rightWordList: MutableList<String> = ArrayList()
    /**
     * Distractor characters: for word playword, SetWord reads entries 3*playword to 3*playword+2.
     */
    var wrongWordList: MutableList<String> = ArrayList()
    var rightAudioWordList: MutableList<String> = ArrayList()
    /**
     * Filled once by gameRun with six floats per tile (x, y, scaleX, scaleY, translationX,
     * translationY), 24 values for four tiles.
     */
    protected var wordsPosition: ArrayList<Float> = ArrayList()
    /**
     * How many tiles SetWord fills, one of them the answer; with 4 it needs three distractors per
     * word, which matches what generateWrongList provides.
     */
    protected open var chestnutNumber = 4

    val WHAT_RUN: Int = 1

    /**
     * True at the start and after each correct tap; gameRun then calls SetWord once and clears it,
     * so a round that ends without a correct tap replays the same tiles.
     */
    var isFirstShow = true

    /**
     * Characters of wrongly tapped tiles; because it is a set, repeating the same wrong tap
     * records it only once.
     */
    var wronglistRecord: MutableSet<String> = LinkedHashSet()
    /**
     * Target words that got at least one wrong tap; its size is the missed count shown in the
     * dialog, so a word missed several times counts once.
     */
    var rightlistRecord: MutableSet<String> = LinkedHashSet()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_winter, container, false)
    }


    /**
     * Order matters: both lists are built before init shows the target count and before the first
     * round, which the handler starts 500 ms later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initList()
        init()
        gameRun.sendEmptyMessageDelayed(WHAT_RUN, 500)
    }

    private fun initList() {
        generateRightList()
        generateWrongList()
    }

    /**
     * Walks every group word of every chapter to study; chapters with null groupWords add nothing,
     * and each word adds one name and one audio path so the two lists stay aligned.
     */
    private fun generateRightList() {
        globalSchoolData.needStudyChapter.forEach { chapter ->
            chapter.groupWords?.forEach { wordInfo ->
                rightWordList.add(wordInfo.wordName)
                rightAudioWordList.add(resolveAudioPath(wordInfo))
            }
        }
    }

    /**
     * Prefers a downloaded mp3 that passes isValidMp3, then an asset URL from
     * SchoolWordAssetResolver; it returns an empty string when the folder or key is null or
     * neither source exists, so the lists stay aligned even for words without audio.
     */
    private fun resolveAudioPath(wordInfo: CWordInfo): String {
        val groupFolder = wordInfo.groupFolder
        val fileKey = wordInfo.fileKey
        if (groupFolder != null && fileKey != null) {
            val localFile = SchoolV2Storage.localFile(groupFolder, fileKey, "mp3")
            if (SchoolV2Storage.isValidMp3(localFile)) {
                return localFile.absolutePath
            }
            val assetAudio = SchoolWordAssetResolver.resolveAudioUrl(wordInfo)
            if (assetAudio != null) return assetAudio
        }
        return ""
    }

    // 生成错误答案列表时避免重复字符与正确答案冲突
    fun generateWrongList() {
        val wordList = WordList.wordList
        // Recursive top-up: each call adds at most five new characters and calls itself again
        // until there are three per target word, so the list may end a few entries over. With no
        // target words the test 0 < 0 is false and nothing is added.
        if(wrongWordList.size < rightWordList.size*3) {
            // 随机取一个词，用它的字作为干扰字
            val index = java.util.Random().nextInt(300)
            // Takes the characters at positions 0 to 4 of the chosen entry's second field.
            for (wordIndex in 0 until 5) {
                ZDLog.d(mTag, "wordIndex ="+wordIndex)
                val word = wordList?.get(index)?.get(1)?.get(wordIndex).toString()
                if (!wrongWordList.contains(word) && !rightWordList.contains(word)){
                    wrongWordList.add(word)
                }
            }
            generateWrongList()
        }
    }

    /**
     * Drops any pending WHAT_RUN so no round starts while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        gameRun.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the Lottie and squirrel view animations and any pending rounds; a fall listener that
     * is still running checks isVisible before it posts another round.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消 Lottie 动画
        this@WinterFragment.view?.findViewById<LottieAnimationView>(R.id.lott)
            ?.animation?.cancel()
        this@WinterFragment.view?.findViewById<LottieAnimationView>(R.id.lott)?.clearAnimation()
        // 松鼠动画同理
        this@WinterFragment.view?.findViewById<ImageView>(R.id.squirrel)
            ?.animation?.cancel()
        this@WinterFragment.view?.findViewById<ImageView>(R.id.squirrel)?.clearAnimation()

        gameRun.removeCallbacksAndMessages(null)
    }

    /**
     * Requires the inflated view and the filled lists; the tap handler installed here is the only
     * place that advances playword.
     */
    fun init() {
        scoreView = this@WinterFragment.requireView().findViewById(R.id.score)
        this@WinterFragment.requireView().findViewById<TextView>(R.id.target).text = rightWordList.size.toString()
        // The volume button replays the audio of the current word.
        this@WinterFragment.requireView().findViewById<ImageView>(R.id.wvolumn).setOnClickListener {
            // After the last word there is no current word to play.
            rightAudioWordList.getOrNull(playword)?.let { TTSMediaPlayer.getIntance().play(it) }
        }
        val gif = this@WinterFragment.requireView().findViewById<GifImageView>(R.id.house)
        val gifDrawable = GifDrawable(resources, R.drawable.tr)
        gif.setImageDrawable(gifDrawable)
        gifDrawable.start()
        // 初始化单词 TextView 引用
        words = Array(4) { idx ->
            val id = when (idx) {
                0 -> R.id.wword1
                1 -> R.id.wword2
                2 -> R.id.wword3
                else -> R.id.wword4
            }
            this.requireView().findViewById(id)
        }

        // 为每个动态单词设置点击事件
        words?.forEach { word ->
            word?.setOnClickListener {
                // isGoOn stays false between a correct tap and the next gameRun(), so taps in that
                // gap (after the last word, until the dialog) are ignored. Compares only the first
                // character of the tapped text.
                if (!isGoOn) return@setOnClickListener
                // On a correct tap the success sound, squirrel image and Lottie assets are set and
                // the tile flies off in playSuccessAM. playword advances before that animation
                // ends, so its end callback already sees the next index.
                if (((word.text[0]).toString() == rightWordList[playword] ) && (isGoOn)   ) {


                    val uri: Uri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.rat_hit)
                    TTSMediaPlayer.getIntance().play(uri)

                    this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrel)
                    this@WinterFragment.requireView().findViewById<LottieAnimationView>(R.id.lott)
                        .setImageAssetsFolder("success/images")
                    this@WinterFragment.requireView().findViewById<LottieAnimationView>(R.id.lott)
                        .setAnimation("success/data.json")
                    playSuccessAM(word)
                    playword++
                    ZDLog.d(mTag, "sucess on click playword=" + playword + "wordRunIndex=" + playword)
                    // Closing the gate and setting isFirstShow makes the next gameRun lay out the
                    // next word instead of replaying this one.
                    this.isGoOn = false
                    this.isFirstShow = true
                } else {
                    // A wrong tap only records the miss and shows the error feedback; playword
                    // stays put, so the same word stays on screen.
                    wronglistRecord.add(word.text[0].toString())
                    rightlistRecord.add(rightWordList[playword])
                    ZDLog.d(mTag, "wronglistRecord=" + wronglistRecord.toString() + "rightlistRecord=" + rightlistRecord.toString())
                    val uri: Uri = Uri.parse("android.resource://com.fenritec.shizi/" + R.raw.mushroom_hit)
                    TTSMediaPlayer.getIntance().play(uri)

                    this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrelcry)
                    this@WinterFragment.requireView().findViewById<LottieAnimationView>(R.id.lott)
                        .setImageAssetsFolder("error/images")
                    this@WinterFragment.requireView().findViewById<LottieAnimationView>(R.id.lott)
                        .setAnimation("error/data.json")
                    ZDLog.d(mTag, "failed to sendEmptyMessageDelayed ")
                }
                // Both branches place the Lottie animation chosen above over the tapped tile and
                // play it.
                playLottie(word, this@WinterFragment.requireView().findViewById<LottieAnimationView>(R.id.lott))
            }
        }

        ZDLog.d("wordsPosition", "wordsPosition=" + wordsPosition.toString())
    }

    /**
     * Runs three 2 s animations at once: the tile shrinks to nothing while moving to 300 px above
     * the squirrel's top, and the squirrel slides sideways. For example, squirrel x 500 and tile
     * left 350 give a squirrel translationX target of 500 - (350 - 150) = 300.
     */
    fun playSuccessAM(wordView: View?) {
        ZDLog.d(mTag, "playAnimation" + "=" + rightlistRecord.size.toString() + "rightWordList.size=" +rightWordList.size.toString()+"percent="+ percent.toString())

        val anim_X: ObjectAnimator =
            ObjectAnimator.ofFloat(wordView, "scaleX", 0.0f).setDuration(2000)
        anim_X.start()

        val anim_Y: ObjectAnimator =
            ObjectAnimator.ofFloat(wordView, "scaleY", 0.0f).setDuration(2000)
        anim_Y.start()

        val KeyframesAMWordY: ObjectAnimator = ObjectAnimator.ofFloat(
            wordView, "translationY",
            this.requireView().findViewById<ImageView>(R.id.squirrel).top - 300f
        )
        val KeyframesAMWordX: ObjectAnimator = ObjectAnimator.ofFloat(
            this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel), "translationX",
            this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).x - (wordView!!.left - 150)
        )
        // Only the tile's vertical move has a listener; it switches the squirrel to the success
        // image and, after the last word, computes the share of words never missed.
        KeyframesAMWordY.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                ZDLog.d(mTag, "playAnimation end")
                // The view is gone if the screen was left during the animation.
                this@WinterFragment.view?.findViewById<ImageView>(R.id.squirrel)?.setImageResource(R.drawable.success)
                when {
                    playword == rightAudioWordList.size -> {
                        // Example: 10 words with 2 missed gives (10 - 2) / 10 = 0.8, which is not
                        // below LOW.
                        val percent =
                            1.0f * (rightWordList.size - rightlistRecord.size) / rightWordList.size

                        ZDLog.d(mTag, "rightlistRecord.size=" + rightlistRecord.size.toString() + "rightWordList.size=" + rightWordList.size.toString() + "percent=" + percent.toString())
                        if (percent < LOW) {
                            // 低于 LOW 时暂无额外处理
                        }
                    }
                    playword <= rightAudioWordList.size - 1 -> {
                        ZDLog.d(mTag, "playAnimation end" + "小于发出消息")
                    }
                }

            }
        })
        KeyframesAMWordX?.setDuration(2000)?.start()

        KeyframesAMWordY?.setDuration(2000)?.start()

    }



    /**
     * Score threshold compared in playSuccessAM.
     */
    val LOW = 0.8f
    fun playLottie(wordView: View?, lott: LottieAnimationView?) {
        // Places the animation 40 px left of the tile's layout edge; left ignores the tile's
        // translation, while y includes translationY, so the animation follows the tile vertically
        // but not horizontally.
        lott!!.x = wordView!!.left - 40.toFloat()
        lott.y = wordView.y
        lott.visibility = View.VISIBLE
        lott.playAnimation()
    }

    var isFirst = true

    @JvmField
    val gameRun: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_RUN) {
                gameRun()
            }
        }
    }

    /**
     * Starts or replays a round: the squirrel returns to the sampleSqu spot, the tiles get new
     * text only when isFirstShow is set, and all four tiles restart their grow-and-fall; taps are
     * accepted once this returns.
     */
    fun gameRun() {
        // Setting x moves the squirrel by changing translationX, which undoes the slide from
        // playSuccessAM.
        this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).x =
            this@WinterFragment.requireView().findViewById<ImageView>(R.id.sampleSqu).x
        this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).setImageResource(R.drawable.squirrel)
        if (isFirstShow) {
            SetWord()
            isFirstShow = false
        }
        // The snapshot is taken only on the first round, before the tiles are moved below.
        if (isFirst) {
            isFirst = false
            for (word in words!!) {
                wordsPosition.add(word!!.x)
                wordsPosition.add(word!!.y)
                wordsPosition.add(word!!.scaleX)
                wordsPosition.add(word!!.scaleY)
                wordsPosition.add(word!!.translationX)
                wordsPosition.add(word!!.translationY)
            }
        }
        for (wordIndex in 0..4){
            ZDLog.d(mTag, "wordPosition record =x=" + wordsPosition[wordIndex*4]+"y="+wordsPosition[wordIndex*4+1]+"xscaleX="+wordsPosition[wordIndex*4+2]+"yscaleY="+wordsPosition[wordIndex*4+3]+"xtranslationX="+wordsPosition[wordIndex*4+4]+"ytranslationY="+wordsPosition[wordIndex*4+5])
        }
        // Each tile is reset to unit scale and zero translation, which undoes the last round's
        // fall and any success shrink.
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).x = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword1).x
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).y = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword1).y
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).scaleY = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).scaleX = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).translationX = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword1).translationY = 0.0F

        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).x = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword2).x
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).y = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword2).y
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).scaleY = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).scaleX = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).translationX = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword2).translationY = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).x = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword3).x
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).y = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword3).y
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).scaleY = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).scaleX = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).translationX = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword3).translationY = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).x = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword4).x
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).y = this@WinterFragment.requireView().findViewById<TextView>(R.id.nwword4).y
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).scaleY = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).scaleX = 1.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).translationX = 0.0F
        this@WinterFragment.requireView().findViewById<TextView>(R.id.wword4).translationY = 0.0F
        for (word in words!!){
            ZDLog.d(mTag, "wordPosition word =x=" + word?.x+"y="+word?.y+"xscaleX="+word?.scaleX+"yscaleY="+word?.scaleY+"xtranslationX="+word?.translationX+"ytranslationY="+word?.translationY)
        }

        // The index argument means only the fourth tile's landing starts the next round or the
        // dialog.
        grow(this.requireView().findViewById<TextView>(R.id.wword1),1)
        grow(this.requireView().findViewById<TextView>(R.id.wword2),2)
        grow(this.requireView().findViewById<TextView>(R.id.wword3),3)
        grow(this.requireView().findViewById<TextView>(R.id.wword4),4)


        // Set last, after the tiles hold their text and have started growing.
        isGoOn = true

    }
    /**
     * Fills tiles 0 to chestnutNumber-1, putting the answer at a random slot and distractors in
     * order in the rest. Example: chestnutNumber 4, rightIndex 2 and playword 1 put
     * wrongWordList[3], [4] and [5] in slots 0, 1 and 3 and rightWordList[1] in slot 2, show score
     * 2, and play that word's audio.
     */
    fun SetWord() {
        val rightIndex = Random().nextInt(chestnutNumber)
        var i = 0
        var j = 0
        scoreView!!.text = (playword + 1).toString()
        while (i <= chestnutNumber - 1) {
            if (i == rightIndex) {
                words?.get(i)!!.text = rightWordList[playword]
                ZDLog.d(mTag, "rightWordList=" + rightAudioWordList.toString() + "rightWordList[playword]=" + rightWordList[playword])
            } else {
                ZDLog.d(mTag, "wrongWordList=" + wrongWordList.toString() + "wrongWordList[playword]=" + wrongWordList[3 * playword + j] + "playword=" + playword)
                words?.get(i)!!.text = wrongWordList[3 * playword + j]
                j++
            }
            // Behaves like a for loop over 0 until chestnutNumber.
            if(i==chestnutNumber-1){
                break
            }else{
                i++
            }

        }

        TTSMediaPlayer.getIntance().play(rightAudioWordList[playword])
    }


    /**
     * Scales the tile up over 1 s, then drops it to the squirrel's bottom over 4 s. A subclass can
     * override this, but the next round depends on the fall of the tile with index 4 reaching its
     * end.
     */
    open fun grow(wordView: TextView, index: Int) {
        val anim_X: ObjectAnimator =
            ObjectAnimator.ofFloat(wordView, "scaleX", 1.8f).setDuration(1000)

        val anim_Y: ObjectAnimator =
            ObjectAnimator.ofFloat(wordView, "scaleY", 1.5f).setDuration(1000)
        anim_X.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Skips the fall once the screen is hidden, so requireView is not called after the
                // view is gone.
                if (!isVisible) return
                val KeyframesAMWordY: ObjectAnimator = ObjectAnimator.ofFloat(
                    wordView, "translationY",
                    this@WinterFragment.requireView().findViewById<ImageView>(R.id.squirrel).bottom
                        .toFloat()
                )
                KeyframesAMWordY.setDuration(4000).start()
                // The listener is added right after start, still well before the 4 s animation can
                // end, so its end callback still fires.
                KeyframesAMWordY.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        ZDLog.d(mTag, "onAnimationEnd")
                        wordView.animation?.cancel()
                        wordView.clearAnimation()
                        ZDLog.d(mTag, "wordRunIndex=" + playword + "rightWordList.size=" + rightWordList.size)
                        when {
                            // After the last word, only the fourth word's fall opens the dialog,
                            // so it shows once, and only while the screen is still shown.
                            playword == rightWordList.size -> {
                                if (index == 4 && isVisible){
                                    this@WinterFragment.showCompleteDiag()
                                    return
                                }
                            }
                            // Past the end there is nothing left to play.
                            playword > rightWordList.size -> return
                        }
                        // Posted with no delay, so the replay or the next word begins as soon as
                        // the fourth tile lands.
                        if(isVisible && index == 4){
                            ZDLog.d(mTag, "onAnimationEnd sendEmptyMessageDelayed")
                            gameRun.sendEmptyMessageDelayed(WHAT_RUN,0)
                        }

                    }
                })

            }
        })
        anim_X.start()
        anim_Y.start()
    }

    /**
     * Leaves the game from the dialog's cancel button, but only while the nav controller is still
     * on this fragment, so a second tap or an earlier exit pops nothing else.
     */
    var listenerCancel: CustomCompleteDialog.onCancelClickListener = object : CustomCompleteDialog.onCancelClickListener {
        override fun onClick(view: View?) {
            ZDLog.d(mTag, "PracticeFragment onclick")
            ZDLog.d(mTag, "PracticeFragment onclick")

            val mNavCtrlr = this@WinterFragment.findNavController()
            if (mNavCtrlr.currentDestination!!.id == R.id.winterFragment) {
                this@WinterFragment.activity?.onBackPressed()

            }
        }
    }
    /**
     * Passes the correct count as the words never missed and the missed count as
     * rightlistRecord.size; for example, 5 words with wrong taps on two of them give 3 and 2.
     */
    fun showCompleteDiag() {
        val dialog = CustomCompleteDialog(
            context, 1,
            (rightWordList.size - rightlistRecord.size), rightlistRecord.size,
            null,
            listenerCancel
        )
        ZDLog.d(mTag, "showCompleteDiag")
        dialog.show()
    }
}
