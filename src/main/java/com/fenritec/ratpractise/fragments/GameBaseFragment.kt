/*
 * Base for the game screens: it reads the level from the arguments, keeps the words of the global
 * word list that belong to that level, downloads any of their decoded URLs not yet stored locally,
 * and then hands off to the subclass through onCompleteDownload. That call comes straight away
 * when every file is already present, or later when the shared downloadStatus reports "unzip".
 * Separately, the view model's load status drives which of the loading, error and content views is
 * shown. Three dialog listeners move to the home screen, back one step, or to the study screen,
 * but only from one of three game destinations.
 */
package com.fenritec.ratpractise.fragments

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.coder.vincent.smart_toast.SmartToast
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.empty.LoadStatus
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.level.CLevelGenerator
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.component.utils.DesCrypJsonFile
import com.fenritec.index.viewmodel.RatPractiseViewModel
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.customview.SucessFailedDialog
import download.CDownloadStatusLiveData
import download.ProgressDialogUtil
import download.RatLZTFileDownloadListener

abstract class GameBaseFragment<T : RatPractiseViewModel> : BaseFragment<T>() {

    var isGoOn = false
    var percent = 0f
    val LOW = 0.8f
    val HIGH = 0.9f
    var gameLevel=1

    /**
     * One instance is handed both to the download queue listener and to setupObserver, which is
     * how download progress reaches this fragment.
     */
    var downloadStatus = CDownloadStatusLiveData()
    var rightWordList = mutableListOf<String>()
    var wrongWordList = mutableListOf<String>()
    var rightAudioWordList = mutableListOf<String>()

    /**
     * Sets, unlike the lists above, keep each word only once.
     */
    var wronglistRecord = mutableSetOf<String>()
    var rightlistRecord = mutableSetOf<String>()

    override fun onDestroy() {
        super.onDestroy()
        // The player is a process-wide singleton, so it must be stopped here or audio keeps
        // playing after the screen is gone.
        TTSMediaPlayer.getIntance().Stop()

    }


