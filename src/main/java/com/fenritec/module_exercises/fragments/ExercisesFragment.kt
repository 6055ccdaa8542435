/*
 * Runs a character quiz. Each round shows a picture for the current word and three text buttons in
 * random order: one holds the word and two hold characters from wordCheat. setupViews loads the
 * word data and sounds, shows the first picture and deals the first round. A correct tap plays the
 * success animation, advances wordIndex and deals the next round; once every word is answered, the
 * end of that animation opens the end screen. A wrong tap marks the tapped button and plays the
 * error animation.
 */
package com.fenritec.module_exercises.fragments

import android.animation.Animator
import android.graphics.drawable.TransitionDrawable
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

class ExercisesFragment : BaseFragment<EmptyViewModel>() {
    /**
     * Created in initSoundEffect and released in onDetach; while it is null, every play call in
     * this class does nothing.
     */
    private var mSoundManager: SoundPoolManager? = null
    override fun getContentLayoutId() = R.layout.fragment_exercise
    /**
     * Position of the current word, starting at 0 and raised by one per correct answer; when it
     * equals wordAnimMap.size all words are done and no further answer is checked.
     */
    private var wordIndex = 0
    val teacherDrawbleIDManger = TeacherDrawbleIDManger()
    /**
     * Pool of characters that randomSting draws the two wrong choices from.
     */
    private var wordCheat:String = "口名吃门问朵竹笔书画木本林森采早月明田男"

