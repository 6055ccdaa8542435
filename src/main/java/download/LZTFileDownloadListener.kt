/*
 * Relays a FileDownloader task's lifecycle into DownloadStatus values posted on the shared live
 * data. progress posts a percentage with "downloading", and error posts "failed". completed hands
 * the downloaded file to unzipFile, which extracts it on an IO thread into a work path derived
 * from the task URL. After extraction the archive is deleted and "unzip" is posted; an extraction
 * failure posts "failed" instead. warn, pending and paused only log.
 */
package download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.fenritec.common.scheduler.RxScheduler
import com.fenritec.common.scheduler.task.IOTask
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.common.utils.ZipAdapter
import java.io.File

open class LZTFileDownloadListener(var downloadStatusLiveData: CDownloadStatusLiveData) : FileDownloadListener() {

    private val TAG = "LZTFileDownloadListener"

    override fun warn(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "warn$task")
    }

    override fun completed(task: BaseDownloadTask?) {
        ZDLog.d(TAG, "completed${task?.path}")
        // Nothing is posted at completion; observers hear only after the IO extraction finishes. A
        // null path or URL is replaced with "".
        unzipFile(task?.path?: "", LZTFileUtils.getAppWorkDataPath(task?.url?: ""))
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "pending")
        ZDLog.d(TAG, "savePath :" + FileDownloadUtils.getDefaultSaveRootPath())
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        ZDLog.d(
                TAG,
                "error,message:${e?.message}hashCode=${hashCode()}obsers=${downloadStatusLiveData?.downloadStatus?.hasObservers()}")
        downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "failed"))
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        // totalBytes 为 0 或未知时避免除零
        val p = if (totalBytes <= 0) 0 else (soFarBytes * 1.0f / totalBytes * 100).toInt()
        downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(p, "downloading"))
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        ZDLog.d(TAG, "paused")
    }

    fun unzipFile(zipPath: String, desPath: String) {
        RxScheduler.doOnIoThread(object : IOTask<Unit>(){

            override fun doOnIoThread() {
                ZipAdapter.unzipFile(zipPath, desPath)

            }

            override fun onComplete(t: Unit) {
                // Runs only after a successful extraction, so a failed unzip leaves the archive on
                // disk.
                File(zipPath)?.delete()
                if (downloadStatusLiveData == null) {
                    ZDLog.d(TAG, "onComplete downloadStatus == null")
                } else {
                    ZDLog.d(
                        TAG,
                        "downloadStatusLiveData=${downloadStatusLiveData.hashCode()}onComplete downloadStatus != null observer=${downloadStatusLiveData.downloadStatus?.hasObservers()}"
                    )
                }
                ZDLog.d(TAG, "zippaht=${zipPath}desPath=${desPath}")
                // A progress of 0 with "unzip" marks the end of the whole download-and-extract
                // sequence.
                downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "unzip"))
            }

            override fun onFail(e: Throwable) {
                // Reported as a failure, like a failed download.
                ZDLog.e(TAG, "unzip failed, ${e.message}", e)
                downloadStatusLiveData?.downloadStatus?.postValue(DownloadStatus(0, "failed"))
            }
        }
        )
    }
}
