/*
 * Loads the word-path book for a grade key and keeps the last one in memory. readJson first tries
 * a download on a worker thread it waits on. If that fails, it uses the text saved from an earlier
 * download under the app's files directory. If neither gives a parsed book, it uses the copy
 * bundled in the APK assets. A downloaded text that parses is written to disk, so later offline
 * calls reuse it. findChapter and clearCache work on the same cached book and grade key, so
 * findChapter answers only after readJson has run for that grade.
 */
package com.fenritec.school.global

import android.content.Context
import com.google.gson.Gson
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.utils.GradeRecord
import com.fenritec.school.wordPathEntity.Book
import com.fenritec.school.wordPathEntity.Chapter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object globalSchoolData {

    private const val TAG = "globalSchoolData"

    /**
     * Remote mirror of Android `assets/school/v2/manifest/`.
     */
    private const val MANIFEST_CDN = "https://api.school-resources.example/res/school/v2/manifest"

    /**
     * Relative path shared by the asset copies and the on-disk cache, so grade21 maps to
     * school/v2/manifest/grade21.json in both places.
     */
    private const val MANIFEST_CACHE_DIR = "school/v2/manifest"

    /**
     * Emptied by clearCache; nothing in this object fills it.
     */
    var needStudyChapter: MutableList<Chapter> = mutableListOf()

    private var globalBook: Book? = null

    private var currentGradeKey: String? = null

    fun clearCache() {
        globalBook = null
        currentGradeKey = null
        needStudyChapter.clear()
    }

    /**
     * Load current grade manifest. Prefers remote → disk cache → APK fallback.
     */
    fun readJson(context: Context?, gradeKey: String = GradeRecord.currentGradeKey): Book? {
        // The cache is hit only when a book is held; a load that returned null leaves globalBook
        // null, so the next call for the same key tries every source again.
        if (globalBook != null && currentGradeKey == gradeKey) {
            return globalBook
        }
        // This call can block the caller for about 9 seconds while the download is awaited.
        val book = loadRemoteManifest(context, gradeKey) ?: loadBundledV2Manifest(context, gradeKey)
        globalBook = book
        currentGradeKey = gradeKey
        return book
    }

    private fun loadBundledV2Manifest(context: Context?, gradeKey: String): Book? {
        val assets = context?.assets ?: return null
        val path = "$MANIFEST_CACHE_DIR/$gradeKey.json"
        return try {
            val json = assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
            ZDLog.d(TAG, "loaded bundled v2 manifest: $path")
            Gson().fromJson(json, Book::class.java)
        } catch (e: Exception) {
            ZDLog.w(TAG, "bundled v2 manifest not found: $path (${e.message})")
            null
        }
    }

    private fun loadRemoteManifest(context: Context?, gradeKey: String): Book? {
        context ?: return null
        val localFile = manifestCacheFile(context, gradeKey)

        val remoteJson = fetchRemoteManifestJsonAsync(gradeKey)
        // A failed or timed-out download falls back to the last saved text; when the download
        // succeeded, the saved file is not read.
        val json = remoteJson ?: readCacheFile(localFile)
        if (json.isNullOrBlank()) return null

        return try {
            // Parsed before the disk copy is written, so a download that is not a book never
            // replaces a good copy.
            val book = Gson().fromJson(json, Book::class.java)
            localFile.parentFile?.mkdirs()
            if (remoteJson != null) {
                localFile.writeText(remoteJson)
            }
            ZDLog.d(TAG, "loaded remote v2 manifest: $gradeKey")
            book
        } catch (e: Exception) {
            ZDLog.e(TAG, "parse remote manifest failed: ${e.message}")
            null
        }
    }

    // Runs the download on a worker thread and waits at most 9 seconds for it.
    private fun fetchRemoteManifestJsonAsync(gradeKey: String): String? {
        // The latch hands the worker's result to the caller; countDown sits in finally so the wait
        // ends even when the fetch throws.
        val latch = CountDownLatch(1)
        var result: String? = null
        Thread {
            try {
                result = fetchRemoteManifestJson(gradeKey)
            } finally {
                latch.countDown()
            }
        }.start()
        return try {
            // On timeout null is returned and the worker keeps running, its result dropped.
            if (latch.await(9, TimeUnit.SECONDS)) result else null
        } catch (_: InterruptedException) {
            null
        }
    }

    private fun fetchRemoteManifestJson(gradeKey: String): String? {
        val url = "$MANIFEST_CDN/$gradeKey.json"
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Connect and read each allow 8 seconds, so a slow connect plus a slow read can
            // outlast the 9-second wait, and then the saved text is used instead.
            conn.connectTimeout = 8_000
            conn.readTimeout = 8_000
            conn.requestMethod = "GET"
            conn.useCaches = false
            // Any status other than 200 yields null and the caller falls back.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                ZDLog.w(TAG, "remote manifest HTTP ${conn.responseCode} for $url")
                return null
            }
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            ZDLog.w(TAG, "fetch remote manifest failed: ${e.message}")
            null
        }
    }

    private fun readCacheFile(file: File): String? {
        // A missing or unreadable file gives null, which the caller treats like blank text.
        if (!file.exists()) return null
        return try {
            file.readText()
        } catch (_: Exception) {
            null
        }
    }

    private fun manifestCacheFile(context: Context, gradeKey: String): File {
        return File(context.filesDir, "$MANIFEST_CACHE_DIR/$gradeKey.json")
    }

    fun findChapter(gradeKey: String, unitName: String, chapterName: String): Chapter? {
        // Reads only the book loaded by the last readJson call, so this is null until one has run
        // for gradeKey. The unit is the first whose name contains unitName; the chapter must match
        // exactly.
        val book = globalBook?.takeIf { currentGradeKey == gradeKey } ?: return null
        val unit = book.unitlists?.firstOrNull { it.unitname?.contains(unitName) == true } ?: return null
        return unit.chapterlist?.firstOrNull { it.chapterName == chapterName }
    }
}
