/*
 * Hosts a tabbed pager with one StudyTopChildFragment per character of the word in an
 * IteracyLeftViewBean. When the word's file is not on disk, it starts a FileDownloader task, or
 * reattaches to a running one, whose listener posts into downloadStatus, and every child page
 * receives that same LiveData. Setup runs in a fixed order: pages are added and the TabLayout is
 * bound, then each tab gets a custom view, then a selection listener recolors those views.
 */
package com.fenritec.index.fragments

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.liulishuo.filedownloader.FileDownloader
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R
import com.fenritec.index.rat.IteracyLeftViewBean

import download.CDownloadStatusLiveData
import download.LZTFileDownloadListener

import kotlinx.android.synthetic.main.fragment_study_top.*

private const val PARAM = "Iteracy"

/**
 * A simple [Fragment] subclass.
 * Use the [StudyTopFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StudyTopFragment : BaseFragment<EmptyViewModel>() {


    private lateinit var word: IteracyLeftViewBean

    /**
     * One instance is shared by the download listener and all child pages, so download progress
     * reaches each page.
     */
    var downloadStatus = CDownloadStatusLiveData()

    private lateinit var pagerAdapter: PagerAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_study_top

    }

    override fun initArguments(bundle: Bundle) {
        word = bundle.getParcelable<Parcelable>(PARAM) as IteracyLeftViewBean

    }

    override fun initData() {
        initFragment(word)
    }

    /**
     * 加载词Fragment
     */
    private fun initFragment(words: IteracyLeftViewBean) {
        // Order matters: tabCount reflects the pages only after binding, and the selection
        // listener reads each tab's customView, which setCustomTabview installs.
        bindTabviewAndInitViewPager(words)
        setCustomTabview()
        setListener()

    }

    //这个函数控制  WORD  Tab
    private fun bindTabviewAndInitViewPager(words: IteracyLeftViewBean) {
        pagerAdapter = PagerAdapter(childFragmentManager)
        var localfile_path: String

        val wordurl: String?
        viewPager.adapter = pagerAdapter
        words_title_container.setupWithViewPager(viewPager)
        wordurl = words.words?.wordurl

        // The word's URL maps to a local work-data path, and a download starts only when no file
        // exists there.
        localfile_path = wordurl?.let { LZTFileUtils.getAppWorkDataPath(it) }!!
        if (!LZTFileUtils.hasFile(localfile_path)) {
            download(wordurl!!)
        }


        // Each character becomes a page: the word "abc" gives pages "a", "b" and "c" with indexes
        // 0, 1 and 2, all sharing localfile_path and downloadStatus. A null word adds no pages.
        words.words?.word.orEmpty().mapIndexed { index: Int, c: Char ->
            ZDLog.d(mTag, "newInstance(it.toString()=" + c.toString())
            pagerAdapter.addFragment(StudyTopChildFragment.newInstance(words.words?.wordurl!!, c.toString(), index, localfile_path, downloadStatus))
        }
        // Since setupWithViewPager linked the TabLayout to this adapter, this call makes it
        // rebuild its tabs for the added pages.
        pagerAdapter.notifyDataSetChanged()

    }


    private fun download(url: String) {
        val fileDownloader = FileDownloader.getImpl()
        val filePath = LZTFileUtils.getDownloadSavePath(url)
        val statusLiveData = downloadStatus
        val target = LZTFileDownloadListener(statusLiveData)
        val status = fileDownloader
                .getStatus(url, filePath)
        // FileDownloader reports a positive status for a task that is still pending or running. In
        // that case only the listener is swapped, so this fragment's LiveData receives the
        // callbacks and no second task is created.
        if (status > 0) {
            ZDLog.d(mTag, "downloadStatus >0=" + statusLiveData.hashCode() + "download filePath =" + filePath)
            fileDownloader.replaceListener(url, target)
        } else {
            ZDLog.d(mTag, "downloadStatus<0=" + statusLiveData.hashCode() + "download filePath =" + filePath)
            // A new task saves to the download save path, reports progress up to 300 times,
            // updates speed at most every 400 ms and retries automatically up to 10 times.
            val task = FileDownloader.getImpl().create(url)
                    .setPath(filePath)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setAutoRetryTimes(10)
                    .setListener(target)
            task.start()

        }
    }

    private fun setListener() {
        // Each tab's custom view must hold a TextView with id iv_tab_word. Selected text turns
        // red, unselected text turns blue, and reselecting a tab changes nothing.
        words_title_container.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabs = tab.customView!!.findViewById<View>(R.id.iv_tab_word)
                (tabs as TextView).setTextColor(Color.RED)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabs = tab.customView!!.findViewById<View>(R.id.iv_tab_word)
                (tabs as TextView).setTextColor(Color.BLUE)

            }


        })

    }

    override fun onDestroy() {
        super.onDestroy()
        ZDLog.d(mTag, "onDestroy sonDestroy()url= " + word.words?.wordurl)

    }

    //设置自定义TAB
    private fun setCustomTabview() {
        ZDLog.d("setupViewPager  =", "pinyin_title_container.tabCount" + words_title_container.tabCount)
        var tab: TabLayout.Tab?

        for (pos in 0 until words_title_container.tabCount) {
            ZDLog.d(mTag, "tabCount =" + words_title_container.tabCount)
            tab = words_title_container.getTabAt(pos)
            if (tab == null) {
                ZDLog.d(mTag, "setupViewPager  = tab == null")
            } else {
                ZDLog.d(mTag, "setupViewPager tab  =" + tab)
            }
            // Each tab's view is replaced by the adapter's view for the same position, and a null
            // tab is skipped.
            tab?.customView = pagerAdapter.getTabView(pos)
        }

    }

    companion object {

        fun newInstance(iteracybean: IteracyLeftViewBean): StudyTopFragment {
            val fragment = StudyTopFragment()
            val args = Bundle()
            args.putParcelable(PARAM, iteracybean)
            fragment.arguments = args
            return fragment
        }
    }
}
