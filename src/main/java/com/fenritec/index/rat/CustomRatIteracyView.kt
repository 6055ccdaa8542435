/*
 * Runs one tile of a tap-the-character game. A character is shown with a zoom, a rat or mushroom
 * frame animation plays behind it, and each tap is scored against the target held in the shared
 * WordRecord object. A right tap counts and plays the hit sound, the success Lottie and the smile
 * frames. It then either opens the completion dialog of the enclosing PracticeFragment or, 1.5 s
 * later, navigates to the same practice screen to load the next round. A wrong tap records the
 * target, plays the error feedback and re-pronounces the target 1.5 s later; mainHandler carries
 * both delayed steps and is cleared on detach.
 */
package com.fenritec.index.rat

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R
import com.fenritec.index.fragments.PracticeFragment
import java.util.Random

class CustomRatIteracyView : ConstraintLayout{
    private val Tag = "CustomRatIteracyView"
    /**
     * Only playWord assigns this, so until it has run, setWord and taps do nothing.
     */
    private var wordView: TextView? = null
    private var ratView: LottieAnimationView? = null
    /**
     * Chosen once per view instance on first use, so every frame animation of one tile comes from
     * the same rat or loverat family.
     */
    private val ratType by lazy {
        typeRandom()
    }

    var MSG_WHAT_REFRESH = 1
    var MSG_WHAT_ONPRONOUNCE = 2

