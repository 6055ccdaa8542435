/*
 * Guide screen with the envelope_guide layout. Its back button leaves the current navigation stack
 * and starts over in the study graph. It logs the current destination's label when set up and when
 * destroyed.
 */
package com.fenritec.index.fragments

import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

class EnvelopeFragmentGuide : BaseFragment<EmptyViewModel>() {

    companion object {
        fun newInstance(): EnvelopeFragmentGuide {
            return EnvelopeFragmentGuide()
        }
    }

    override fun getContentLayoutId() = R.layout.envelope_guide

    override fun setupViews() {


        ZDLog.d(mTag, "onBackPressed setupViews lable=" + findNavController().currentDestination!!.label)

        requireView().findViewById<ImageView>(R.id.exercise_guide_back).setOnClickListener (onBackClickListener)

    }

    /**
     * 点击响应返回按钮
     */
    private val onBackClickListener = View.OnClickListener { view -> onBackClick(view) }

    /**
     * 返回学习识字页,并重新设置导航图
     */
    private fun onBackClick(view: View) {
        // The inclusive flag removes studyIteracyFragment itself along with everything above it.
        // Then the graph is replaced with nav_graph_study, and studyIteracyFragment is navigated
        // to again.
        findNavController().popBackStack(R.id.studyIteracyFragment, true)
        findNavController().setGraph(R.navigation.nav_graph_study)
        findNavController().navigate(
            R.id.studyIteracyFragment,
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // The !! throws if the NavController has no current destination at destroy time.
        ZDLog.d(mTag, "onBackPressed onDestroy lable=" + findNavController().currentDestination!!.label)

    }
}
