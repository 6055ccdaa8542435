/*
 * A fragment that only inflates fragment_destiny with an EmptyViewModel; newInstance creates it
 * without arguments.
 */
package com.fenritec.lottery

import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel

class DestinyFragment : BaseFragment<EmptyViewModel>() {

    companion object {
        fun newInstance() = DestinyFragment()
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_destiny


}