    private fun onSoundClick(view: View) {
        // Plays the sound for the current word, offset by 3 (success uses 0 and error uses 1);
        // e.g. wordIndex 2 plays index 5.
        mSoundManager?.play(wordIndex+3)
    }
    private val onSoundClickListener = View.OnClickListener { onSoundClick(it) }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }
    override fun onDetach() {
        super.onDetach()
        mSoundManager?.release()
    }
    private val onbackClickListener = View.OnClickListener { onBackClick(it) }

    private fun onAnswerClick(view: View) {
        // The first element of the pair is the text of the correct answer for the current word.
        val word = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).first
        // Once all words are answered, taps are ignored while the final success animation runs.
        if(wordIndex <teacherDrawbleIDManger.wordAnimMap.size){
            // The three branches differ only in the button and check mark they use. On a match,
            // wordIndex is raised well before the success animation ends, so its end listener sees
            // the new count; goNextWord then deals the next word.
            when (view.id) {
                R.id.iv_ex_left -> {
                    if(this.requireView().findViewById<TextView>(R.id.iv_ex_left).text.toString() == word){
                        playSuccess()
                        wordIndex++
                        goNextWord()
                    }
                    else{
                        // A wrong tap leaves wordIndex unchanged and shows the check mark over
                        // that button; it stays visible until goNextWord hides it.
                        this.requireView().findViewById<ImageView>(R.id.im_ex_left_check).visibility =
                            View.VISIBLE
                        playError()
                    }
                }
                R.id.iv_ex_middle -> {
                    if(this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text.toString() == word){
                        playSuccess()
                        wordIndex++
                        goNextWord()
                    }
                    else{
                        this.requireView().findViewById<ImageView>(R.id.im_ex_middle_check).visibility =
                            View.VISIBLE
                        playError()
                    }
                }
                R.id.iv_ex_right -> {
                    if(this.requireView().findViewById<TextView>(R.id.iv_ex_right).text.toString() == word){
                        playSuccess()
                        wordIndex++
                        goNextWord()
                    }
                    else{
                        this.requireView().findViewById<ImageView>(R.id.im_ex_right_check).visibility =
                            View.VISIBLE
                        playError()
                    }
                }

            }
        }
    }
    private val onClickListener = View.OnClickListener { onAnswerClick(it) }
    /**
     * Moves the screen to the word at wordIndex: hides all three check marks, re-deals the
     * buttons, then swaps the picture.
     */
    private fun goNextWord(){
        this.requireView().findViewById<ImageView>(R.id.im_ex_left_check).visibility =
            View.INVISIBLE
        this.requireView().findViewById<ImageView>(R.id.im_ex_middle_check).visibility =
            View.INVISIBLE
        this.requireView().findViewById<ImageView>(R.id.im_ex_right_check).visibility =
            View.INVISIBLE
        randomSting()
        // If the pair has no drawable id, the method stops here and the previous picture stays on
        // screen.
        val drawableId = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).second ?: return
        val drawable = resources.getDrawable(drawableId)
        // The drawable is set as the background; when it is a TransitionDrawable, it cross-fades
        // from its first layer to its second over 4000 ms.
        this.requireView().findViewById<ImageView>(R.id.im_ex_xiangxing).background = drawable
        (drawable as? TransitionDrawable)?.startTransition(4000)
    }
    /**
     * 初始化音效
     */
    private fun initSoundEffect() {
        mSoundManager = SoundPoolManager()
        // Callers play 0 on success, 1 on error and wordIndex+3 for a word sound, so this list's
        // order must match those indices.
        val soundIds = intArrayOf(R.raw.rat_hit,R.raw.mushroom_hit,
            R.raw.amazing,R.raw.gongji,R.raw.zi,R.raw.meili,R.raw.pingfan,
            R.raw.shan,R.raw.shui,R.raw.xue)
        mSoundManager?.init(context, soundIds)
    }
    /**
     * Deals one round: the correct word goes into a random slot, and the other two slots get
     * neighbouring characters from wordCheat.
     */
    private fun randomSting(){
        val random = Random()
        when(random.nextInt(3)){
            0->{
                this.requireView().findViewById<TextView>(R.id.iv_ex_left).text = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).first
                // nextInt(19) yields 0..18. The wrong choices are wordCheat positions randomindex
                // and randomindex+1, or 18 and 17 when randomindex is 18; e.g. 5 gives positions 5
                // and 6.
                val randomindex = random.nextInt(19)
                if(randomindex==18){
                    this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_right).text = wordCheat[randomindex-1].toString()
                }
                else{
                    this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_right).text = wordCheat[randomindex+1].toString()
                }
            }
            1->{
                this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).first
                val randomindex = random.nextInt(19)
                if(randomindex==18){
                    this.requireView().findViewById<TextView>(R.id.iv_ex_right).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_left).text = wordCheat[randomindex-1].toString()
                }
                else{
                    this.requireView().findViewById<TextView>(R.id.iv_ex_right).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_left).text = wordCheat[randomindex+1].toString()
                }
            }
            2->{
                this.requireView().findViewById<TextView>(R.id.iv_ex_right).text = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).first
                val randomindex = random.nextInt(19)
                if(randomindex==18){
                    this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_left).text = wordCheat[randomindex-1].toString()
                }
                else{
                    this.requireView().findViewById<TextView>(R.id.iv_ex_middle).text = wordCheat[randomindex].toString()
                    this.requireView().findViewById<TextView>(R.id.iv_ex_left).text = wordCheat[randomindex+1].toString()
                }
            }

        }

    }
    /**
     * Shows the shared Lottie view with the success animation and plays sound 0; each call also
     * adds a listener that finishes the quiz when the animation ends.
     */
    private fun playSuccess(){
            this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).visibility =
                View.VISIBLE
            this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
                .setImageAssetsFolder("success/images") //资源文件夹
            this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
                .setAnimation("success/data.json") // 动画json
            this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).playAnimation()
            this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
                .addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The tap has already raised wordIndex, so after the last word it equals
                        // wordAnimMap.size and the quiz moves on.
                        if(wordIndex>=teacherDrawbleIDManger.wordAnimMap.size){
                            // navigate runs only while the current destination is still
                            // exercisesFragment, the source of this action; from any other
                            // destination the Navigation library would reject the action.
                            if(Navigation.findNavController(this@ExercisesFragment.requireView().findViewById<TextView>(R.id.iv_ex_right)).currentDestination?.id==R.id.exercisesFragment){
                                Navigation.findNavController(this@ExercisesFragment.requireView().findViewById<TextView>(R.id.iv_ex_right)).navigate(R.id.action_exercisesFragment_to_exercisesFragmentEnd)
                            }
                        }
                    }
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            mSoundManager?.play(0)
    }
    /**
     * Uses the same Lottie view as playSuccess but with the error assets and sound 1. It adds no
     * end listener, so nothing advances.
     */
    private fun playError(){
        this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).visibility =
            View.VISIBLE
        this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
            .setImageAssetsFolder("error/images")
        this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am)
            .setAnimation("error/data.json")
        this.requireView().findViewById<LottieAnimationView>(R.id.iv_successorerror_am).playAnimation()
        mSoundManager?.play(1)
    }

    override fun setupViews() {
        // The word data must be loaded before the first getTransdrawable call below.
        teacherDrawbleIDManger.initDrawbleId()
        initSoundEffect()
        // Shows the picture for word 0, or skips it when the pair has no drawable id; randomSting
        // then deals the first set of buttons.
        val drawableId = teacherDrawbleIDManger.getTransdrawable(wordIndex,BaseApplication.getContext()).second
        if (drawableId != null) {
            val drawable = resources.getDrawable(drawableId)
            this.requireView().findViewById<ImageView>(R.id.im_ex_xiangxing).background = drawable
            (drawable as? TransitionDrawable)?.startTransition(4000)
        }
        randomSting()
        this.requireView().findViewById<TextView>(R.id.iv_ex_left).setOnClickListener(onClickListener)
        this.requireView().findViewById<TextView>(R.id.iv_ex_middle).setOnClickListener(onClickListener)
        this.requireView().findViewById<TextView>(R.id.iv_ex_right).setOnClickListener(onClickListener)
        this.requireView().findViewById<ImageView>(R.id.im_ex_sound).setOnClickListener(onSoundClickListener)
        this.requireView().findViewById<ImageView>(R.id.im_ex_return).setOnClickListener(onbackClickListener)
    }

    companion object {

        fun newInstance(): ExercisesFragment = ExercisesFragment()
    }
}
