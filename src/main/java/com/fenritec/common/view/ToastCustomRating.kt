/*
 * Shows the same rating layout as a long, centered Toast: right and wrong counts, a truncated
 * percentage score and stars marked by the number of mistakes. The toast field holds the toast
 * currently on screen; showMyToast first calls calceToast to cancel and clear it, so a new result
 * replaces the old one instead of queuing behind it.
 */
package com.fenritec.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fenritec.common.R
import com.fenritec.common.base.BaseApplication

object ToastCustomRating {
    var toast: Toast? = null
    @SuppressLint("SetTextI18n")
    fun showMyToast(level: Int, right: Int, wrong: Int) {
        calceToast()
        //获取Application context,用于全局提示
        val context = BaseApplication.getContext()

        //获取LayoutInflater对象，用来布置Toast样式
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //将布局文件设置给Toast对象
        val view: View = inflater.inflate(R.layout.toast_custom_rating, null)

        val ivRight: TextView = view.findViewById(R.id.iv_toast_r_number)
        val ivWrong: TextView = view.findViewById(R.id.iv_toast_w_number)
        val ivScore: TextView = view.findViewById(R.id.iv_toast_score)
        val imLeftStar: ImageView = view.findViewById(R.id.im_star_left)
        val imRightStar: ImageView = view.findViewById(R.id.im_star_right)
        val imMiddleStar: ImageView = view.findViewById(R.id.im_star_middle)
        ivRight.text = "$right"
        ivWrong.text = "$wrong"

        // With 8 right and 2 wrong the score is 800/10 = 80 and only the right star changes; zero
        // wrong shows 100 with the default stars.
        when (wrong) {
            0 -> {
                ivScore.text = "100"
            }
            1, 2 -> { //改变第二个
                ivScore.text = ((right * 100) / (right + wrong)).toString()
                if (Build.VERSION.SDK_INT >= 21) {
                    imRightStar.background = context.getDrawable(R.drawable.toast_starwrong)
                }
            }
            else -> {
                // Three or more wrong answers set the score and mark all stars.
                if (wrong >= 3) {
                    //改变所有的星星
                    ivScore.text = ((right * 100) / (right + wrong)).toString()
                    // getDrawable on Context needs API 21; below it the stars keep their layout
                    // look while the score is still set.
                    if (Build.VERSION.SDK_INT >= 21) {
                        imLeftStar.background = context.getDrawable(R.drawable.toast_starwrong)
                        imMiddleStar.background = imLeftStar.background
                        imRightStar.background = imLeftStar.background

                    }
                }
            }
        }

        toast = Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }

        toast?.duration = Toast.LENGTH_LONG
        toast?.view = view
        //弹出Toast显示
        toast?.show()
    }

    fun calceToast() {
        // run only executes on a non-null toast, so calling this when nothing is shown does
        // nothing.
        toast?.run {
            cancel()
            toast = null
        }
    }
}
