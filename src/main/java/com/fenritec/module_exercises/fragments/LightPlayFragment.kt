/*
 * Runs a character recognition round over the ordered map in LightteacherDrawbleIDManger. For each
 * entry it shows that entry's drawable, puts the matching character on one of three text buttons
 * chosen at random, and fills the other two buttons with characters from wordCheat. A tap compares
 * the button text with the current word. A match plays the success animation, advances wordIndex
 * and, through delayHandel, calls goNextWordAndRestData 2000 ms later; a miss shows the error
 * mark. Once wordIndex reaches the map size, the end of the success animation navigates to the
 * exercise guide.
 */
package com.fenritec.module_exercises.fragments

import android.animation.Animator
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.Navigation

import com.airbnb.lottie.LottieAnimationView
import com.fenritec.common.base.BaseApplication
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.SoundPoolManager
import com.fenritec.module_exercises.R

import java.util.Random

class LightPlayFragment :
    BaseFragment<EmptyViewModel>() {


    /**
     * Created in initSoundEffect and released in onDetach; the safe calls skip playback while it
     * is still null.
     */
    private var mSoundManager: SoundPoolManager? = null
    /**
     * Position of the current word in wordAnimMap. It starts at 0, is raised only by a correct
     * tap, and equals the map size (5) once every word is solved.
     */
    private var wordIndex = 0
    val lightDrawbleIDManger = LightteacherDrawbleIDManger()

    /**
     * Any message it receives moves to the next word. Only what = 1 is ever sent, and that is the
     * code that onDetach and the finish path remove.
     */
    val delayHandel = object : Handler() {
        override fun handleMessage(msg: Message) {
            goNextWordAndRestData()
        }
    }

    companion object {
        fun newInstance(): LightPlayFragment {
            return LightPlayFragment()
        }

    }

    override fun getContentLayoutId(): Int {

        return R.layout.fragment_play
    }

    /**
     * Sending what = 1 lets onDetach and onAnimationEnd cancel a pending advance with
     * removeMessages(1). The 2000 ms gap leaves the check mark and animation on screen before the
     * buttons are redealt.
     */
    private fun SentDelayMessage() {
        delayHandel.sendEmptyMessageDelayed(1, 2000)
    }


    /**
     * Maps a tapped text button to the lamp image above it and switches that lamp on; any other id
     * changes nothing. lightRest switches all three lamps back off.
     */
    private fun onLight(viewId:Int){
        when(viewId){
            R.id.iv_ex_left->{
                requireView().findViewById<ImageView>(R.id.triggerleft).background = resources.getDrawable(R.drawable.on)
            }
            R.id.iv_ex_middle->{
                requireView().findViewById<ImageView>(R.id.triggermid).background = resources.getDrawable(R.drawable.on)
            }
            R.id.iv_ex_right->{
                requireView().findViewById<ImageView>(R.id.triggerright).background = resources.getDrawable(R.drawable.on)
            }
        }
    }
    /**
     * Dropping the pending what = 1 message keeps goNextWordAndRestData from running after detach,
     * where requireView would throw.
     */
    override fun onDetach() {
        super.onDetach()
        mSoundManager?.release()
        delayHandel.removeMessages(1)
    }

    /**
     * Clears the three marks, redeals the buttons for the already advanced wordIndex, shows that
     * word's drawable, then switches every lamp off.
     */
    private fun goNextWordAndRestData() {
        requireView().findViewById<ImageView>(R.id.im_ex_left_check).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.im_ex_middle_check).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.im_ex_right_check).visibility = View.INVISIBLE
        randomSting()
        // second is null only for an empty map, and then the old picture stays.
        // startTransition(4000) fades a TransitionDrawable from its first layer to its second over
        // four seconds; a drawable of any other type is shown as it is.
        lightDrawbleIDManger.getTransdrawable(wordIndex, BaseApplication.getContext()).second?.let {
            val transDrable = resources.getDrawable(it)
            requireView().findViewById<ImageView>(R.id.im_ex_xiangxing).background = transDrable
            (transDrable as? TransitionDrawable)?.startTransition(4000)
        }
        lightRest()
    }

    /**
     * Passes wordIndex + 3, so word 0 asks for sound 3; sounds 0 and 1 are used by playSuccess and
     * playError.
     */
    private val onSoundClickListener = View.OnClickListener {
        mSoundManager?.play(wordIndex + 3)
    }
    private val onbackClickListener = View.OnClickListener { activity?.onBackPressed() }
    /**
     * err true shows the error image, false the check image. The mark stays visible until
     * goNextWordAndRestData hides it.
     */
    private fun checkShowErrOrSuccess(imview: ImageView, err: Boolean) {
        imview.visibility = View.VISIBLE
        if (err) {
            imview.background = resources.getDrawable(R.drawable.exercise_error)
        } else {
            imview.background = resources.getDrawable(R.drawable.check)

        }
    }

    private fun lightRest(){
        requireView().findViewById<ImageView>(R.id.triggerleft).background = resources.getDrawable(R.drawable.off)
        requireView().findViewById<ImageView>(R.id.triggermid).background = resources.getDrawable(R.drawable.off)
        requireView().findViewById<ImageView>(R.id.triggerright).background = resources.getDrawable(R.drawable.off)
    }
    /**
     * The order of soundIds sets the numbers that are later passed to play.
     */
    private fun initSoundEffect() {
        mSoundManager = SoundPoolManager()
        //音频加载ID
        val soundIds = intArrayOf(
            R.raw.rat_hit, R.raw.mushroom_hit, R.raw.amazing,
            R.raw.gongji, R.raw.zi, R.raw.meili, R.raw.pingfan,
            R.raw.shan, R.raw.shui, R.raw.xue
        )
        mSoundManager?.init(context, soundIds)
    }


    /**
     * The current word is looked up on every tap and compared as an exact string with the tapped
     * button's text.
     */
    private val onClickListener = View.OnClickListener { view ->
        val word = lightDrawbleIDManger.getTransdrawable(
            wordIndex,
            BaseApplication.getContext()
        ).first
        // Once wordIndex equals the map size, every tap is ignored.
        if (wordIndex < lightDrawbleIDManger.wordAnimMap.size) {
            when (view.id) {
                // The middle and right branches mirror this one, each with its own check mark and
                // lamp.
                R.id.iv_ex_left -> {
                    if (requireView().findViewById<TextView>(R.id.iv_ex_left).text.toString() == word) {
                        playSuccess()
                        // wordIndex is raised before the delayed message is sent, so both
                        // goNextWordAndRestData and the end check in playSuccess see the next
                        // position.
                        wordIndex++
                        SentDelayMessage()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_left_check),
                            false
                        )
                    } else {
                        requireView().findViewById<ImageView>(R.id.im_ex_left_check)
                            .visibility = View.VISIBLE
                        playError()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_left_check),
                            true
                        )
                    }
                    // The lamp lights on right and wrong taps alike and stays on until lightRest
                    // runs.
                    onLight(view.id)
                }
                R.id.iv_ex_middle -> {
                    if (requireView().findViewById<TextView>(R.id.iv_ex_middle).text.toString() == word) {
                        playSuccess()
                        wordIndex++
                        SentDelayMessage()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_middle_check),
                            false
                        )
                    } else {
                        requireView().findViewById<ImageView>(R.id.im_ex_middle_check)
                            .visibility = View.VISIBLE
                        playError()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_middle_check),
                            true
                        )
                    }
                    onLight(view.id)
                }
                R.id.iv_ex_right -> {
                    if (requireView().findViewById<TextView>(R.id.iv_ex_right).text.toString() == word) {
                        playSuccess()
                        wordIndex++
                        SentDelayMessage()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_right_check),
                            false
                        )
                    } else {
                        requireView().findViewById<ImageView>(R.id.im_ex_right_check)
                            .visibility = View.VISIBLE
                        playError()
                        checkShowErrOrSuccess(
                            requireView().findViewById(R.id.im_ex_right_check),
                            true
                        )
                    }
                    onLight(view.id)
                }
            }
        }
    }
    /**
     * Pool of 20 distractor characters. None of the five words in LightteacherDrawbleIDManger's
     * map appear in it, so a distractor never equals the target.
     */
    private var wordCheat = "口名吃门问朵竹笔书画木本林森采早月明田男"

    /**
     * nextInt(3) picks the button for the current word: 0 is left, 1 is middle, 2 is right. The
     * other two buttons get a pair of neighbouring wordCheat characters.
     */
    private fun randomSting() {
        val random = Random()
        when (random.nextInt(3)) {
            0 -> {
                lightDrawbleIDManger.getTransdrawable(wordIndex, BaseApplication.getContext()).first.let { word ->
                    requireView().findViewById<TextView>(R.id.iv_ex_left)
                        .setText(word)
                }
                // randomIndex is 0 to 18. The pair is randomIndex and randomIndex + 1, so 5 gives
                // positions 5 and 6; 18 takes 18 and 17 instead, which keeps both indexes inside
                // the string.
                var randomIndex = random.nextInt(19)
                if (randomIndex == 18) {
                    requireView().findViewById<TextView>(R.id.iv_ex_middle)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_right)
                        .setText("${wordCheat[randomIndex - 1]}")
                } else {
                    requireView().findViewById<TextView>(R.id.iv_ex_middle)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_right)
                        .setText("${wordCheat[randomIndex + 1]}")
                }
            }
            // The target goes on the middle button; the right button gets randomIndex and the left
            // button gets its neighbour.
            1 -> {
                lightDrawbleIDManger.getTransdrawable(wordIndex, BaseApplication.getContext()).first.let { word ->
                    requireView().findViewById<TextView>(R.id.iv_ex_middle)
                        .setText(word)
                }
                var randomIndex = random.nextInt(19)
                if (randomIndex == 18) {
                    requireView().findViewById<TextView>(R.id.iv_ex_right)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_left)
                        .setText("${wordCheat[randomIndex - 1]}")
                } else {
                    requireView().findViewById<TextView>(R.id.iv_ex_right)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_left)
                        .setText("${wordCheat[randomIndex + 1]}")

                }
            }
            // The target goes on the right button; the middle button gets randomIndex and the left
            // button gets its neighbour.
            2 -> {
                lightDrawbleIDManger.getTransdrawable(wordIndex, BaseApplication.getContext()).first.let { word ->
                    requireView().findViewById<TextView>(R.id.iv_ex_right)
                        .setText(word)
                }
                var randomIndex = random.nextInt(19)
                if (randomIndex == 18) {
                    requireView().findViewById<TextView>(R.id.iv_ex_middle)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_left)
                        .setText("${wordCheat[randomIndex - 1]}")
                } else {
                    requireView().findViewById<TextView>(R.id.iv_ex_middle)
                        .setText("${wordCheat[randomIndex]}")
                    requireView().findViewById<TextView>(R.id.iv_ex_left)
                        .setText("${wordCheat[randomIndex + 1]}")
                }
            }
        }

    }


    /**
     * Points the shared Lottie view at the success assets, plays the animation, then plays sound
     * 0.
     */
    private fun playSuccess() {

        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).setImageAssetsFolder("success/images")
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).setAnimation("success/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // With five words, the fifth correct tap sets wordIndex to 5. The pending redeal
                // is removed so it cannot run, and the guide screen opens.
                if (wordIndex >= lightDrawbleIDManger.wordAnimMap.size) {
                    delayHandel.removeMessages(1)
                    // Navigating only while the current destination is this fragment stops a later
                    // animation end from firing the action again; the NavController cannot resolve
                    // this action from another destination.
                    if (Navigation.findNavController(requireView().findViewById<TextView>(R.id.iv_ex_right)).let {
                            it.currentDestination?.id
                        } == R.id.lightPlayFragment
                    )
                        Navigation.findNavController(requireView().findViewById<TextView>(R.id.iv_ex_right))
                            .navigate(R.id.action_lightPlayFragment_to_exercisesFragmentGuide)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        mSoundManager?.play(0)
    }

    /**
     * Uses the same Lottie view with the error assets and sound 1. No listener is added, so
     * nothing follows when the animation ends.
     */
    private fun playError() {
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).setImageAssetsFolder("error/images")
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).setAnimation("error/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).playAnimation()
        mSoundManager?.play(1)
    }

    /**
     * The map must be filled before getTransdrawable and randomSting read it, or they get null
     * words. The sounds are loaded and the first word is dealt before any listener is attached.
     */
    override fun setupViews() {
        lightDrawbleIDManger.initDrawbleId()
        initSoundEffect()
        lightDrawbleIDManger.getTransdrawable(wordIndex, BaseApplication.getContext()).second?.let {
            val transDrable = resources.getDrawable(it)
            requireView().findViewById<ImageView>(R.id.im_ex_xiangxing).background = transDrable
            (transDrable as? TransitionDrawable)?.startTransition(4000)
        }
        randomSting()
        requireView().findViewById<TextView>(R.id.iv_ex_left).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.iv_ex_middle).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.iv_ex_right).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.im_ex_sound).setOnClickListener(onSoundClickListener)
        requireView().findViewById<ImageView>(R.id.im_ex_return).setOnClickListener(onbackClickListener)
    }

}
