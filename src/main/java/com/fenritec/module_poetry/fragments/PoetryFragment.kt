/*
 * Builds the poem list screen: it sets the action bar title, inflates the list layout and fills a
 * vertical RecyclerView with a PoetrytAdapter over the shared Data.mDatas.
 */
package com.fenritec.module_poetry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.module_poetry.R
import com.fenritec.module_poetry.adapters.Data
import com.fenritec.module_poetry.adapters.PoetrytAdapter

class PoetryFragment : Fragment() {
    companion object {
        fun newInstance() = PoetryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as? AppCompatActivity)?.supportActionBar?.title = "思维导图背古诗"
        val view = inflater.inflate(R.layout.poetry_list, container, false)
        val poetryList = view.findViewById<RecyclerView>(R.id.poetry_list)
        // LinearLayoutManager defaults to a vertical list.
        poetryList.layoutManager = LinearLayoutManager(context)
        val mPoetrytAdapter = PoetrytAdapter()
        // Must run before setData reads Data.mDatas, and it runs again each time the view is
        // created.
        Data.initData()
        mPoetrytAdapter.setData(Data.mDatas)
        poetryList.adapter = mPoetrytAdapter
        return view
    }
}
