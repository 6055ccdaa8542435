/*
 * Shows a completion dialog from the complete_rating layout in a title-less, transparent,
 * wrap-content window with a custom animation. Both of its image buttons share one click handler.
 * That handler dismisses the dialog and re-enters practiceFragment through its self action. The
 * host context must implement NoticeDialogListener, or attaching fails. The no-title request is
 * made both in onCreateView and before super in onActivityCreated, because a window feature can
 * only be requested before the dialog's content is set.
 */
package com.fenritec.index.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

// 完成本组学习
class CompleteDialogFragment : DialogFragment() {
    /**
     * Log tag passed to every ZDLog call in this class, including those inside listenerOk.
     */
    var TAG = "CompleteDialogFragment"
    interface NoticeDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    internal lateinit var listener: NoticeDialogListener

    /**
     * Casts the host context to NoticeDialogListener. On failure it rethrows a ClassCastException
     * whose message names the context, so a host that lacks the interface fails as soon as the
     * dialog attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException((context.toString() + " must implement NoticeDialogListener"))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog!!.window!!.attributes
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = wmlp
        dialog!!.window!!.setWindowAnimations(R.style.DialogFragmentAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.complete_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ZDLog.d(TAG,"onViewCreated")
        // Back and go buttons get the same listener, so both lead to the same dismiss-and-restart
        // step.
        requireView().findViewById<ImageView>(R.id.im_toast_back).setOnClickListener(listenerOk)
        requireView().findViewById<ImageView>(R.id.im_toast_go).setOnClickListener(listenerOk)
    }

    // 返回按钮和练习按钮,都做一样的操作.
    var listenerOk =  object : View.OnClickListener {
        override fun onClick(v: View?){
            ZDLog.d(TAG,"onClick(v: View?)")
            // Acts only while the current destination is practiceFragment; the !! throws if there
            // is no current destination. The dialog's own window has no NavController, so the
            // fragment's host is asked.
            val viewId = findNavController().currentDestination!!.id
            if (viewId == R.id.practiceFragment){
                ZDLog.d(TAG,"findNavController onClick(v: View?)")
                // Dismisses before navigating, so the dialog does not stay over the fresh
                // practiceFragment.
                dismiss()
                findNavController().navigate(R.id.action_practiceFragment_self)
            }
        }
    }
}
