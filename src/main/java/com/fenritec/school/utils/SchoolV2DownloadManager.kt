/*
 * Downloads the gif and mp3 assets of chapter words into the local cache, fetching one priority
 * word before the rest. Words come from SchoolV2Storage. buildTaskList creates FileDownloader
 * tasks only for files that lack a valid cached copy. runTasksBatched splits the tasks into groups
 * of six and runs each group with runBatch, one group after another, adding up success and failure
 * counts as callbacks arrive. Those counts drive Listener progress and then a single onComplete or
 * onFailed. The object holds no mutable fields, so each call keeps its own counters in closures,
 * and downloadSingleWord reuses the same path and posts its result to the main thread.
 */
package com.fenritec.school.utils

import android.os.Handler
import android.os.Looper
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.fenritec.common.base.BaseApplication
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.wordPathEntity.CWordInfo
import com.fenritec.school.wordPathEntity.Chapter
import java.io.File

object SchoolV2DownloadManager {

    private const val TAG = "SchoolV2DownloadManager"
    /**
     * Batch size: up to six tasks download together, and the next batch starts only after every
     * task in the current one has reported.
     */
    private const val CONCURRENT_FILES = 6

    /**
     * Every method has an empty default, so callers override only what they need. onFirstWordReady
     * fires before any onComplete or onFailed, even when nothing had to be downloaded.
     */
    interface Listener {
        fun onFirstWordReady() {}
        fun onProgress(completed: Int, total: Int) {}
        fun onComplete() {}
        fun onFailed() {}
    }

    interface SingleWordListener {
        fun onComplete(success: Boolean)
    }

    fun downloadChapter(chapter: Chapter, priorityWord: CWordInfo? = null, listener: Listener? = null) {
        downloadChapters(listOf(chapter), priorityWord, listener)
    }

    /**
     * 优先下载当前词，完成后再批量下载同关其他词。
     */
    fun downloadChapters(
        chapters: List<Chapter>,
        priorityWord: CWordInfo? = null,
        listener: Listener? = null
    ) {
        // Deduplicating by folder and key means a word shared by two chapters is fetched once.
        val words = chapters.flatMap { SchoolV2Storage.wordsForChapter(it) }.distinctBy { wordKey(it) }
        if (words.isEmpty()) {
            listener?.onFirstWordReady()
            listener?.onComplete()
            return
        }
        val firstWord = priorityWord ?: words.first()
        val restWords = words.filterNot { wordKey(it) == wordKey(firstWord) }
        // Progress denominator, checked against the cache now. Example: with 10 words, where 3
        // have both files cached and 1 has only its gif, this gives 6*2 + 1 = 13.
        val totalAll = buildTaskList(words, null).size
        if (totalAll == 0) {
            ZDLog.d(TAG, "all v2 assets already cached")
            listener?.onFirstWordReady()
            listener?.onComplete()
            return
        }

        // Holds only the missing gif or mp3 of the first word, so it has between 0 and 2 tasks.
        val priorityTasks = buildTaskList(listOf(firstWord), firstWord)
        ZDLog.d(
            TAG,
            "downloadChapters priority=${firstWord.wordName} priorityTasks=${priorityTasks.size} " +
                "remainingWords=${restWords.size} totalTasks=$totalAll"
        )
        if (priorityTasks.isEmpty()) {
            ZDLog.d(TAG, "priority word already cached")
            listener?.onFirstWordReady()
            // The priority word needed no tasks, so it counts as zero failures and the remaining
            // tasks report progress from 0.
            startRemaining(restWords, listener, priorityTasks, totalAll, 0)
            return
        }
        // onFirstWordReady fires even if the priority files failed; their failure count is carried
        // forward and decides the final callback.
        runTasksBatched(priorityTasks, progressOffset = 0, totalAll = totalAll, listener = listener) { _, priorityFail ->
            ZDLog.d(TAG, "priority word ready fail=$priorityFail")
            listener?.onFirstWordReady()
            startRemaining(restWords, listener, priorityTasks, totalAll, priorityFail)
        }
    }

