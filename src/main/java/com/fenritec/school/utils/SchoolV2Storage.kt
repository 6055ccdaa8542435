/*
 * Manages a local cache of per-word GIF and MP3 assets under a grouped directory, with each file
 * addressed by groupFolder and fileKey. rootDir wipes the cache once per process when the stored
 * cache version differs from ASSET_CACHE_VERSION, and every local path is built through it. The
 * validators check file headers, so partial downloads or HTML pages count as missing. The chapter
 * methods build a deduplicated word list and report how many of its assets are cached.
 */
package com.fenritec.school.utils

import com.fenritec.common.base.BaseApplication
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.wordPathEntity.CWordInfo
import com.fenritec.school.wordPathEntity.Chapter
import java.io.File

object SchoolV2Storage {

    /** 资源缓存版本；变化后清空本地 grouped 缓存 */
    const val ASSET_CACHE_VERSION = 7

    private const val TAG = "SchoolV2Storage"

    private const val PREFS_NAME = "school_v2_prefs"

    private const val KEY_CACHE_VERSION = "asset_cache_version"

    /**
     * Limits the version check to one run per process; it is set before the check runs, so a later
     * call never repeats it.
     */
    private var cacheVersionChecked = false

    fun rootDir(): File {
        // 先校验缓存版本（可能清空目录），再创建目录。
        ensureCacheVersion()
        val root = File(LZTFileUtils.lztDataRoot(), "school/v2/grouped")
        if (!root.exists()) root.mkdirs()
        return root
    }

    private fun ensureCacheVersion() {
        if (cacheVersionChecked) return
        cacheVersionChecked = true
        val prefs = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
        val saved = prefs.getInt(KEY_CACHE_VERSION, 0)
        if (saved != ASSET_CACHE_VERSION) {
            ZDLog.d(TAG, "asset cache version $saved -> $ASSET_CACHE_VERSION, clearing grouped cache")
            clearAllGroupedCache()
            // The new version is written only after the wipe, so the next start finds a match and
            // keeps the cache.
            prefs.edit().putInt(KEY_CACHE_VERSION, ASSET_CACHE_VERSION).apply()
        }
    }

    fun clearAllGroupedCache() {
        val ctx = BaseApplication.getContext()
        File(LZTFileUtils.lztDataRoot(), "school/v2/grouped").deleteRecursively()
        // 同时清理应用私有目录下的 grouped 缓存
        File(ctx.filesDir, "school/v2/grouped").deleteRecursively()
    }

    fun localFile(groupFolder: String, fileKey: String, ext: String): File {
        return File(rootDir(), "$groupFolder${File.separator}$fileKey.$ext")
    }

    fun remoteUrl(groupFolder: String, fileKey: String, ext: String): String {
        return "https://api.school-assets.example/res/school/v2/grouped/$groupFolder/$fileKey.$ext"
    }

    fun isValidGif(file: File): Boolean {
        // Files under 10 bytes are rejected before opening, and the first six bytes must begin
        // with a GIF87 or GIF89 signature.
        if (!file.isFile || file.length() < 10) return false
        return try {
            file.inputStream().use { input ->
                val header = ByteArray(6)
                if (input.read(header) < 6) return false
                val sig = String(header, Charsets.US_ASCII)
                sig.startsWith("GIF87") || sig.startsWith("GIF89")
            }
        } catch (_: Exception) {
            false
        }
    }

    fun isValidMp3(file: File): Boolean {
        if (!file.isFile || file.length() < 128) return false
        return try {
            file.inputStream().use { input ->
                val buf = ByteArray(12)
                val n = input.read(buf)
                if (n < 3) return false
                val head = String(buf, 0, minOf(n, buf.size), Charsets.US_ASCII).lowercase()
                // An HTML page saved in place of audio is rejected before any audio check.
                if (head.contains("<!doctype") || head.contains("<html")) return false
                // An ID3 tag at the start is accepted as MP3.
                if (buf[0] == 'I'.code.toByte() && buf[1] == 'D'.code.toByte() && buf[2] == '3'.code.toByte()) {
                    return true
                }
                var i = 0
                // Otherwise scans the bytes read for a 0xFF byte followed by a byte with its top
                // three bits set, the MPEG frame sync pattern; stopping at n - 1 keeps buf[i + 1]
                // in range.
                while (i < n - 1) {
                    if (buf[i] == 0xFF.toByte() && (buf[i + 1].toInt() and 0xE0) == 0xE0) {
                        return true
                    }
                    i++
                }
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    fun isCachedAssetValid(groupFolder: String, fileKey: String, ext: String): Boolean {
        val file = localFile(groupFolder, fileKey, ext)
        // Other extensions only need to be a non-empty regular file.
        return when (ext) {
            "gif" -> isValidGif(file)
            "mp3" -> isValidMp3(file)
            else -> file.isFile && file.length() > 0
        }
    }

    fun deleteCachedAsset(groupFolder: String, fileKey: String, ext: String) {
        val file = localFile(groupFolder, fileKey, ext)
        if (file.exists()) {
            ZDLog.w(TAG, "delete invalid cache ${file.absolutePath}")
            file.delete()
        }
    }

    /** 本课资源为 groupWords + writingWords，按 groupFolder/fileKey 去重，并去掉缺少路径的条目 */
    fun wordsForChapter(chapter: Chapter): List<CWordInfo> {
        val words = ArrayList<CWordInfo>()
        chapter.groupWords?.let { words.addAll(it) }
        chapter.writingWords?.let { words.addAll(it) }
        val seen = HashSet<String>()
        // Keeps only the first word for each groupFolder/fileKey pair, because HashSet.add returns
        // false on a repeat; groupWords are added first, so they win over duplicates in
        // writingWords.
        return words.filter { word ->
            val key = "${word.groupFolder}/${word.fileKey}"
            seen.add(key)
        }.filter { !it.groupFolder.isNullOrBlank() && !it.fileKey.isNullOrBlank() }
    }

    fun isWordCached(word: CWordInfo): Boolean {
        val gf = word.groupFolder ?: return false
        val fk = word.fileKey ?: return false
        return isCachedAssetValid(gf, fk, "gif") && isCachedAssetValid(gf, fk, "mp3")
    }

    fun cacheProgress(chapter: Chapter): Pair<Int, Int> {
        val words = wordsForChapter(chapter)
        if (words.isEmpty()) return 0 to 0
        // Each word counts two assets; for example, 3 words with 2 GIFs and 3 MP3s cached give 5
        // to 6.
        val total = words.size * 2
        var done = 0
        words.forEach { word ->
            if (isCachedAssetValid(word.groupFolder!!, word.fileKey!!, "gif")) done++
            if (isCachedAssetValid(word.groupFolder!!, word.fileKey!!, "mp3")) done++
        }
        return done to total
    }

    fun isChapterReady(chapter: Chapter): Boolean {
        val words = wordsForChapter(chapter)
        // A chapter with no words counts as not ready rather than trivially ready.
        if (words.isEmpty()) return false
        return words.all { isWordCached(it) }
    }

    fun chapterHasV2Assets(chapter: Chapter): Boolean = wordsForChapter(chapter).isNotEmpty()
}
