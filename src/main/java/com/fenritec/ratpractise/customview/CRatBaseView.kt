/*
 * Base view that inflates practise_rat_word into itself and keeps its word text, Lottie view and
 * rat image for subclasses. Callers toggle the word and Lottie layers, swap the rat drawable and
 * attach one click listener to the whole view. Leaving the window cancels view animations on all
 * three children. Only the two-argument constructor inflates, so with the one-argument one the
 * child fields stay null and every helper does nothing.
 */
package com.fenritec.ratpractise.customview

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.fenritec.ratpractise.R

/**
 * 老鼠视图基类：单词、Lottie 动画和老鼠图片
 */
open class CRatBaseView : ConstraintLayout {

    protected var wordView: TextView? = null
    protected var lottieview: LottieAnimationView? = null
    protected var ratImage: ImageView? = null
    private val Tag = "CRatView"

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.practise_rat_word, this, true)
        wordView = findViewById(R.id.iv_text_word)
        lottieview = findViewById(R.id.iv_lottie)
        ratImage = findViewById(R.id.im_rat)
    }


    // region  KT
    fun isShowWord(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the word's space, so the layout does not shift when the
        // word appears.
        if (isShow)
            wordView?.visibility = VISIBLE
        else
            wordView?.visibility = INVISIBLE
    }

    fun isShowLottie(
        isShow: Boolean,
        imagePath: String = "success/images",
        amJsonPath: String = "success/data.json"
    ) {
        if (isShow) {
            // The image folder is set before the animation JSON is loaded, and playback starts at
            // once; hiding only changes visibility.
            lottieview?.visibility = VISIBLE
            lottieview?.imageAssetsFolder = imagePath
            lottieview?.setAnimation(amJsonPath)
            lottieview?.playAnimation()
        } else {
            lottieview?.visibility = INVISIBLE
        }
    }

    fun setWord(word: String) {
        wordView?.text = word
    }


    fun setRatDrawable(rid: Int) {
        var newDrawable = ContextCompat.getDrawable(context, rid)
        var ratDraw = ratImage?.drawable
        // If the old drawable is a running frame animation, it is stopped before being replaced.
        ratDraw = if (ratDraw is AnimationDrawable) {
            (ratDraw)
        } else {
            null
        }

        (ratDraw as? AnimationDrawable)?.run {
            isRunning
            stop()
        }

        ratImage?.setImageDrawable(newDrawable)

        (newDrawable as? AnimationDrawable).apply {
            this?.setOneShot(true)
        }?.start()

    }

    fun setOnListener(listener: View.OnClickListener) {
        // The same listener goes on the container and each child, so a tap anywhere calls it, and
        // the View passed in is the one that was tapped.
        this.setOnClickListener(listener)
        wordView?.setOnClickListener(listener)
        lottieview?.setOnClickListener(listener)
        ratImage?.setOnClickListener(listener)
    }

    // endregion
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wordView?.let {
            it.animation?.cancel()
        }

        wordView?.clearAnimation()


        lottieview?.let {
            it.animation?.cancel()
        }

        lottieview?.clearAnimation()

        ratImage?.let {
            it.animation?.cancel()
        }

        ratImage?.clearAnimation()

    }
}
