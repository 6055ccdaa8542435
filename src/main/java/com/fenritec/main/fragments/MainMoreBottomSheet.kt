/*
 * Shows a bottom sheet whose behaviour comes from its caller. onViewCreated first runs the tile
 * configurator on the inflated view and then binds the navigation listener through
 * JingjingDesignFragment.bindHomeNavigation. Both callbacks are set in newInstance.
 */
package com.fenritec.main.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenritec.main.R

class MainMoreBottomSheet : BottomSheetDialogFragment() {

    /**
     * These are plain properties, not fragment arguments. When either one is null, onViewCreated
     * skips that step, and the sheet shows the bare layout.
     */
    var navigationListener: View.OnClickListener? = null
    var tileConfigurator: ((View) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_bottom_sheet_main_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tiles are configured before the click listeners are bound, in the same pass.
        tileConfigurator?.invoke(view)
        navigationListener?.let { listener ->
            JingjingDesignFragment.bindHomeNavigation(view, listener)
        }
    }

    companion object {
        const val TAG = "MainMoreBottomSheet"

        fun newInstance(
            navigationListener: View.OnClickListener,
            tileConfigurator: (View) -> Unit
        ): MainMoreBottomSheet {
            return MainMoreBottomSheet().apply {
                this.navigationListener = navigationListener
                this.tileConfigurator = tileConfigurator
            }
        }
    }
}
