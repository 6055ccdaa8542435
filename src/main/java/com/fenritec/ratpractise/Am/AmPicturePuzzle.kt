/*
 * Animates a picture puzzle's pieces on screen and ends a round by showing a result dialog. The
 * constructor's four views are shared state, so each method starts from the scale, alpha,
 * translation and visibility that earlier calls left. fangda enlarges the picture chosen by level
 * together with its background, and fades in the button and yahei. The two xuanzhuan overloads
 * spin, shrink and fade the picture toward the button or the background centre while hiding the
 * other views. move glides the picture along a curve onto the background. sendAnimation flies a
 * copy of one image along a curve to another, and when it lands it hides the views involved and
 * shows a SucessFailedDialog with the round's counts.
 */
package com.fenritec.ratpractise.Am

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenritec.common.utils.ZDLog
import com.fenritec.ratpractise.customview.SucessFailedDialog
import com.fenritec.ratpractise.level.PuzzleSp

/**
 * Holds the views that every animation here reads and changes. level is read only by fangda, to
 * pick the picture.
 */
class AmPicturePuzzle(
    var BgIm: ImageView,
    var PuzzleIm: ImageView,
    var buttonIm: ImageView,
    var yahei: ImageView,
    var level: Int
) {
     /**
      * Log tag used only when sendAnimation's flight ends.
      */
     val mTag ="AmPicturePuzzle"
    /**
     * fangda makes only yahei visible. PuzzleIm, BgIm and buttonIm keep whatever visibility they
     * had, so their scales and fades show only if those views are already visible.
     */
    fun fangda() {

        // PuzzleIm and BgIm grow from nothing to three times their size and settle back to normal.
        // The three keyframes are evenly spaced, so with the 2000 ms duration the peak comes about
        // halfway through.
        val animatorX = ObjectAnimator.ofFloat(PuzzleIm, "scaleX", 0f, 3f, 1f)
        val animatorY = ObjectAnimator.ofFloat(PuzzleIm, "scaleY", 0f, 3f, 1f)
        val animatorX2 = ObjectAnimator.ofFloat(BgIm, "scaleX", 0f, 3f, 1f)
        val animatorY2 = ObjectAnimator.ofFloat(BgIm, "scaleY", 0f, 3f, 1f)
        // The repeated 1f keeps BgIm fully opaque for the second half: it fades in over roughly
        // the first 1000 ms and then holds.
        val bgAnimator = ObjectAnimator.ofFloat(BgIm, "alpha", 0f, 1f, 1f)
        val buttonAlpha = ObjectAnimator.ofFloat(buttonIm, "alpha", 0f, 1f)
        // yahei only reaches half opacity, the value that the xuanzhuan methods' yahei animators
        // start from.
        val yaheiAlpha=ObjectAnimator.ofFloat(yahei,"alpha",0f,0.5f)
        val animatorSet = AnimatorSet()
        // The picture is looked up from level through PuzzleSp and set before the animation
        // starts, so the first scaled frame already shows it.
        val drawableID1 = PuzzleSp().getDrawableID(level)
        PuzzleIm.setImageDrawable(PuzzleIm.context.getDrawable(drawableID1))
        yahei.visibility=View.VISIBLE

        // All seven animators start together, and setDuration on the set makes each of them run
        // 2000 ms.
        animatorSet.play(animatorX).with(animatorY).with(animatorX2).with(animatorY2).with(bgAnimator)
            .with(buttonAlpha)
            .with(yaheiAlpha)
        animatorSet.setDuration(2000)
        // When BgIm's vertical scale starts, yahei is made visible again; the other callbacks do
        // nothing.
        animatorY2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                yahei.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })

        animatorSet.start()

    }
    /**
     * Passing null for the layout makes the full version add the flying copy to imageStart's own
     * parent. That parent must then be a ConstraintLayout, or the cast throws ClassCastException.
     */
    fun sendAnimation(imageStart:ImageView, imageEnd:ImageView, yahei:View, pintuBG:View , goHome:SucessFailedDialog.onConfirmClickListener,goLevel :SucessFailedDialog.onCancelClickListener, level: Int, right: Int, wrong: Int, score : Int){
        sendAnimation(imageStart,imageEnd,null,yahei,pintuBG,goHome,goLevel,level,right,wrong,score)
    }

    /**
     * Window positions and view sizes are read when this is called, so it must run after layout;
     * before that, widths and heights read as 0.
     */
    fun sendAnimation(
        imageStart: ImageView,
        imageEnd: ImageView,
        constraintLayout: ConstraintLayout?,
        yahei: View,
        pintuBG: View,
        goHome: SucessFailedDialog.onConfirmClickListener,
        goLevel: SucessFailedDialog.onCancelClickListener,
        level: Int,
        right: Int,
        wrong: Int,
        score : Int

    ) {
        // The parameter is copied into a var so it can fall back to imageStart's parent.
        var constraintLayout = constraintLayout
        val currentPosition = FloatArray(2) //当前的坐标
        // The flying copy is a new ImageView that shares imageStart's drawable, so imageStart
        // itself never moves.
        val flyView = ImageView(imageStart.context)
        val drawable = imageStart.drawable
        flyView.setImageDrawable(drawable) //让动画控件和原动画控件有相同的图片
        if (constraintLayout == null) {
            constraintLayout = imageStart.parent as ConstraintLayout
        }
        // The copy is added at 80 by 80 pixels whatever imageStart's size. It has no constraints,
        // so it sits at the layout's origin, which is why its translation can be set straight to
        // layout coordinates.
        constraintLayout!!.addView(
            flyView,
            80,
            80
        ) //将动画控件加入原画面
        val viewLocation = IntArray(2) //存储内容的视图区域相对整个应用程序/窗口的此时位置
        constraintLayout.getLocationInWindow(viewLocation) //获取内容的视图区域相对整个应用程序/窗口的位置
        val locationStart = IntArray(2)
        imageStart.getLocationInWindow(locationStart) //获得开始动画的控件在屏幕中的位置
        val locationEnd = IntArray(2)
        imageEnd.getLocationInWindow(locationEnd) //获得结束动画的控件在窗口中的位置
        // Example: with the layout at window (0,100) and a 60-wide imageStart at (40,300), the
        // start point becomes (70,230).
        val animStartX =
            (locationStart[0] - viewLocation[0] + imageStart.width / 2f) //获得当前动画开始x坐标
        val animStartY =
            (locationStart[1] - viewLocation[1] + imageStart.width / 2f) //获得当前动画开始y坐标
        // The end point is imageEnd's centre in the same layout coordinates.
        val animEndX =
            (locationEnd[0] - viewLocation[0] + imageEnd.width / 2f) //获得当前动画终点x坐标
        val animEndY =
            (locationEnd[1] - viewLocation[1] + imageEnd.height / 2f) //获得当前动画终点y坐标
        val path = Path()
        path.moveTo(animStartX, animStartY) //将移动图片的开始坐标放入path中
        // The control point sits 200 px right of the midpoint, and its y is imageStart's raw
        // window top, so the curve bows rightward. Example: a start x of 70 and an end x of 300
        // give a control x of 385.
        path.quadTo(
            (animStartX + animEndX) / 2 + 200,
            locationStart[1].toFloat(),
            animEndX,
            animEndY
        ) //获得二阶贝塞尔曲线的路径
        val pathMeasure =
            PathMeasure(path, false) //第一个参数为之前所绘的path,第二个参数为false表示不强制闭合路径
        // Animating arc length rather than x and y means the interpolator alone sets the speed
        // along the curve.
        val valueAnimator =
            ValueAnimator.ofFloat(0f, pathMeasure.length) //设置第一个参数是起始值，第二个是终点值，最后从初始值慢慢变化到终点值，pathMeasure.length返回的就是路径的总长度
        valueAnimator.setDuration(1000) //间隔多长时间更新起始值到终点值
        // BounceInterpolator reaches the full length early, then drops back and returns a few
        // times. The copy therefore rebounds along the curve before it settles at imageEnd.
        valueAnimator.setInterpolator(BounceInterpolator())
        valueAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // pintuBG is hidden the moment the flight starts.
                pintuBG.visibility=View.INVISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                // On landing, the source image, the copy and yahei are hidden but not removed, so
                // the copy stays a child of the layout. The dialog then receives the round's
                // level, right, wrong and score, true, and the two callbacks.
                imageStart.visibility = View.INVISIBLE
                flyView.visibility = View.INVISIBLE
                yahei.visibility=View.INVISIBLE
                ZDLog.d(mTag,"level =" + level + "right=" + right + "wrong=" + wrong+"score="+ score )
                SucessFailedDialog(flyView.context, level, right, wrong, score, true, goHome, goLevel).show()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.addUpdateListener { animation -> //添加update监听器
            //动画过程中会不断地回调这个函数，一轮过后，currentPosition中的数据就会慢慢增大直到到达终点值
            val curValue = animation.animatedValue as Float
            // getPosTan fills currentPosition with the point at the animated distance along the
            // path. The tangent is not needed, so null is passed.
            pathMeasure.getPosTan(
                curValue,
                currentPosition,
                null
            ) //获取指定点所对应的坐标值
            flyView.translationX = currentPosition[0] //将当前获得的x值赋值给动画控件的x
            flyView.translationY = currentPosition[1] //将当前获得的y值赋值给动画控件的y
            // biasX and biasY feed only the log lines and have no effect on the motion.
            val biasX = (currentPosition[0] - animStartX)
            val biasY = (animEndY - currentPosition[1])
            ZDLog.d("Animations","biasX =" + biasX + "biasY=" + biasY)

            if (biasX < 0.1 && biasY < 0.1) {
                ZDLog.d("AnimationsbiasX<0.1&&biasY<0.1","biasX =" + biasX + "biasY=" + biasY)
            }
        }
        valueAnimator.start()
    }

    /**
     * Sends PuzzleIm toward buttonIm while it turns once counter-clockwise, shrinks from three
     * times its size to nothing and fades out, over 2000 ms. The target translation is the offset
     * between the two views' window top-left corners; it replaces the current translation rather
     * than being added to it.
     */
    fun xuanzhuan() {
        val startLocation = IntArray(2)
        PuzzleIm.getLocationInWindow(startLocation)
        val translationX = PuzzleIm.translationX
        val translationY = PuzzleIm.translationY

        val endLocation = IntArray(2)
        buttonIm.getLocationInWindow(endLocation) //获得按钮控件在窗口中的位置
        val xuanturnX = ObjectAnimator.ofFloat(
            PuzzleIm, "translationX",
            translationX, (endLocation[0] - startLocation[0]).toFloat()
        )
        val xuanturnY = ObjectAnimator.ofFloat(
            PuzzleIm,
            "translationY",
            translationY,
            (endLocation[1] - startLocation[1]).toFloat()
        )
        val xuanturn = ObjectAnimator.ofFloat(PuzzleIm, "rotation", 360f, 0f)

        // Scale starts at 3, so PuzzleIm jumps to three times its size on the first frame even if
        // fangda left it at 1.
        val animatorX = ObjectAnimator.ofFloat(PuzzleIm, "scaleX", 3f, 0.0f)
        val animatorY = ObjectAnimator.ofFloat(PuzzleIm, "scaleY", 3f, 0.0f)
        val PuzzleAlpha = ObjectAnimator.ofFloat(PuzzleIm, "alpha", 1f, 0.0f)
        val yaheiAlpha=ObjectAnimator.ofFloat(yahei,"alpha",0.5f,0.0f)
        val animatorSet = AnimatorSet()

        // Only the rotation has a listener. It runs the same 2000 ms as the rest of the set, so
        // its start and end mark the whole animation: the button and background disappear at once,
        // and the picture and yahei disappear once the picture has faded.
        xuanturn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                buttonIm.visibility = View.INVISIBLE
                BgIm.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                PuzzleIm.visibility = View.INVISIBLE
                yahei.visibility=View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        )
        animatorSet.play(xuanturnX).with(xuanturnY).with(xuanturn)
            .with(animatorX).with(animatorY).with(PuzzleAlpha)
        animatorSet.setDuration(2000)
        animatorSet.start()

    }

    /**
     * Same motion, but aimed at BgIm's centre, with both points made relative to parent. Parent's
     * position cancels in the difference. Example: with parent at the origin, an 80-wide PuzzleIm
     * at (100,300) gives a start of (140,340), and a 200 by 100 BgIm at (400,600) gives an end of
     * (500,650), so the piece travels 360 right and 310 down.
     */
    fun xuanzhuan(parent :View) {
        val startLocation = IntArray(2)
        PuzzleIm.getLocationInWindow(startLocation)
        val translationX = PuzzleIm.translationX
        val translationY = PuzzleIm.translationY

        val endLocation = IntArray(2)
        buttonIm.getLocationInWindow(endLocation) //获得按钮控件在窗口中的位置
        //通过这个parent将坐标全局换成相对坐标
        val parentLocation = IntArray(2)
        parent.getLocationInWindow(parentLocation)
        startLocation[0]=startLocation[0]-parentLocation[0]+PuzzleIm.width/2
        startLocation[1]=startLocation[1]-parentLocation[1]+PuzzleIm.width/2
        val endLocation1 = IntArray(2)
        BgIm.getLocationInWindow(endLocation1)
        endLocation1[0]=endLocation1[0]-parentLocation[0]+BgIm.width/2
        endLocation1[1]=endLocation1[1]-parentLocation[1]+BgIm.height/2
        val xuanturnX = ObjectAnimator.ofFloat(
            PuzzleIm, "translationX",
            translationX, (endLocation1[0] - startLocation[0]).toFloat()
        )
        val xuanturnY = ObjectAnimator.ofFloat(
            PuzzleIm,
            "translationY",
            translationY,
            (endLocation1[1] - startLocation[1]).toFloat()
        )
        val xuanturn = ObjectAnimator.ofFloat(PuzzleIm, "rotation", 360f, 0f)

        val animatorX = ObjectAnimator.ofFloat(PuzzleIm, "scaleX", 3f, 0.0f)
        val animatorY = ObjectAnimator.ofFloat(PuzzleIm, "scaleY", 3f, 0.0f)
        val PuzzleAlpha = ObjectAnimator.ofFloat(PuzzleIm, "alpha", 1f, 0.0f)
        val yaheiAlpha=ObjectAnimator.ofFloat(yahei,"alpha",0.5f,0.0f)
        PuzzleAlpha.setDuration(1500)
        val animatorSet = AnimatorSet()

        xuanturn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                buttonIm.visibility = View.INVISIBLE
                BgIm.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                PuzzleIm.visibility = View.INVISIBLE
                yahei.visibility=View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        )
        animatorSet.play(xuanturnX).with(xuanturnY).with(xuanturn)
            .with(animatorX).with(animatorY).with(PuzzleAlpha)
        animatorSet.setDuration(2000)
        animatorSet.start()

    }


    /**
     * Glides PuzzleIm itself, not a copy, from its centre to BgIm's centre in parent's
     * coordinates. It uses the same rightward-bowing curve and bounce as sendAnimation, over 1000
     * ms.
     */
    fun move(parent :View){


        val currentPosition = FloatArray(2) //当前的坐标

        //通过这个parent将坐标全局换成相对坐标
        val parentLocation = IntArray(2)
        parent.getLocationInWindow(parentLocation)
        //拼图坐标
        val startLocation1 = IntArray(2)
            PuzzleIm.getLocationInWindow(startLocation1)
        //拼图背景坐标
        val endLocation1 = IntArray(2)
        BgIm.getLocationInWindow(endLocation1)


        //获取原点坐标和终点坐标
        val animStartX =(startLocation1[0] - parentLocation[0] + PuzzleIm.width / 2f)
        val animStartY =(startLocation1[1] - parentLocation[1] + PuzzleIm.width / 2f)
        // BgIm's half-width and half-height are divided as integers before conversion, so odd
        // sizes lose half a pixel.
        val animEndX =(endLocation1[0] - parentLocation[0] + BgIm.width / 2).toFloat() //获得当前动画终点x坐标
        val animEndY =(endLocation1[1] - parentLocation[1] + BgIm.height / 2).toFloat() //获得当前动画终点y坐标
        val path = Path()
        path.moveTo(animStartX, animStartY) //将移动图片的开始坐标放入path中
        // Example: start x 140 and end x 500 give a control x of 520, while the control y is
        // PuzzleIm's raw window top.
        path.quadTo(
            (animStartX + animEndX) / 2 + 200,
            startLocation1[1].toFloat(),
            animEndX,
            animEndY
        ) //获得二阶贝塞尔曲线的路径
        val pathMeasure =
            PathMeasure(path, false) //第一个参数为之前所绘的path,第二个参数为false表示不强制闭合路径
        val valueAnimator =
            ValueAnimator.ofFloat(0f, pathMeasure.length) //设置第一个参数是起始值，第二个是终点值，最后从初始值慢慢变化到终点值，pathMeasure.length返回的就是路径的总长度
        valueAnimator.setDuration(1000) //间隔多长时间更新起始值到终点值
        valueAnimator.setInterpolator(BounceInterpolator())
        // Each frame moves PuzzleIm by the current point's offset from the start of the curve.
        // Nothing is hidden or shown when the animation ends.
        valueAnimator.addUpdateListener { animation -> //添加update监听器
            //动画过程中会不断地回调这个函数，一轮过后，currentPosition中的数据就会慢慢增大直到到达终点值
            val curValue = animation.animatedValue as Float
            pathMeasure.getPosTan(
                curValue,
                currentPosition,
                null
            ) //获取指定点所对应的坐标值
            // Because the start point is subtracted, translation is zero on the first frame and
            // the piece does not jump. Any translation left by an earlier call is overwritten.
            PuzzleIm.setTranslationX(currentPosition[0] - animStartX) //将当前获得的x值赋值给动画控件的x
            PuzzleIm.setTranslationY(currentPosition[1] - animStartY) //将当前获得的y值赋值给动画控件的y

        }

        valueAnimator.start()
    }

}
