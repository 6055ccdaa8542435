/*
 * Fragment pager adapter whose pages are StudyTopChildFragment instances. Each page title is taken
 * from the fragment's word. getTabView turns that title into a tab header view.
 */
package com.fenritec.index.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.fenritec.common.base.BaseApplication
import com.fenritec.common.base.adapter.BaseFragmentPageAdapter
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

class PagerAdapter(fm: FragmentManager) : BaseFragmentPageAdapter<StudyTopChildFragment>(fm) {

    override fun getPageTitle(position: Int): CharSequence {
        ZDLog.d("PagerAdapter", "fragments[position].word="+fragments[position].word)
        // A null word yields an empty title rather than null.
        return fragments[position].word ?: ""
    }

    fun getTabView(position: Int) : View {
        ZDLog.d("setupViewPager", "getTabView")
        // Inflated with the application context and a null root, so layout attributes on the XML
        // root are not applied until the view is added to a parent.
        val v  = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.item_tab_header, null);
        val tv = v.findViewById<TextView>(R.id.iv_tab_word)
        tv.text=getPageTitle(position).toString()
        return v
    }
}
