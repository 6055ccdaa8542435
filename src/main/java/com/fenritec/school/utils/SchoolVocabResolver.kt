/*
 * Builds a list of up to 12 Chinese words that contain a given character, merging several sources
 * in a fixed priority order. resolveLocal runs synchronously: it checks memoryCache, then collects
 * words from the chapter lists, the character-to-words map and compound pairs from the current
 * chapter. An insertion-ordered set removes duplicates, so earlier sources win.
 * fetchRemoteIfNeeded takes that local list and tops it up from the dictionary API only when fewer
 * than four words were found. Both methods store non-empty results in memoryCache, so a later
 * resolveLocal call for the same character returns the merged list.
 */
package com.fenritec.school.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenritec.common.api.model.ZiDianModel
import com.fenritec.common.callback.RspListener
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.wordPathEntity.CWordInfo
import com.fenritec.school.wordPathEntity.Chapter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 学课笔顺：汉字组词。
 *
 * 数据来源（按加入顺序）：
 *  1. 内存缓存
 *  2. school_index 当前章节 vocabList + 全部章节 vocabList 同字过滤
 *  3. char_vocab_map.json：远程 → 本地缓存 → APK 内置 school/v2/char_vocab_map.json
 *  4. 同册同字伴词
 *  5. 仅 local < 4 时才请求 ZiDianModel.getIdiomList（章节词组已够用时跳过网络）
 */
object SchoolVocabResolver {

    private const val TAG = "SchoolVocabResolver"
    private const val ASSET_PATH = "school/v2/char_vocab_map.json"
    private const val VOCAB_MAP_CDN = "https://res.vocab-cdn.example/res/school/v2/char_vocab_map.json"
    private const val CACHE_REL_PATH = "school/v2/char_vocab_map.json"
    /**
     * Cap on every returned list. take keeps the first 12 insertions, so the later sources are the
     * ones cut off.
     */
    private const val MAX_DISPLAY = 12
    private const val MIN_LOCAL_BEFORE_SKIP_NETWORK = 4

    /**
     * Set once a parse succeeds and kept for the object's lifetime, since clearCache does not
     * reset it. A null context or a failed load leaves it null, so the next call retries.
     */
    private var vocabMap: Map<String, List<String>>? = null
    /**
     * Keyed by target character. Only non-empty lists are stored, so a character with no words is
     * recomputed on every call.
     */
    internal val memoryCache = ConcurrentHashMap<String, List<String>>()

    /**
     * 内存缓存 → 章节词组 → vocab_map → 同册伴词。
     */
    fun resolveLocal(
        context: Context?,
        targetChar: String,
        chapters: List<Chapter>,
        currentWord: CWordInfo
    ): List<String> {
        if (targetChar.isBlank()) return emptyList()
        // A hit returns before any chapter scan or map load, and it may already hold words merged
        // in from the API.
        memoryCache[targetChar]?.let { return it }

        // A word offered again by a later source is ignored, so the first source to offer it fixes
        // its position.
        val result = LinkedHashSet<String>()

        val currentChapter = findChapterForWord(chapters, currentWord)
        currentChapter?.vocabList
            ?.filter { isValidVocabForChar(it, targetChar) }
            ?.forEach { result.add(it) }

        chapters.flatMap { it.vocabList ?: emptyList() }
            .filter { isValidVocabForChar(it, targetChar) }
            .forEach { result.add(it) }

        // The first load may block the calling thread for about 9 seconds while the map is
        // downloaded.
        loadCharVocabMap(context)[targetChar]?.forEach { result.add(it) }

        // Runs only when the current chapter was found. Peer compounds reach the result only if
        // fewer than 12 words came before them.
        currentChapter?.let { chapter ->
            buildPeerCompounds(chapter, targetChar, chapters).forEach { result.add(it) }
        }

        val finalList = result.take(MAX_DISPLAY)
        if (finalList.isNotEmpty()) {
            memoryCache[targetChar] = finalList
        }
        return finalList
    }

