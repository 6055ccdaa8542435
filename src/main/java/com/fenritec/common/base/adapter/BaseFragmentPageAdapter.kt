/*
 * Backs a ViewPager with a growing list of fragments; getItem and getCount read the same list, so
 * pager positions are list indexes.
 */
package com.fenritec.common.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pager over fragments added with [addFragment]; call notifyDataSetChanged after adding. */
@Suppress("DEPRECATION")
open class BaseFragmentPageAdapter<F : Fragment>(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Public and mutable; after adding, notifyDataSetChanged must be called, or ViewPager sees its
     * cached count differ from getCount and throws.
     */
    val fragments = mutableListOf<F>()

    fun addFragment(f: F) {
        fragments.add(f)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
