/*
 * Displays the study page for one word, using a file directory, an index within it and a download
 * status LiveData. If the files are already on disk, the animation is shown paused on its last
 * frame. Otherwise the page shows loading and reacts to the download status: "failed" shows the
 * error view, "unzip" shows the content, and "downloading" advances the progress bar. A click
 * plays the word's audio clips through the shared TTSMediaPlayer and replays the animation once.
 * For the final word (its URL matches GuideToWeixin.lastWordUrl and its index is 4), a slowed
 * guide animation from assets plays instead. The player is stopped when the fragment detaches.
 */
package com.fenritec.index.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.index.R

import download.CDownloadStatusLiveData

import kotlinx.android.synthetic.main.fragment_top_child_study.*

import pl.droidsonroids.gif.GifDrawable

class StudyTopChildFragment() : BaseFragment<EmptyViewModel>() {

    /**
     * These fields are filled either by the secondary constructor or by initArguments from the
     * arguments bundle.
     */
    private var wordIndex: Int = 0
    private var wordPath: String? = null
    var word: String? = null
    private var wordURl: String? = null
    private var downloadStatusLiveData: CDownloadStatusLiveData? = null

    /**
     * Sets the fields directly. newInstance also copies the same values into the arguments, so
     * they survive when Android re-creates the fragment through the no-argument constructor.
     */
    constructor(
            wordURl: String,
            word: String?,
            wordIndex: Int,
            wordPath: String,
            downloadStatusLiveData: CDownloadStatusLiveData) : this() {
        this.wordIndex = wordIndex
        this.wordPath = wordPath
        this.word = word
        this.wordURl = wordURl
        this.downloadStatusLiveData = downloadStatusLiveData
    }


    override fun getContentLayoutId(): Int = R.layout.fragment_top_child_study

    /**
     * The keys must match the ones written in newInstance.
     */
    override fun initArguments(bundle: Bundle) {
        wordPath = bundle.getString("wordPath")
        word = bundle.getString("word")
        wordIndex = bundle.getInt("wordIndex")
        wordURl = bundle.getString("wordUrl")
        downloadStatusLiveData = bundle.getParcelable("wordDownloadStatus")
    }

    override fun setupViews() {
        ZDLog.d(mTag, "setupview word =${word} wordpath = ${wordPath}")
        val wordName = wordPath?.let {
            LZTFileUtils.parseWordName(it, wordIndex)
        }

        if (downloadStatusLiveData == null) {
            ZDLog.d(mTag, "downloadStatusLiveData == null")
        }
        ZDLog.d(mTag, "setupview word =${word}this=${this.hashCode()}downloadStatusLiveData=${downloadStatusLiveData?.hashCode() ?: 0}" +
                " wordpath = ${wordPath}wordname=$wordName")
        // Whether wordPath exists decides between showing the page at once and waiting for the
        // download.
        if (wordPath!!.let { LZTFileUtils.hasFile(it) }) {
            // The word files are already on disk
            ZDLog.d(mTag, "setupview hasFile")
            showContent()
            initGifView()
        } else {
            ZDLog.d(mTag, "setupview  don't hasFile")
            showLoading()
            // Statuses are compared as strings; any value other than these three is ignored.
            downloadStatusLiveData?.downloadStatus?.observe(this, Observer {
                val status = it.downloadStatus
                if (status.equals("failed")) {
                    ZDLog.d(mTag, "setupview  observer init failed")
                    showError()
                } else if (status.equals("unzip")) {
                    ZDLog.d(mTag, "setupview  observer init")
                    showContent()
                    initGifView()
                } else if (status.equals("downloading")) {
                    // Copies the reported progress straight onto the bar.
                    loading_top_progressBar.progress = it.progress
                }
            })
        }
    }

    /**
     * This layout has no empty view, so isEmpty is ignored.
     */
    override fun changeState(isLoading: Boolean, isEmpty: Boolean, isError: Boolean) {
        loading.visibility = if (isLoading) View.VISIBLE else View.GONE
        error.visibility = if (isError) View.VISIBLE else View.GONE
    }


    override fun onDetach() {
        super.onDetach()
        // Stops the shared player so a word's audio does not keep playing after its page leaves.
        TTSMediaPlayer.getIntance().Stop()

    }

