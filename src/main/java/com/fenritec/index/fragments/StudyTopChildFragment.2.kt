/*
 * Shows one character of a word as a tappable animated image, with an optional introduction sound.
 * newInstance packs the URL, character, index, local file path and a shared download-status
 * LiveData into the arguments Bundle. initArguments reads them back into fields, and initData
 * builds the view from them. Download updates arriving on the shared LiveData are filtered by this
 * page's URL.
 */
package com.fenritec.index.fragments

import android.os.Bundle
import android.view.View

import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

import download.CDownloadStatusLiveData

import kotlinx.android.synthetic.main.fragment_study_top_child.*

private const val PARAM_DOWNLOADSTATUS = "wordDownloadStatus"
/**
 * Bundle keys written by newInstance and read by initArguments; both sides must use the same key,
 * or the field stays null or 0.
 */
private const val PARAM_WORD = "word"
private const val PARAM_WORDINDEX = "wordIndex"
private const val PARAM_WORDPATH = "wordPath"
private const val PARAM_WORDURL = "wordUrl"

/**
 * A simple [Fragment] subclass.
 * Use the [StudyTopChildFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StudyTopChildFragment : BaseFragment<EmptyViewModel>() {

    private var wordurl: String? = null
    private var word: String? = null
    private var index: Int = 0
    private var wordPath: String? = null
    private var wordDownloadState: CDownloadStatusLiveData? = null
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_study_top_child
    }

    override fun initArguments(bundle: Bundle) {
        wordurl = bundle.getString(PARAM_WORDURL)
        word = bundle.getString(PARAM_WORD)
        index = bundle.getInt(PARAM_WORDINDEX)
        wordPath = bundle.getString(PARAM_WORDPATH)
        // A missing entry yields null here, but initView needs this LiveData to be set.
        wordDownloadState = bundle.getSerializable(PARAM_DOWNLOADSTATUS) as CDownloadStatusLiveData?

    }

    override fun initData() {
        initFragment()
        initView()
    }


    private fun initView() {
        // The observer is bound to this fragment's lifecycle. Because one LiveData is shared by
        // every page, only updates whose urlKey equals this page's wordurl are logged.
        wordDownloadState!!.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                if (it.urlKey == wordurl) {
                    ZDLog.d(mTag, "wordDownloadState !!! =$it")
                }
            }

        })
        ZDLog.d(mTag, "resources=$resources")
        ZDLog.d(mTag, "wordPath=$wordPath")
        ZDLog.d(mTag, "wordPath() exist での")
        // The object for position index (for example, index 2 for the third character) becomes the
        // gif drawable and is restarted on each tap.
        val iterWord = WordStatusFactory().getInstance(wordPath!!).getTab(index)
        gif.setOnClickListener {
            iterWord.reStart()
        }
        gif.setImageDrawable(iterWord)
        tv_content_index.text = iterWord.getCanNumber()
        // The introduce icon stays hidden unless getIntroduceUrl returns a non-null value.
        iv_introduce.visibility = View.GONE
        if ((iterWord.getIntroduceUrl() != null)) {
            iv_introduce.visibility = View.VISIBLE
        }

        iv_introduce.setOnClickListener {
            val introduceUrl = iterWord.getIntroduceUrl()
            // The local path is resolved on every tap, so a file that arrives after the page was
            // built is still found; with no file present, the tap only logs.
            val introducePath = LZTFileUtils.getAppWorkDataPath(introduceUrl)
            val hasIntroduceFile = LZTFileUtils.hasFile(introducePath)

            ZDLog.d(mTag, "files introduce=$hasIntroduceFile")
            if (hasIntroduceFile) {
                MediaUtils.playMusic(introducePath)

            }
        }
        gif.setOnClickListener {
            iterWord.reStart()
        }


    }

    private fun initFragment() {


    }


    companion object {
        /**
         * @return A new instance of fragment StudyTopChildFragment.
         */
        fun newInstance(wordUrl: String, word: String, index: Int, wordPath: String, wordDownloadState: CDownloadStatusLiveData): BaseFragment<*> {
            ZDLog.d("StudyTopChildFragmrnt", "newInstance(wordUrl=" + wordUrl)
            ZDLog.d("StudyTopChildFragmrnt", "newInstance(index=" + index)
            val fragment = StudyTopChildFragment()
            // These argument keys match the ones read back in initArguments.
            val args = Bundle()
            args.putString(PARAM_WORDURL, wordUrl)
            args.putString(PARAM_WORD, word)
            args.putInt(PARAM_WORDINDEX, index)
            args.putString(PARAM_WORDPATH, wordPath)
            args.putSerializable(PARAM_DOWNLOADSTATUS, wordDownloadState)
            fragment.setArguments(args)
            return fragment
        }
    }
}
