/*
 * Shows a modal result dialog for a round of answers: the right and wrong counts, a percentage
 * score and three stars, some of which switch to a wrong-star drawable as mistakes grow. initView
 * runs from the init block and again from onCreate, each time inflating a fresh layout and making
 * it the dialog content. Touching outside does not close it; the go button dismisses it and then
 * hands the click to onConfirm.
 */
package com.fenritec.common.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.common.R
import com.fenritec.common.base.BaseApplication
import com.fenritec.common.utils.ZDLog

class CompleteDialog(context: Context, val level: Int, val right: Int, val wrong: Int, var onConfirm: onCancelClickListener, val onCancle: onCancelClickListener?) : Dialog(context, R.style.CompleteDialog) {
	
	init {
		this.setContentView(R.layout.toast_custom_rating)
		this.setCanceledOnTouchOutside(false)
		initView()
		
	}
	
	private val TAG = "CompleteDialog"
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.toast_custom_rating)
		setCanceledOnTouchOutside(false)
		initView()
	}
	
	@SuppressLint("SetTextI18n")
	private fun initView() {
		//获取Application context
		val context = BaseApplication.getContext()
		
		//获取LayoutInflater对象，用来加载布局
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		
		// This view is inflated separately and made the dialog's content, so the stars, texts and
		// click listener set below are the ones shown.
		val view: View = inflater.inflate(R.layout.toast_custom_rating, null)
		setContentView(view)
		
		val ivRight: TextView = view.findViewById(R.id.iv_toast_r_number)
		val ivWrong: TextView = view.findViewById(R.id.iv_toast_w_number)
		val ivScore: TextView = view.findViewById(R.id.iv_toast_score)
		val imLeftStar: ImageView = view.findViewById(R.id.im_star_left)
		val imRightStar: ImageView = view.findViewById(R.id.im_star_right)
		val imMiddleStar: ImageView = view.findViewById(R.id.im_star_middle)
		val imButton: ImageView = view.findViewById(R.id.im_toast_go)
		ivRight.text = "$right"
		ivWrong.text = "$wrong"
		ZDLog.d(TAG, "ivRight.text = ${ivRight.text}" + " right.toString() =$right" + "ivWrong.text=${ivWrong.text}" + " wrong.toString() = $wrong")
		// The score is right*100/(right+wrong) in integer division, so it truncates: 2 right and 1
		// wrong give 200/3 = 66, while zero wrong skips the division and shows 100.
		when (wrong) {
			0 -> {
				ivScore.text = "100"
				ZDLog.d(TAG, "ivRight.text 0000")
			}
			1, 2 -> { //改变第二个
				ZDLog.d(TAG, "ivRight.text 12122`1")
				ivScore.text = ((right * 100) / (right + wrong)).toString()
				// Context.getDrawable(int) exists from API 21, so older devices keep the default
				// stars.
				if (Build.VERSION.SDK_INT >= 21) {
					imRightStar.background = context.getDrawable(R.drawable.toast_starwrong)
				}
			}
			else -> {
				ZDLog.d(TAG, "ivRight.text else")
				ivScore.text = ((right * 100) / (right + wrong)).toString()
				if (Build.VERSION.SDK_INT >= 21) {
					imLeftStar.background = context.getDrawable(R.drawable.toast_starwrong)
					// The middle and right stars reuse the left star's Drawable object instead of
					// loading it again.
					imMiddleStar.background = imLeftStar.background
					imRightStar.background = imLeftStar.background
				}
			}
		}
		
		imButton.setOnClickListener {
			run {
				// Dismissing first means the dialog is gone before onConfirm runs.
				dismiss()
				onConfirm.onClick(it)
			}
		}
		
		
		imLeftStar.invalidate()
		imRightStar.invalidate()
		imMiddleStar.invalidate()
		imButton.invalidate()
	}
	
	interface onConfirmClickListener {
		fun onClick(view: View?)
	}
	
	interface onCancelClickListener {
		fun onClick(view: View?)
	}
	
	
}
