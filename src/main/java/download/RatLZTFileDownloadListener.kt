package download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.fenritec.common.scheduler.RxScheduler
import com.fenritec.common.scheduler.task.IOTask
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.utils.ZipAdapter
import java.io.File

/**
 * Shared by a batch of taskNumber downloads. It unzips each archive into the work-data path
 * derived from its URL and posts "unzip" once the whole batch has been counted.
 */
class RatLZTFileDownloadListener(downloadStatusLiveData: CDownloadStatusLiveData, var taskNumber: Int): LZTFileDownloadListener(downloadStatusLiveData) {

    private val TAG = "RatLZTFileDownloadListener"

    /**
     * Counts tasks that have ended, whether by a failed download or unzip or a successful unzip,
     * and compares the total with taskNumber.
     */
    private var number = 0
    override fun warn(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "warn${task}")
    }

    override fun completed(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "completed" + Thread.currentThread())
        unzipAndCount(task?.path ?: "", LZTFileUtils.getAppWorkDataPath(task?.url ?: ""))
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "pending" )
        ZDLog.d(TAG, "savePath :${FileDownloadUtils.getDefaultSaveRootPath()}")
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        // A failed download (or unzip) still counts, so the rest of the batch can reach taskNumber
        // without it; when it is the last to end, it ends the batch as the last unzip would.
        ++number
        ZDLog.d(TAG, "error," + "message:${e?.message}${"hashCode="}${this.hashCode()}${"obsers="}${downloadStatusLiveData?.downloadStatus?.hasObservers()}")
        downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "failed"))
        if (number >= taskNumber) {
            ProgressDialogUtil.dismiss()
            downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "unzip"))
        }
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "progress soFarBytes")
        // A total of zero or less reports 0. Float math avoids integer division, so 512 of 2048
        // bytes gives 25 instead of 0.
        val process = if (totalBytes <= 0) {
            0
        } else {
            (soFarBytes * 1.0f / totalBytes * 100).toInt()
        }
        ProgressDialogUtil.setProcess(process)
        downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(process, "downloading"))
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "paused")
    }

    private fun unzipAndCount(zipPath: String, desPath: String) {
        RxScheduler.doOnIoThread(object : IOTask<Unit>() {

            override fun doOnIoThread() {
                ZipAdapter.unzipFile(zipPath, desPath)
            }

            override fun onComplete(t: Unit) {
                // The archive is removed only after a successful unzip, while onFail keeps it.
                File(zipPath).delete()
                ZDLog.d(TAG, "onComplete zipPath== $zipPath")
                ++number
                if (downloadStatusLiveData == null) {
                    ZDLog.d(TAG, "onComplete downloadStatus == null")
                } else {
                    ZDLog.d(TAG, "downloadStatusLiveData=${downloadStatusLiveData.hashCode()}" + "onComplete downloadStatus != null observer= ${ downloadStatusLiveData?.downloadStatus?.hasObservers()}")
                }
                ZDLog.d(TAG, "zippaht=$zipPath"+"desPath=$desPath")
                // Only the task that brings the count to taskNumber (this unzip, or a failure in
                // error) dismisses the dialog and posts the final status.
                if (number >= taskNumber) {
                    ProgressDialogUtil.dismiss()
                    ZDLog.d(TAG, "postValue number${number}"+"taskNumber=$taskNumber")
                    downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "unzip"))
                }
            }

            override fun onFail(e: Throwable) {
                ZDLog.e(TAG, "unzip failed,  zipPath== $zipPath${e.message}", e)
                ProgressDialogUtil.dismiss()
                // Counted and posted as a failed task.
                error(null, e)
            }
        })
    }
}