    /**
     * 仅当 local < [MIN_LOCAL_BEFORE_SKIP_NETWORK] 时请求 API；合并词库，不去掉 local。
     */
    fun fetchRemoteIfNeeded(
        lifecycleOwner: LifecycleOwner,
        targetChar: String,
        local: List<String>,
        onResult: (List<String>) -> Unit
    ) {
        // With enough local words, the list is returned at once on the calling thread, with no
        // request and no write to memoryCache.
        if (local.size >= MIN_LOCAL_BEFORE_SKIP_NETWORK) {
            onResult(local)
            return
        }
        ZiDianModel.getIdiomList(lifecycleOwner, targetChar, object : RspListener<List<String>> {
            override fun onComplete(data: List<String>) {
                val merged = LinkedHashSet<String>(local)
                // API words pass the same filter and are appended after the local ones, shortest
                // first; sortedBy is stable, so words of equal length keep API order. For example,
                // 2 local words and 15 valid API words give 2 + 10 = 12.
                data.asSequence()
                    .filter { isValidVocabForChar(it, targetChar) }
                    .sortedBy { it.length }
                    .forEach { merged.add(it) }
                val finalList = merged.take(MAX_DISPLAY)
                if (finalList.isNotEmpty()) {
                    memoryCache[targetChar] = finalList
                }
                onResult(finalList)
            }

            override fun onFail(throwable: Throwable) {
                ZDLog.w(TAG, "fetchRemote failed for $targetChar: ${throwable.message}")
                // The local list is returned unchanged and nothing is cached.
                onResult(local)
            }
        })
    }

    /**
     * Accepts 2 to 4 UTF-16 chars that contain targetChar, where every other char is in the basic
     * CJK block. With target 大, 大人 passes, 大a fails on a, and 大 alone fails on length.
     */
    internal fun isValidVocabForChar(vocab: String, targetChar: String): Boolean {
        if (vocab.isBlank()) return false
        if (vocab.length < 2 || vocab.length > 4) return false
        if (!vocab.contains(targetChar)) return false
        // 除目标字外，其余字符必须是 CJK 基本汉字
        vocab.forEach { ch ->
            val c = ch.toString()
            // The comparison matches targetChar only when targetChar is a single char.
            if (c != targetChar && ch !in '\u4E00'..'\u9FFF') return false
        }
        return true
    }

    private fun findChapterForWord(
        chapters: List<Chapter>,
        currentWord: CWordInfo
    ): Chapter? {
        // Picks the first chapter whose group or writing words include the current word by name.
        // Null skips the current-chapter and peer steps.
        return chapters.firstOrNull { chapter ->
            chapter.groupWords?.any { it.wordName == currentWord.wordName } == true ||
                chapter.writingWords?.any { it.wordName == currentWord.wordName } == true
        }
    }

    private fun buildPeerCompounds(
        currentChapter: Chapter,
        targetChar: String,
        allChapters: List<Chapter>
    ): List<String> {
        val vocabSet = allChapters.flatMap { it.vocabList ?: emptyList() }.toSet()
        // Only single-character group words act as peers.
        val peerChars = currentChapter.groupWords
            ?.map { it.wordName }
            ?.filter { it.length == 1 }
            ?: emptyList()
        val out = LinkedHashSet<String>()
        peerChars.forEach { peer ->
            if (peer == targetChar) return@forEach
            // The target-first order is tried before the peer-first order, and a compound is kept
            // only if it appears in some chapter vocabList. With target 山 and peer 火, 山火 is
            // checked before 火山.
            val combine1 = targetChar + peer
            val combine2 = peer + targetChar
            if (vocabSet.contains(combine1)) {
                out.add(combine1)
            } else if (vocabSet.contains(combine2)) {
                out.add(combine2)
            }
        }
        return out.take(6)
    }

