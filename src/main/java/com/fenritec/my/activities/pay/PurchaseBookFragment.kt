/*
 * Shows a book list screen. setupViews places a new BookAdapter in a one-column grid and makes the
 * back image pass the press to the hosting activity.
 */
package com.fenritec.my.activities.pay

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.my.R

class PurchaseBookFragment : BaseFragment<EmptyViewModel>() {
    var adapter: BookAdapter? = null
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_purchase_book
    }

    override fun setupViews() {
        super.setupViews()
        adapter = BookAdapter()
        requireView().findViewById<RecyclerView>(R.id.purchase_recycle).layoutManager =
            GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.purchase_recycle).adapter = adapter
        // activity is null once the fragment is detached, so a tap then does nothing.
        requireView()
            .findViewById<ImageView>(R.id.purchase_back)
            .setOnClickListener { activity?.onBackPressed() }
    }


}
