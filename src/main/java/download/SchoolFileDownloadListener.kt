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
 * @description 下载完成的监听器
 */
class SchoolFileDownloadListener(downloadStatusLiveData: CDownloadStatusLiveData, var taskNumber: Int): LZTFileDownloadListener(downloadStatusLiveData) {

    private val TAG = "SchoolFileDownloadListener"

    /**
     * Tally of tasks that ended, either by a download or unzip error or by a completed unzip. It
     * is compared with taskNumber.
     */
    private var number = 0
    override fun warn(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "warn${task}")
    }

    override fun completed(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "completed task?.path  = ${task?.path}")
        unzipAndCount(task?.path ?: "", LZTFileUtils.getAppWorkDataPath(task?.url ?: ""))
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "pending" )
        ZDLog.d(TAG, "savePath :${FileDownloadUtils.getDefaultSaveRootPath()}")
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        // Errors (of a download or an unzip) are tallied too, so a failed file does not keep the
        // batch below taskNumber; when it is the last to end, it ends the batch as the last unzip
        // would.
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
        // An unknown or zero size yields 0. Otherwise the float ratio is scaled, so 300 of 1200
        // bytes gives 25 where Int division would give 0.
        val process = if (totalBytes <= 0) {
            0
        } else {
            (soFarBytes * 1.0f / totalBytes * 100).toInt()
        }
        ProgressDialogUtil.setProcess(process)
        // postValue may be called off the main thread and delivers the latest value on it.
        downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(process, "downloading"))
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "paused")
    }

    /**
     * 在IO线程解压下载的文件
     */
    private fun unzipAndCount(zipPath: String, desPath: String) {
        RxScheduler.doOnIoThread(object : IOTask<Unit>() {

            override fun doOnIoThread() {
                ZipAdapter.unzipFile(zipPath, desPath)
            }

            override fun onComplete(t: Unit) {
                // The archive is deleted only once extraction succeeded, so a failed unzip leaves
                // it in place.
                File(zipPath).delete()
                ++number
                ZDLog.d(TAG, "onComplete zipPath= $zipPath")
                if (downloadStatusLiveData == null) {
                    ZDLog.d(TAG, "onComplete downloadStatus == null")
                } else {
                    ZDLog.d(TAG, "downloadStatusLiveData=${downloadStatusLiveData.hashCode()}" + "onComplete downloadStatus != null observer= ${ downloadStatusLiveData?.downloadStatus?.hasObservers()}")
                }
                ZDLog.d(TAG, "zippaht=$zipPath"+"desPath=$desPath")
                // Using ">=" rather than "==" still fires if errors already pushed the tally past
                // taskNumber.
                if (number >= taskNumber) {
                    ProgressDialogUtil.dismiss()
                    ZDLog.d(TAG, "postValue number${number}"+"taskNumber=$taskNumber")
                    downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "unzip"))
                }
            }

            override fun onFail(e: Throwable) {
                ZDLog.e(TAG, "unzip failed zipPath= $zipPath, ${e.message}", e)
                // A failure closes the dialog and is tallied and posted as a failed task.
                ProgressDialogUtil.dismiss()
                error(null, e)
            }
        })
    }

}