    private fun loadCharVocabMap(context: Context?): Map<String, List<String>> {
        vocabMap?.let { return it }
        if (context == null) return emptyMap()

        // The download or the cached copy is preferred. The bundled asset is read only when both
        // give nothing.
        val json = loadRemoteOrCacheJson(context) ?: loadBundledJson(context)
        if (json.isNullOrBlank()) return emptyMap()

        return try {
            val type = object : TypeToken<Map<String, List<String>>>() {}.type
            // A JSON null yields emptyMap, which, like any parsed map, is stored and never
            // reloaded.
            val map: Map<String, List<String>> = Gson().fromJson(json, type) ?: emptyMap()
            vocabMap = map
            ZDLog.d(TAG, "loaded char_vocab_map size=${map.size}")
            map
        } catch (e: Exception) {
            ZDLog.w(TAG, "parse char_vocab_map failed: ${e.message}")
            // vocabMap stays null, so a later call retries the whole load, including the download.
            emptyMap()
        }
    }

    private fun loadRemoteOrCacheJson(context: Context): String? {
        val cacheFile = cacheFile(context)
        // A download that does not parse as the map, such as an error page, counts as no download,
        // so it neither overwrites the cache nor hides the cache and the bundled asset.
        val remote = fetchRemoteJsonAsync()?.takeIf { isVocabMap(it) }
        // Without a valid download, the previously cached copy is used.
        val json = remote ?: readCacheFile(cacheFile)
        if (json.isNullOrBlank()) return null

        try {
            cacheFile.parentFile?.mkdirs()
            // The cache is overwritten only by a download that parsed.
            if (remote != null) {
                cacheFile.writeText(remote)
                ZDLog.d(TAG, "cached char_vocab_map from OSS")
            }
        } catch (e: Exception) {
            ZDLog.w(TAG, "write char_vocab_map cache failed: ${e.message}")
        }
        return json
    }

    private fun isVocabMap(json: String): Boolean = try {
        val type = object : TypeToken<Map<String, List<String>>>() {}.type
        Gson().fromJson<Map<String, List<String>>>(json, type) != null
    } catch (e: Exception) {
        false
    }

    private fun loadBundledJson(context: Context): String? {
        return try {
            val text = context.assets.open(ASSET_PATH).bufferedReader().use { reader ->
                reader.readText()
            }
            ZDLog.d(TAG, "loaded bundled char_vocab_map: $ASSET_PATH")
            text
        } catch (e: Exception) {
            ZDLog.w(TAG, "bundled char_vocab_map not found: $ASSET_PATH (${e.message})")
            null
        }
    }

    // 在后台线程下载，最多等待 9 秒
    private fun fetchRemoteJsonAsync(): String? {
        // The latch bounds the wait. It also makes the worker's write to result visible here once
        // await returns true.
        val latch = CountDownLatch(1)
        var result: String? = null
        Thread {
            try {
                result = fetchRemoteJson()
            } finally {
                latch.countDown()
            }
        }.start()
        return try {
            // The connect and read timeouts are 8 seconds each, so a slow download can outlast the
            // 9-second wait. Its result is then dropped while the thread keeps running.
            if (latch.await(9, TimeUnit.SECONDS)) result else null
        } catch (e: InterruptedException) {
            null
        }
    }

    private fun fetchRemoteJson(): String? {
        return try {
            val conn = URL(VOCAB_MAP_CDN).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            conn.useCaches = false
            // A non-200 response gives null, so the caller falls back to the cached copy.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                ZDLog.w(TAG, "remote char_vocab_map HTTP ${conn.responseCode} for $VOCAB_MAP_CDN")
                return null
            }
            conn.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ZDLog.w(TAG, "fetch remote char_vocab_map failed: ${e.message}")
            null
        }
    }

    private fun readCacheFile(file: File): String? {
        if (!file.exists()) return null
        return try {
            ZDLog.d(TAG, "loaded char_vocab_map from local cache")
            // A read failure returns null, as if no cache existed.
            file.readText()
        } catch (e: Exception) {
            null
        }
    }

    private fun cacheFile(context: Context): File =
        File(context.filesDir, CACHE_REL_PATH)

    /**
     * Clears only the per-character results; the loaded map stays in memory.
     */
    fun clearCache() {
        memoryCache.clear()
    }
}