    private fun startRemaining(
        restWords: List<CWordInfo>,
        listener: Listener?,
        priorityTasks: List<BaseDownloadTask>,
        totalAll: Int,
        priorityFail: Int
    ) {
        // When no other words exist, the priority failure count alone decides between onFailed and
        // onComplete.
        if (restWords.isEmpty()) {
            finishDownload(priorityFail, listener)
            return
        }
        // Checks the cache again, so files that became valid since totalAll was computed are
        // skipped, and progress can then stop below totalAll.
        val restTasks = buildTaskList(restWords, null)
        if (restTasks.isEmpty()) {
            finishDownload(priorityFail, listener)
            return
        }
        // The offset continues the count after the priority tasks. With 2 priority tasks and 11
        // remaining, the first remaining completion reports 3 of 13.
        runTasksBatched(
            restTasks,
            progressOffset = priorityTasks.size,
            totalAll = totalAll,
            listener = listener
        ) { _, restFail ->
            finishDownload(priorityFail + restFail, listener)
        }
    }

    /** 单个单词下载，结果在主线程回调。 */
    fun downloadSingleWord(word: CWordInfo, listener: SingleWordListener? = null) {
        val tasks = buildTaskList(listOf(word), word)
        // No tasks are needed when the files are cached, or when the word lacks a folder, a key or
        // a URL, so the result is the cache state at this moment.
        if (tasks.isEmpty()) {
            postMain {
                listener?.onComplete(SchoolV2Storage.isWordCached(word))
            }
            return
        }
        // A null Listener means no progress is reported, and totalAll only has to be positive
        // here.
        runTasksBatched(tasks, progressOffset = 0, totalAll = tasks.size, listener = null) { success, fail ->
            val ok = fail == 0 && (success > 0 || SchoolV2Storage.isWordCached(word))
            postMain { listener?.onComplete(ok) }
        }
    }

    private fun postMain(block: () -> Unit) {
        val mainLooper = BaseApplication.getContext().mainLooper
        // Runs the block inline when already on the main looper, otherwise posts it there.
        if (Looper.myLooper() == mainLooper) block() else Handler(mainLooper).post(block)
    }

    private fun finishDownload(failCount: Int, listener: Listener?) {
        // A single failed task turns the whole run into onFailed; onComplete and onFailed are
        // never both called.
        if (failCount > 0) {
            ZDLog.w(TAG, "download finished with failures: $failCount")
            listener?.onFailed()
        } else {
            listener?.onComplete()
        }
    }

    /**
     * The same folder/key pair names the cache files and tags each task.
     */
    private fun wordKey(word: CWordInfo): String = "${word.groupFolder}/${word.fileKey}"

    private fun runTasksBatched(
        tasks: List<BaseDownloadTask>,
        progressOffset: Int,
        totalAll: Int,
        listener: Listener?,
        onFinished: (success: Int, fail: Int) -> Unit
    ) {
        if (tasks.isEmpty()) {
            onFinished(0, 0)
            return
        }
        // Example: 13 tasks give batches of 6, 6 and 1.
        val batches = tasks.chunked(CONCURRENT_FILES)
        var batchIndex = 0
        var totalSuccess = 0
        var totalFail = 0

        // Recursion happens through the batch callback, so batches run strictly in order.
        // batchIndex advances before the batch starts, so no batch runs twice.
        fun runNextBatch() {
            if (batchIndex >= batches.size) {
                onFinished(totalSuccess, totalFail)
                return
            }
            val batch = batches[batchIndex++]
            // Tasks finished before this batch. With an offset of 2, after one full batch this is
            // 2 + 6 = 8.
            val completedSoFar = progressOffset + totalSuccess + totalFail
            runBatch(batch, completedSoFar, totalAll, listener) { success, fail ->
                totalSuccess += success
                totalFail += fail
                runNextBatch()
            }
        }
        runNextBatch()
    }

