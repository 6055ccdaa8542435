/*
 * Shows the study word list in a gallery-style RecyclerView and opens a detail page for whichever
 * word is selected. initData triggers the view model load, and subscribe observes two LiveData
 * streams: the load status, which switches the loading, content and error views, and the word
 * list. Each word and its URL are decoded with DesCrypJsonFile, the list is filtered through
 * GWordStudyIndex, and the result goes to the adapter. Selecting an item resets the shared
 * WordRecord statistics and swaps StudyTopFragment into the child container. The fragment also
 * writes GuideToWeixin.lastWordUrl and RandomRatBackground, which other screens read.
 */
package com.fenritec.index.fragments

import android.view.View

import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.LoadStatus
import com.fenritec.common.global.GWordStudyIndex
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.utils.UmengCustomer
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.viewmodel.IteracyViewModel
import com.fenritec.component.utils.DesCrypJsonFile
import com.fenritec.index.R
import com.fenritec.index.adapters.WordListAdapter
import com.fenritec.index.rat.IteracyLeftViewBean
import com.fenritec.index.rat.WordRecord
import com.fenritec.index.recyclerview.GalleryLayoutManager
import com.fenritec.index.recyclerview.Transformer

import kotlinx.android.synthetic.main.fragment_study.*

import java.util.Random

class StudyIteracyFragment : BaseFragment<IteracyViewModel>() {

    /**
     * Created once per fragment instance; each list emission replaces its data through setData.
     */
    private val mAdapter = WordListAdapter()

    companion object {
        fun newInstance() = StudyIteracyFragment()

    }

    override fun getContentLayoutId(): Int = R.layout.fragment_study


    /**
     * Wires the back button to the activity and prepares the gallery before any list data arrives.
     */
    override fun setupViews() {

        ZDLog.d(mTag, "setupViews")
        resources.displayMetrics.let { it ->
            ZDLog.d(mTag, "it.density=${it.density}" +
                    "it.densityDpi=${it.densityDpi}" +
                    "it.heightPixels=${it.heightPixels}" +
                    "it.widthPixels=${it.widthPixels}")


        }

        study_back.setOnClickListener {
            activity?.onBackPressed()
        }

        setupRecyclerView()
    }

    override fun subscribe() {

        ZDLog.d(mTag, "subscribe")
        // Observe the loading state
        mViewModel?.loadStatus?.observe(this, Observer {
            // Any status other than these three is only logged.
            when (it) {
                LoadStatus.LOADING -> {
                    showLoading()
                    ZDLog.d(mTag, "subscribe  showLoading()")
                }
                LoadStatus.LOAD_SUCCESS -> {
                    showContent()
                    ZDLog.d(mTag, "subscribe  showContent()")
                }
                LoadStatus.LOAD_FAIL -> {
                    showError()
                    ZDLog.d(mTag, "subscribe  showError()")
                }
                else -> {
                    ZDLog.e(mTag, "subscribe else ")
                }
            }
        })


        // Observe the word list
        mViewModel?.iteracyList?.observe(this,
                Observer { list ->
                    var viewBeanList = mutableListOf<IteracyLeftViewBean>()
                    // Fallback bean that is overwritten on every iteration, so after the loop it
                    // holds the last decoded word.
                    val viewBean = IteracyLeftViewBean()
                    val mIndex = GWordStudyIndex()
                    val djf = DesCrypJsonFile("DES_KEY_PLACEHOLDER", "UTF-8")
                    list.let {
                        it.forEach {
                            val itemBean = IteracyLeftViewBean()
                            itemBean.words = IteracyWords(it.id, it.wordorder, "${djf.decode(it.word)}", "${djf.decode(it.wordurl)}")
                            ZDLog.d(mTag, "viewBean it =${list}")
                            ZDLog.d(mTag, "viewBean =${itemBean.words}")
                            // Fallback bean holds the last word when nothing passes the filter
                            viewBean.words = IteracyWords(it.id, it.wordorder, "${djf.decode(it.word)}", "${djf.decode(it.wordurl)}")

                            // Keep only the words accepted by the study index
                            if (mIndex.findByWorderInex(itemBean.words!!.wordorder)) {
                                viewBeanList.add(itemBean)
                                ZDLog.d(mTag, "viewBean = add size${viewBeanList.size}viewBean=${itemBean.words}")
                            }
                        }

                        // Keeps the adapter from ever being empty. For an empty input list, the
                        // fallback added here has null words.
                        if (viewBeanList.isEmpty()) {
                            viewBeanList.add(viewBean)
                        }

                        ZDLog.d("luwei", "${viewBeanList.size}")
                    }



                    mAdapter.setData(viewBeanList)
                    ZDLog.d(mTag, " mAdapter.data = viewBean=${viewBeanList}")
                    // Makes the first item the current record before the user selects anything;
                    // index 0 exists because the list always has at least one entry.
                    WordRecord.wordRecord = mAdapter.data!![0]

                    // Audio url of the last word, used to show the closing guide
                    GuideToWeixin.lastWordUrl = "${djf.decode(GlobalWordData.wordList?.last()?.wordurl)}"
                    ZDLog.d(mTag, "GuideToWeixin.LastWordUrl =${GuideToWeixin.lastWordUrl}")

                })
    }

    override fun initData() {
        ZDLog.d(mTag, "initData")
        showLoading()
        mViewModel?.getIteracyWordList()
    }


    private fun setupRecyclerView() {
        val layoutManager = GalleryLayoutManager(0)
        layoutManager.attach(recyclerViewStudy, 0)
        layoutManager.setItemTransformer(Transformer())
        // position indexes into mAdapter.data, which initWordRcord reads directly.
        layoutManager.setOnItemSelectedListener { recyclerView, item, position ->
            var wordRecord = initWordRcord(position)

            // commitAllowingStateLoss lets the replace run even after the host state has been
            // saved, at the cost of the change being lost on restore.
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, StudyTopFragment.newInstance(wordRecord))
                    .commitAllowingStateLoss()

        }
        recyclerViewStudy.adapter = mAdapter
        mAdapter.recyclerView = recyclerViewStudy

        iv_to_practise.setOnClickListener {
            val random = Random()
            // nextInt(3) stores 0, 1 or 2 before navigating to the practice screen.
            RandomRatBackground.randomRatBackground = random.nextInt(3)
            Navigation.findNavController(it).navigate(R.id.action_studyIteracyFragment_to_practiceFragment2)
            UmengCustomer.onEvent(context,"to_hitmousepractise")
        }


    }

    /**
     * Besides returning the selected bean, clears the per-word statistics so the new word starts
     * from wordIndex -1, zero right answers and no recorded click errors.
     */
    private fun initWordRcord(position: Int): IteracyLeftViewBean {
        var wordRecord = mAdapter.data!![position]

        // Reset the statistics left over from the previous selection
        WordRecord.wordRecord = wordRecord
        WordRecord.wordIndex = -1
        WordRecord.rightTotal = 0
        WordRecord.recordClickError.clear()
        ZDLog.d(mTag, " mAdapter.data BeansetOnItemSelectedListener=${wordRecord.words}")
        return wordRecord
    }

    /**
     * Each overlay is toggled independently, so several flags can show several overlays at once.
     */
    override fun changeState(isLoading: Boolean, isEmpty: Boolean, isError: Boolean) {
        loading.visibility = if (isLoading) View.VISIBLE else View.GONE
        empty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        error.visibility = if (isError) View.VISIBLE else View.GONE
    }
}