    companion object {

        /**
         * Builds the fragment with both the constructor and an arguments bundle; putParcelable
         * requires CDownloadStatusLiveData to be Parcelable.
         */
        fun newInstance(wordUrl: String, word: String, wordIndex: Int, wordPath: String, downloadStatusLiveData: CDownloadStatusLiveData): StudyTopChildFragment {
            val fragment = StudyTopChildFragment(wordUrl, word, wordIndex, wordPath, downloadStatusLiveData)
            val bundle = Bundle().apply {
                putInt("wordIndex", wordIndex)
                putString("wordPath", wordPath)
                putString("word", word)
                putString("wordUrl", wordUrl)
                putParcelable("wordDownloadStatus", downloadStatusLiveData)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds the animation path from the word directory and parsed name. For example, wordPath
     * "/w" and name "cat" give "/w/cat.so". Nothing happens if that file is missing.
     */
    private fun initGifView() {
        val wordName = wordPath?.let {
            LZTFileUtils.parseWordName(it, wordIndex)
        }
        if (wordName != null && LZTFileUtils.hasFile("$wordPath/$wordName.so")) {
            ZDLog.d(mTag, "gifpath={$wordPath/$wordName.so}")
            val gifFromResource = GifDrawable("$wordPath/$wordName.so")
            bg_image.setImageDrawable(gifFromResource)
            // The animation is shown paused on its last frame until the user clicks.
            gifFromResource.stop()
            // numberOfFrames - 1 is the index of the last frame.
            gifFromResource.seekToFrame(gifFromResource.numberOfFrames - 1)
            im_study_play.apply {
                visibility = View.VISIBLE
            }
            im_study_play.setOnClickListener(onClicktoPlayWordAm(gifFromResource, wordName))
            bg_image.setOnClickListener(onClicktoPlayWordAm(gifFromResource, wordName))
        }
    }

    /**
     * Builds the click handler that plays the word audio and its animation,
     * or the closing guide animation for the last word.
     */
    private fun onClicktoPlayWordAm(gifFromResource: GifDrawable, wordName: String): (View) -> Unit {
        // The play button is hidden on the first click and is not shown again by this handler.
        return {
            im_study_play.apply {
                visibility = View.GONE
            }
            ZDLog.d(mTag, "wordUrl =${wordURl}LastWordUrl=${GuideToWeixin.lastWordUrl}")

            var mGifDrawable: GifDrawable? = null
            var isLastWord = false
            // Both conditions are needed. A matching URL at wordIndex 3 still takes the normal
            // audio path.
            if (wordURl?.equals(GuideToWeixin.lastWordUrl) == true && wordIndex == 4) {
                isLastWord = true
                ZDLog.d(mTag, "wordUrl =${wordURl}LastWordUrl=${GuideToWeixin.lastWordUrl}isLastWord=true")
            } else {
                ZDLog.d(mTag, "wordUrl =${wordURl}LastWordUrl=${GuideToWeixin.lastWordUrl}isLastWord=false")
            }
            if (isLastWord) {
                context?.let {
                    val mgifFromResource = GifDrawable(it.getAssets(), "weixinguide/guide.gif")
                    bg_image.setImageDrawable(mgifFromResource)
                    mGifDrawable = mgifFromResource
                }

            } else {
                val player = TTSMediaPlayer.getIntance()
                // The list always holds "<name>.so1" and adds "<name>1.so1" when that file exists.
                // For "cat", that gives cat.so1 and then cat1.so1.
                val playList = mutableListOf<String>().apply {
                    add("$wordPath/$wordName.so1")
                    if (LZTFileUtils.hasFile("$wordPath/${wordName}1.so1")){
                        // Optional second audio clip for the word
                        ZDLog.d("FileUtils.hasFile", "${this.toString()}")
                        add("$wordPath/${wordName}1.so1")
                    }
                }
                player.playList(playList.toList())
                ZDLog.d("downloadplayList", playList.toString())
            }
            // In the final-word case, mGifDrawable stays null when context is null, so no
            // animation plays.
            if (isLastWord) {
                mGifDrawable?.setSpeed(0.3f)
            } else {
                mGifDrawable = gifFromResource
            }
            // Both branches replay from the start; a running animation is stopped first.
            mGifDrawable?.apply {
                // Restart the animation from the beginning
                if (isPlaying) {
                    stop()
                    playGif(this, isLastWord, gifFromResource)
                } else {
                    playGif(this, isLastWord, gifFromResource)
                }
            }

        }
    }

    /**
     * reset rewinds to the first frame and loopCount 1 plays the animation once. The guide runs at
     * 0.3 speed, and gifFromResource is only logged here.
     */
    private fun playGif(gifToPlay: GifDrawable, isLastWord: Boolean, gifFromResource: GifDrawable) {
        gifToPlay.reset()
        if (isLastWord) {
            gifToPlay.setSpeed(0.3f)
        }
        gifToPlay.loopCount = 1
        ZDLog.d(mTag, "loop count if = ${gifFromResource.loopCount}")
        gifToPlay.start()
    }


}