    private fun runBatch(
        tasks: List<BaseDownloadTask>,
        completedSoFar: Int,
        totalAll: Int,
        listener: Listener?,
        onBatchDone: (success: Int, fail: Int) -> Unit
    ) {
        val batchTotal = tasks.size
        var successCount = 0
        var failCount = 0
        // Guard so that onBatchDone runs once, even if callbacks keep arriving after the count is
        // reached.
        var finished = false

        fun tryFinish() {
            if (finished) return
            if (successCount + failCount >= batchTotal) {
                finished = true
                onBatchDone(successCount, failCount)
            }
        }

        val callback = object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

            override fun completed(task: BaseDownloadTask?) {
                val path = task?.path
                // The downloader calling completed does not guarantee a usable file; content is
                // checked by extension, and a bad file is deleted and counted as a failure.
                if (!path.isNullOrBlank() && isDownloadedFileValid(path)) {
                    successCount++
                    ZDLog.d(TAG, "completed ${task?.url} -> $path")
                } else {
                    if (!path.isNullOrBlank()) {
                        File(path).delete()
                        ZDLog.e(TAG, "invalid file after download: $path url=${task?.url}")
                    }
                    failCount++
                }
                // Progress is the overall position: earlier tasks plus the tasks of this batch
                // that have reported so far.
                if (totalAll > 0) {
                    listener?.onProgress(completedSoFar + successCount + failCount, totalAll)
                }
                tryFinish()
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                ZDLog.e(TAG, "download error: ${task?.url} ${e?.message}")
                failCount++
                if (totalAll > 0) {
                    listener?.onProgress(completedSoFar + successCount + failCount, totalAll)
                }
                tryFinish()
            }

            // The same file is already being downloaded by another task, so this one never starts
            // and reports nothing else; it counts as an error, or the batch would never finish.
            override fun warn(task: BaseDownloadTask?) {
                error(task, null)
            }
        }

        val queueSet = FileDownloadQueueSet(callback)
        // Each task is retried up to three times before error is reported. Intermediate progress
        // callbacks are turned off because only finished tasks are counted.
        queueSet.setAutoRetryTimes(3)
        queueSet.disableCallbackProgressTimes()
        // Runs the tasks of the batch in parallel, not one after another.
        queueSet.downloadTogether(tasks)
        queueSet.start()
    }

    /**
     * gif and mp3 files get format checks; any other file must be a regular file of more than 128
     * bytes.
     */
    private fun isDownloadedFileValid(path: String): Boolean {
        val file = File(path)
        return when {
            path.endsWith(".gif", ignoreCase = true) -> SchoolV2Storage.isValidGif(file)
            path.endsWith(".mp3", ignoreCase = true) -> SchoolV2Storage.isValidMp3(file)
            else -> file.isFile && file.length() > 128L
        }
    }

    private fun buildTaskList(words: List<CWordInfo>, priorityWord: CWordInfo?): List<BaseDownloadTask> {
        // The priority word goes first, so its tasks lead the list; within each word the gif comes
        // before the mp3.
        val orderedWords = if (priorityWord != null) {
            listOf(priorityWord) + words.filterNot { wordKey(it) == wordKey(priorityWord) }
        } else {
            words
        }
        val tasks = mutableListOf<BaseDownloadTask>()
        for (word in orderedWords) {
            addTaskIfNeeded(tasks, word, "gif")
            addTaskIfNeeded(tasks, word, "mp3")
        }
        return tasks
    }

    private fun addTaskIfNeeded(tasks: MutableList<BaseDownloadTask>, word: CWordInfo, ext: String) {
        // A word with no folder or key is skipped without logging and is never counted as a
        // failure.
        val groupFolder = word.groupFolder ?: return
        val fileKey = word.fileKey ?: return
        if (SchoolV2Storage.isCachedAssetValid(groupFolder, fileKey, ext)) {
            ZDLog.d(TAG, "skip valid cache $groupFolder/$fileKey.$ext")
            return
        }
        // Removes any invalid leftover so the download writes a fresh file.
        SchoolV2Storage.deleteCachedAsset(groupFolder, fileKey, ext)
        val localFile = SchoolV2Storage.localFile(groupFolder, fileKey, ext)
        localFile.parentFile?.mkdirs()
        val remoteUrl = when (ext) {
            "gif" -> SchoolWordAssetResolver.resolveXiangxingGifUrl(word)
            "mp3" -> SchoolWordAssetResolver.resolveAudioUrl(word)
            else -> null
        }
        // Without a remote URL nothing is queued, so the missing file does not count as a failure
        // and a run can still end in onComplete.
        if (remoteUrl.isNullOrBlank()) {
            ZDLog.w(TAG, "missing remote url for ${word.wordName}.$ext")
            return
        }
        ZDLog.d(TAG, "download $remoteUrl -> ${localFile.absolutePath}")
        val task = FileDownloader.getImpl()
            .create(remoteUrl)
            .setPath(localFile.absolutePath, false)
            .setTag("$groupFolder/$fileKey.$ext")
        tasks.add(task)
    }
}
