/*
 * Receives FileDownloader callbacks for a download, shows its progress on a shared progress bar
 * and status label, then unzips the finished archive on an IO thread. As a single object it holds
 * its views and progress records across all downloads, so callers assign tv_progress, posterIv and
 * nameTv before a download, and clearView drops them once unzipping succeeds or fails. Progress
 * reaches the bar only while the label's text contains the task's save path. A finished unzip is
 * announced through downloadStatus.
 */
package com.fenritec.index.download

import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.MutableLiveData

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.fenritec.common.scheduler.RxScheduler
import com.fenritec.common.scheduler.task.IOTask
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.utils.ZipAdapter

import java.io.File

object DownLoadListener : FileDownloadListener() {
    internal var TAG = "DownLoadListener"

    var tv_progress: ProgressBar? = null
    var posterIv: AppCompatImageView? = null
    var nameTv: TextView? = null

    var downloadStatus:MutableLiveData<String> = MutableLiveData()
    /**
     * Maps a save path to its last shown percent; mutableMapOf keeps insertion order, which
     * removeLastRecord and getLastRecordKey rely on.
     */
    val downloadRecord = mutableMapOf<String, Int>()

    internal fun clearView() {
        tv_progress = null
        posterIv = null
        nameTv = null
    }

    override fun warn(task: BaseDownloadTask?) {
        ZDLog.i(TAG, "warn")
    }

    override fun completed(task: BaseDownloadTask?) {
        ZDLog.i(TAG, "completed" + Thread.currentThread())
        tv_progress?.progress = 100
        // A null task yields an empty archive path and an unzip target derived from an empty URL.
        val path = task?.path ?: ""
        val url = task?.url
        val unzipPath = LZTFileUtils.getAppWorkDataPath(url?:"")
        unzipFile(path, unzipPath)

    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.i(TAG, "pending")
        ZDLog.i(TAG, "savePath :" + FileDownloadUtils.getDefaultSaveRootPath())
        tv_progress?.progress = 0
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        ZDLog.i(TAG, "error,message:" + e?.message)
        posterIv?.let {
            toast("下载失败", it)
        }
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        val savePath = LZTFileUtils.getDownloadSavePath(task?.url ?: "")
        downloadRecord.containsKey(savePath)
        // Only the download whose save path appears in the label's text moves the bar or gets
        // recorded.
        val isSHowProcess =nameTv?.text?.contains(savePath) ?: false

        ZDLog.i(TAG, "progress soFarBytes puanduanhuidiao:nameTv?.text=${nameTv?.text}savePath=${savePath}isSHowProcess=${isSHowProcess}")

        if (isSHowProcess) {

            ZDLog.i(TAG, "progress soFarBytes puanduanhuidiao:${nameTv?.text} ,totalBytes:${totalBytes}")
            // Float math avoids integer truncation: 512 of 2048 bytes gives 25, and an unknown
            // total of 0 gives 0 rather than dividing by zero.
            val percent = if (totalBytes > 0) (soFarBytes * 1f / totalBytes * 100).toInt() else 0
            tv_progress?.progress = percent
            if (savePath.isNotBlank()) {
                downloadRecord[savePath] = percent
                ZDLog.d(TAG, "progress soFarBytes downloadRecord$downloadRecord")

            }

        }
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.i(TAG, "paused")

    }

    /**
     * Advances the label one step in the cycle 未下载, 下载中, 已下载 and back to 未下载, with 暂停中 resuming to
     * 下载中. Only the first state found in that order is replaced, and text holding none of them
     * stays as it is.
     */
    fun changeDownloadName(tv: TextView) {
        if (tv.text.contains("未下载"))
            tv?.text = tv.text.replace("未下载".toRegex(), "下载中")
        else if (tv.text.contains("暂停中"))
            tv?.text = tv.text.replace("暂停中".toRegex(), "下载中")
        else if (tv.text.contains("下载中")) {
            tv?.text = tv.text.replace("下载中".toRegex(), "已下载")
        } else if (tv.text.contains("已下载"))
            tv?.text = tv.text.replace("已下载".toRegex(), "未下载")
    }

    /**
     * Toggles between 下载中 and 暂停中; any other label is left unchanged.
     */
    fun changeDownloadNamePauseTo(tv: TextView) {
        if (tv.text.contains("下载中"))
            tv?.text = tv.text.replace("下载中".toRegex(), "暂停中")
        else if (tv.text.contains("暂停中"))
            tv?.text = tv.text.replace("暂停中".toRegex(), "下载中")
    }

    /**
     * 解压文件
     */
    fun unzipFile(zipPath: String, desPath: String) {
        // Extraction runs in doOnIoThread, and then onComplete or onFail updates the label and
        // clears the record and views.
        RxScheduler.doOnIoThread(object : IOTask<Unit>() {
            override fun doOnIoThread() {
                ZipAdapter.unzipFile(zipPath, desPath)
            }

            override fun onComplete(t: Unit) {
                ZDLog.e(TAG, "unzip success! threadid = " + Thread.currentThread())

                nameTv?.let { changeDownloadName(it) }

                // The archive is deleted only after a successful unzip; on failure it is kept.
                File(zipPath).delete()
                removeLastRecord()
                clearView()

                // postValue lets observers learn of the finish even when this callback runs off
                // the main thread.
                downloadStatus.postValue("unzip")
            }

            override fun onFail(e: Throwable) {
                ZDLog.e(TAG, "unzip failed, " + e.message, e)
                posterIv?.let {
                    toast("解压失败,请在帮助联系客服", it)
                }

                // A label that was 未下载 or 暂停中 becomes 下载中 here (one reading 下载中 stays). The check
                // below then replaces that with the failure text.
                nameTv?.let { if (!it.text.contains("下载中")) changeDownloadName(it) }
                if (nameTv?.text?.contains("下载中") == true) {
                    nameTv?.text = nameTv?.text?.replace("下载中".toRegex(), "解压失败，联系客服，或从新下载")
                }

                removeLastRecord()
                clearView()

            }
        })
    }

    /**
     * Removes the most recently inserted key. A percent update to an existing key doesn't move it,
     * so this is the newest download to first report progress.
     */
    internal fun removeLastRecord() {
        if (downloadRecord.size > 0) {
            var lastKey = ""
            downloadRecord.iterator().forEach {
                lastKey = it.key
            }
            downloadRecord.remove(lastKey)
        }
    }

    /**
     * Same lookup as removeLastRecord but without removing anything; returns an empty string when
     * no record exists.
     */
    fun getLastRecordKey():String {
        var lastKey = ""
        if (downloadRecord.isNotEmpty()) {
            downloadRecord.iterator().forEach {
                lastKey = it.key
            }
        }
        return lastKey
    }

    internal fun toast(s: String, view: View) {
        Toast.makeText(view.context, s, Toast.LENGTH_LONG).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }
}