    private fun setupObserver() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed;
        // "downloading" is ignored and "failed" only switches to the error view.
        downloadStatus?.downloadStatus?.observe(
            viewLifecycleOwner,
            Observer { processDownload ->
                when (processDownload.downloadStatus) {
                    "downloading" -> {

                    }

                    "failed" -> {
                        ZDLog.d(mTag, "setupview  observer init failed")
                        showError()




                    }
                    "unzip" -> {
                        ZDLog.d(mTag, "setupview  observer init")
                        onCompleteDownload()

                    }
                }
            })
    }

    override fun setupViews() {
        // Bundle.getInt returns 0 for a missing key, so the fallback 1 applies only when there are
        // no arguments at all.
        gameLevel = arguments?.getInt("level") ?:1
        ZDLog.d(mTag,"level= "+ gameLevel)
        // After the first matching navigate, currentDestination becomes the award screen, so the
        // later checks in the same click no longer match.
        requireView().findViewById<ImageView>(R.id.practise_box).setOnClickListener {

            if (Navigation.findNavController(it).currentDestination?.id == R.id.spring) {

                Navigation.findNavController(it)
                    .navigate(R.id.action_spring_to_awardFragment)

            }
            if (Navigation.findNavController(it).currentDestination?.id == R.id.autumn) {

                Navigation.findNavController(it)
                    .navigate(R.id.action_autumn_to_awardFragment)

            }
            if (Navigation.findNavController(it).currentDestination?.id == R.id.ratPractiseFragment) {

                Navigation.findNavController(it)
                    .navigate(R.id.action_ratPractiseFragment_to_awardFragment)

            }


        }

        var body = GlobalWordData.wordList

        // With a null or empty word list nothing is downloaded and onCompleteDownload is never
        // called.
        if (!body.isNullOrEmpty()) {
            val levelGenerator = CLevelGenerator()
            // Keeps only the words whose wordorder CLevelGenerator accepts for the current
            // gameLevel.
            val result = body.filter { levelGenerator.findByWorderInex(gameLevel,it.wordorder) }
            val needDownloadUrl = mutableListOf<String>()
            result.forEach {
                val decodeUrl =
                    DesCrypJsonFile("DES_KEY_PLACEHOLDER", "UTF-8").decode(it.wordurl)

                // A URL that fails to decode yields null here and is skipped without being
                // downloaded.
                val downloadPath = decodeUrl?.let { it1 -> LZTFileUtils.getAppWorkDataPath(it1) }
                if (downloadPath != null) {
                    ZDLog.d(mTag, "downloadPath =$downloadPath:::decodeUrl=$decodeUrl")
                    // A file that already exists at its local work path is not queued again.
                    if (!LZTFileUtils.hasFile(downloadPath)) {
                        ZDLog.d(mTag, "add(decodeUrl!!")
                        needDownloadUrl.add(decodeUrl!!)
                    }
                }
            }

            // The listener receives the shared status holder and the number of URLs queued in this
            // pass.
            val downloadQueueSet = FileDownloadQueueSet(RatLZTFileDownloadListener(downloadStatus, needDownloadUrl.size))

            val downloadList = mutableListOf<BaseDownloadTask>()
            needDownloadUrl.forEach {

                val task = FileDownloader.getImpl().create(it).setTag(1);


                downloadList.add(task)
            }
            ZDLog.d(mTag, "need to download${needDownloadUrl}")
            // For example, if 3 of 5 level words lack local files, 3 tasks run behind a progress
            // dialog; if 0 are missing, the subclass starts at once.
            if (needDownloadUrl.size > 0) {

                downloadQueueSet.disableCallbackProgressTimes(); // 由于是队列任务, 这里是我们假设了现在不需要每个任务都回调`progress`, 我们只关系每个任务的状态.
                // Each task may be retried up to 10 times before it counts as failed.
                downloadQueueSet.setAutoRetryTimes(10);
                // Tasks are registered to run one after another, and nothing is fetched until
                // start() is called below.
                downloadQueueSet.downloadSequentially(downloadList);
                context?.let {
                    ProgressDialogUtil.showProgressDialog(it)
                }
                downloadQueueSet.start()


                setupObserver()


            } else {

                onCompleteDownload()

            }
        }


    }

    override fun subscribe() {
        ZDLog.d(mTag, "subscribe")


        // A load failure shows both the error view and a long error toast.
        mViewModel?.loadStatus?.observe(
            viewLifecycleOwner,
            Observer { status ->
                when (status) {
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
                        SmartToast.emotion().errorLong("请检查网络设置是否联网\n或打开微信\n搜公众号'示例课堂'并关注\n获24小时客户服务")

                    }

                }

            })

        mViewModel?.iteracyList?.observe(viewLifecycleOwner, Observer {
        })



    }

    override fun initData() {
        ZDLog.d(mTag, "initData")

        // The loading view stays visible until the view model posts a load status.
        showLoading()

        ZDLog.d(
            mTag,
            "mViewModel=" + (if (mViewModel == null) "mViewModel not null" else mViewModel) + "mViewModel=" + mViewModel
        )


        // Starts the word list request whose result arrives through the loadStatus observer set up
        // in subscribe.
        mViewModel?.getIteracyWordList()


    }

    /**
     * Each flag controls its own view, so more than one of the three can be visible at the same
     * time.
     */
    override fun changeState(isLoading: Boolean, isEmpty: Boolean, isError: Boolean) {
        requireView().findViewById<View>(R.id.empty).visibility = if (isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.error).visibility = if (isError) View.VISIBLE else View.GONE


    }

    fun showDialog(isSucess: Boolean) {

    }


    /**
     * Subclasses start the game here; it runs either synchronously from setupViews or later from
     * the download observer.
     */
    abstract fun onCompleteDownload()





    /**
     * The !! throws if the nav controller has no current destination; on any other screen the
     * click does nothing.
     */
    var listenerHome =
        object : SucessFailedDialog.onConfirmClickListener {
            override fun onClick(v: View?) {

                ZDLog.d(mTag, "PracticeFragment onclick")
                if (findNavController().currentDestination!!.id == R.id.autumn
                    || findNavController().currentDestination!!.id == R.id.spring
                    || findNavController().currentDestination!!.id == R.id.ratPractiseFragment
                ) {
                    // Opens the main activity by its router path and then finishes the hosting
                    // activity, so this game screen is not left in the back stack.
                    ARouterUtil.go("/main/main_activity").navigation()
                    activity?.finish()

                }

            }


        }

    var listenerNext = object : SucessFailedDialog.onCancelClickListener {
        override fun onClick(v: View?) {
            ZDLog.d(mTag, "PracticeFragment onclick")
            if (findNavController().currentDestination!!.id == R.id.autumn
                || findNavController().currentDestination!!.id == R.id.spring
                || findNavController().currentDestination!!.id == R.id.ratPractiseFragment
            ) {
                // Returns to the previous destination in the same navigation graph, without
                // finishing the activity.
                findNavController().popBackStack()

            }
        }
    }
    var listenerRetry = object : SucessFailedDialog.onCancelClickListener {
        override fun onClick(v: View?) {
            ZDLog.d(mTag, "PracticeFragment onclick")
            if (findNavController().currentDestination!!.id == R.id.autumn
                || findNavController().currentDestination!!.id == R.id.spring
                || findNavController().currentDestination!!.id == R.id.ratPractiseFragment
            ) {

                // Opens the study activity by its router path and then finishes the current one.
                ARouterUtil.go("/index/StudyActivity").navigation()
                activity?.finish()

            }
        }
    }
}