    /**
     * Handler() binds to the looper of the thread that builds the view, normally the main thread,
     * so both delayed steps run there.
     */
    private val mainHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Reloads the practice screen through its self action, which starts the next
                // round.
                MSG_WHAT_REFRESH -> findNavController().navigate(R.id.action_practiceFragment_self)
                MSG_WHAT_ONPRONOUNCE -> playPronounce()
            }
        }
    }

    /**
     * This constructor inflates the layout but, unlike the AttributeSet one, plays nothing.
     */
    constructor(context: Context) : super(context, null){
        LayoutInflater.from(context).inflate(R.layout.customview_rat_word, this, true)
        setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.iv_text_word).setOnClickListener(onClickListener)
        findViewById<LottieAnimationView>(R.id.iv_rat_amview).setOnClickListener(onClickListener)
        initSoundEffect()
    }

    /**
     * Used when inflated from XML. Besides wiring the clicks, it starts the rat-up frames, the
     * word zoom and the success Lottie at once; unlike the one-argument constructor it sets no
     * listener on the view itself, so only the word and the rat take taps.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.customview_rat_word, this, true)
        findViewById<TextView>(R.id.iv_text_word).setOnClickListener(onClickListener)
        findViewById<LottieAnimationView>(R.id.iv_rat_amview).setOnClickListener(onClickListener)
        playRatUp()
        initSoundEffect()
        playWord()
        playSuccess()
    }

    /**
     * Called after a right tap. isPlayComplete is true once wordIndex sits on the last character,
     * e.g. a 4-character word after its fourth getwordPronounce (index 3); then the dialog opens
     * at once instead of a delayed reload.
     */
    private fun onGameRefresh() {
        if (WordRecord.isPlayComplete()) {
            ZDLog.d("onGameRefresh", "WordRecord.isPlayComplete()")
            showCompleteDiag()
        } else {
            mainHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH, 1500)
        }
    }

    //播放完毕弹窗
    private fun showCompleteDiag() {
        // The player is stopped before the dialog opens, so the hit sound or a pronunciation does
        // not continue under it.
        TTSMediaPlayer.getIntance().Stop()
        // findFragment throws if the view is not hosted by a fragment, and the reified cast throws
        // if that fragment is not a PracticeFragment.
        val practiceFragment = findFragment<PracticeFragment>()
        practiceFragment.showCompleteDiag()
    }

    private val onClickListener = OnClickListener {
        // Taps while a right tap waits for its refresh are ignored, so it counts and reloads once.
        if (mainHandler.hasMessages(MSG_WHAT_REFRESH)) return@OnClickListener
        wordView?.let {
            // A tap is right only when the shown text equals the current target character; the
            // comparison is on the word view's text wherever the tap lands.
            if (WordRecord.wordPronounce == it.text.toString()) {
                WordRecord.rightTotal++
                ZDLog.d(Tag, "WordRecord.rightTotal=${WordRecord.rightTotal}")
                // The hit sound is played from an android.resource URI built from the raw resource
                // id.
                val url = "android.resource://com.fenritec.shizi/" + R.raw.rat_hit
                val uri = Uri.parse(url)
                ZDLog.d(Tag, "url=${WordRecord.rightTotal} urlpath =${uri.path}")
                TTSMediaPlayer.getIntance().play(uri)

                playSuccess()
                playRatDownUpHitSmile()


                // onGameRefresh runs before playWord, so the reload or dialog is already queued
                // while the word zoom restarts.
                onGameRefresh()
                playWord()
            } else {
                // recordClickError is a set, so a target missed several times is stored once.
                WordRecord.recordClickError.add(WordRecord.wordPronounce)
                val url = "android.resource://com.fenritec.shizi/" + R.raw.mushroom_hit
                val uri = Uri.parse(url)
                ZDLog.d(Tag, "url=${WordRecord.rightTotal} urlpath =${uri.path}")
                TTSMediaPlayer.getIntance().play(uri)

                PlayError()
                playRatDownUpHitCry()

                playWord()
                // No refresh can be pending here because the guard returned early. Clearing drops
                // any earlier queued pronunciation, so repeated wrong taps restart the 1.5 s wait
                // instead of stacking plays.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.sendEmptyMessageDelayed(MSG_WHAT_ONPRONOUNCE,1500)
            }

        }
    }

    /**
     * The word view is looked up again on each call, and any running animation is cancelled and
     * cleared so zoom_enter always restarts from its beginning.
     */
    private fun playWord() {
        wordView = findViewById(R.id.iv_text_word)
        wordView?.animation?.cancel()
        wordView?.clearAnimation()

        wordView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_enter))
    }

    //success
    private fun playSuccess() {
        // for LottieView
        val mAmView = findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
        // Both feedback animations share iv_successorerror_am. The image folder is set before
        // setAnimation so the json's images load from the matching folder.
        mAmView.imageAssetsFolder = "success/images"
        mAmView.setAnimation("success/data.json")
        mAmView.playAnimation()
    }

    //error
    private fun PlayError() {
        val mAmView = findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
        mAmView.imageAssetsFolder = "error/images"
        mAmView.setAnimation("error/data.json")
        mAmView.playAnimation()
    }

    /**
     * The text set here is what a tap compares with WordRecord.wordPronounce.
     */
    fun setWord(word: String) {
        wordView?.text = word
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wordView?.animation?.cancel()
        wordView?.clearAnimation()

        // Drops pending refresh and pronounce messages, so neither a navigation nor a
        // pronunciation fires after the view leaves the window.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows the word, feedback and rat views and hides the gasket placeholder, or the reverse when
     * false.
     */
    fun controlVisble(isShowRat: Boolean = true) {
        if (isShowRat) {
            findViewById<View>(R.id.iv_text_word).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_successorerror_am).visibility = View.VISIBLE
            findViewById<View>(R.id.iv_rat_amview).visibility = View.VISIBLE
            findViewById<View>(R.id.gasket_for_rat).visibility = View.GONE
        } else {
            findViewById<View>(R.id.iv_text_word).visibility = View.GONE
            findViewById<View>(R.id.iv_successorerror_am).visibility = View.GONE
            findViewById<View>(R.id.iv_rat_amview).visibility = View.GONE
            findViewById<View>(R.id.gasket_for_rat).visibility = View.VISIBLE
        }
    }

    /**
     * Plays "<work data path>/<parsed name>.so1" for the current wordIndex. If the bean or its
     * wordurl is null, wordOfString stays null and nothing plays, though the log still prints the
     * null parts.
     */
    private fun playPronounce() {
        var wordPath: String? = null
        var wordOfString: String? = null
        val wordurl = WordRecord.wordRecord?.words?.wordurl
        if (wordurl != null) {
            wordPath = LZTFileUtils.getAppWorkDataPath(wordurl)
            wordOfString = LZTFileUtils.parseWordName(wordurl, WordRecord.wordIndex)
        }

        ZDLog.d(Tag, "playPronounce wordPath = $wordPath/$wordOfString.so1")
        if (wordOfString != null) {
            TTSMediaPlayer.getIntance().play("${wordPath}/${wordOfString}.so1")
        }
    }

    private fun initSoundEffect() {
        val saLocalSoundEffect = arrayOf(
                R.raw.rat_hit, //0
                R.raw.mushroom_hit, //1
                R.raw.amazing // 2
        )
    }

    private fun playRatUp() {
        val moleAnim = generateAnimationDrawableUp()
        playRatFrame(moleAnim)
    }

    /**
     * The rat drawable is always loaded and is returned only when ratType is "rat". For "mushroom"
     * the loverat variant is loaded and returned instead; the cry and smile builders follow the
     * same pattern.
     */
    private fun generateAnimationDrawableUp(): AnimationDrawable {
        val moleAnim =
                ContextCompat.getDrawable(context, R.drawable.rat_frame_animation_up_new_ziyi) as AnimationDrawable
        if (ratType.equals("rat")) {
            ZDLog.d("customratType", "mushroom")
            return moleAnim
        } else {
            val moleAnim =
                    ContextCompat.getDrawable(context, R.drawable.loverat_frame_animation_up_ziyi) as AnimationDrawable
            ZDLog.d("customelse", "mushroom")
            return moleAnim
        }
    }

    private fun playRatDownUpHitCry() {
        val moleAnim = generateAnimationDrawableCry()
        playRatFrame(moleAnim)
    }

    /**
     * rat type gives the crying rat hit frames; otherwise the loverat crying frames are used.
     */
    private fun generateAnimationDrawableCry(): AnimationDrawable {
        val moleAnim =
                ContextCompat.getDrawable(
                        context,
                        R.drawable.rat_hit_frame_animation_downup_cry_ziyi
                ) as AnimationDrawable

        if (ratType.equals("rat")) {
            return moleAnim
        } else {
            return ContextCompat.getDrawable(
                            context,
                            R.drawable.loverat_hit_frame_animation_downup_cry_ziyi
                    ) as AnimationDrawable
        }
    }

    private fun playRatDownUpHitSmile() {
        val moleAnim = generateAnimationDrawableSmile()
        playRatFrame(moleAnim)
    }

    /**
     * rat type gives the smiling rat hit frames; otherwise the loverat smiling frames are used.
     */
    private fun generateAnimationDrawableSmile(): AnimationDrawable {
        val moleAnim =
                ContextCompat.getDrawable(
                        context,
                        R.drawable.rat_hit_frame_animation_downup_smile_new_ziyi
                ) as AnimationDrawable

        if (ratType.equals("rat")) {
            return moleAnim
        } else {
            return ContextCompat.getDrawable(
                            context, R.drawable.loverat_hit_frame_animation_downup_smile_new_ziyi
                    ) as AnimationDrawable
        }
    }

    /**
     * A drawable that is already running is stopped and rewound to frame 0 first. It is then set
     * as the rat view's background and started one-shot, so it stops on its last frame.
     */
    private fun playRatFrame(moleAnim: AnimationDrawable) {
        if (moleAnim.isRunning()) {
            moleAnim.stop()
            moleAnim.selectDrawable(0)
        }
        ratView = findViewById<LottieAnimationView>(R.id.iv_rat_amview)
        ratView?.background = moleAnim

        moleAnim.isOneShot = true
        moleAnim.start()
    }

    /**
     * nextInt(2) yields 0 or 1 with equal odds: 1 gives "rat" and 0 gives "mushroom". Callers only
     * test for "rat", so any other value selects the loverat drawables.
     */
    internal fun typeRandom(): String {

        val random = Random().nextInt(2)
        if (random == 1) {
            ZDLog.d("custom", "rat")
            return "rat"
        } else {
            ZDLog.d("custom", "mushroom")
            return "mushroom"
        }

    }

}
