/*
 * Reads one JSON book manifest per grade from the app assets and turns it into grouped-word
 * display rows. Only words whose groupFolder qualifies are kept. They are deduplicated into
 * per-folder lists, and their per-name metadata is recorded. All groups are then flattened into
 * fixed five-slot rows. loadRows is the entry point: it builds the maps and rows once under a lock
 * and caches the rows. lookupGroup and lookupWordMeta only see data after loadRows has run, and
 * clearCache empties everything so the next loadRows rebuilds it.
 */
package com.fenritec.school.utils

import android.content.Context
import com.google.gson.Gson
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.wordPathEntity.Book
import com.fenritec.school.wordPathEntity.CWordInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * v2 分组资源行。
 *
 * 每行固定 5 个槽位，同组词按 Chapter.groupWords 中的顺序依次填入连续的槽位；
 * 各组首尾相接排列，只有最后一行不足 5 个时右侧槽位留空。
 *
 * 分组规则：
 * - 分组键：[CWordInfo.groupFolder]，须非空、不以 "grade" 开头且包含 '.'。
 * - 搜索缓存：同 [CWordInfo.groupFolder] 的 Word 列表。
 * - 行排序：按分组键的数字前缀升序，再按分组键本身排序。
 */
object SchoolZiyuanGroupIndex {

    private const val MANIFEST_DIR = "school/v2/manifest"
    private const val TAG = "SchoolZiyuanGroupIndex"
    private const val WORDS_PER_ROW = 5

    /**
     * Manifests are read in this order, and preferWord keeps the existing entry on a tie, so an
     * earlier grade wins when two entries are equally preferred.
     */
    private val GRADE_KEYS = listOf(
        "grade11", "grade12", "grade21", "grade22",
        "grade31", "grade32", "grade41", "grade42",
        "grade51", "grade52", "grade61", "grade62"
    )

    /** 分组文件夹 → 该组内词（已去重） */
    private val groupsByFolder = linkedMapOf<String, MutableList<CWordInfo>>()

    /** 词名 → 出现的分组与章节 */
    private val wordMetaByName = mutableMapOf<String, WordMeta>()

    /**
     * Volatile so the unlocked fast-path read in loadRows sees rows published inside the
     * synchronized block.
     */
    @Volatile
    private var cachedRows: List<ZiyuanDisplayRow>? = null

    private val loaded = AtomicBoolean(false)

    /** 每槽一个资源 */
    data class RowSlot(
        val word: CWordInfo,
        val groupFolder: String,
        val groupWords: List<CWordInfo>,
        val indexInGroup: Int
    )

    /** 一行 UI：rowIndex 为 1,2,3...，slots 长度恒为 5 */
    data class ZiyuanDisplayRow(
        val rowIndex: Int,
        val slots: List<RowSlot?>
    ) {
        // Checked on construction, so every row has exactly WORDS_PER_ROW entries, with null
        // marking empty trailing slots.
        init {
            require(slots.size == WORDS_PER_ROW) { "每行必须固定 $WORDS_PER_ROW 个槽位" }
        }

        /** 返回两项：[0] 为行号，[1] 为本行词名拼接成的串 */
        fun asLegacyPair(): List<String> {
            // Null slots are dropped, so a row holding words a, b and c plus two empty slots
            // yields ["1", "abc"] for row 1.
            val line = slots.mapNotNull { it?.word?.wordName }.joinToString("")
            return listOf(rowIndex.toString(), line)
        }
    }

    data class WordMeta(
        val word: CWordInfo,
        val groupFolder: String,
        val gradeKey: String,
        val unitName: String,
        val chapterName: String
    )

    fun loadRows(context: Context): List<ZiyuanDisplayRow> {
        cachedRows?.let { return it }
        synchronized(this) {
            // This second check inside the lock stops concurrent first callers from each
            // rebuilding the index.
            cachedRows?.let { return it }
            // Must run before buildDisplayRows, which reads only groupsByFolder.
            buildIndex(context)
            val rows = buildDisplayRows()
            cachedRows = rows
            loaded.set(true)
            ZDLog.d(TAG, "loadRows groups=${groupsByFolder.size} rows=${rows.size}")
            return rows
        }
    }

    /**
     * Returns a copy, so callers cannot mutate the internal group list.
     */
    fun lookupGroup(folder: String): List<CWordInfo> =
        groupsByFolder[folder]?.toList() ?: emptyList()

    fun lookupWordMeta(wordName: String): WordMeta? = wordMetaByName[wordName]

    fun clearCache() {
        // Takes the same lock as loadRows, so a clear cannot interleave with a build in progress.
        synchronized(this) {
            cachedRows = null
            groupsByFolder.clear()
            wordMetaByName.clear()
            loaded.set(false)
        }
    }

    private fun buildIndex(context: Context) {
        // Clearing first keeps a rebuild from appending to stale entries.
        groupsByFolder.clear()
        wordMetaByName.clear()
        val assets = context.assets
        val gson = Gson()
        for (gKey in GRADE_KEYS) {
            val manifestPath = "$MANIFEST_DIR/$gKey.json"
            val book = try {
                val json = assets.open(manifestPath).bufferedReader(Charsets.UTF_8).use { it.readText() }
                gson.fromJson(json, Book::class.java)
            } catch (e: Exception) {
                // A missing or malformed manifest only skips that grade, and the remaining grades
                // still load.
                ZDLog.w(TAG, "skip manifest $manifestPath: ${e.message}")
                continue
            }
            val unitlists = book.unitlists ?: continue
            for (unit in unitlists) {
                val unitName = unit.unitname ?: continue
                val chapters = unit.chapterlist ?: continue
                for (chapter in chapters) {
                    val words = chapter.groupWords ?: continue
                    for (w in words) {
                        val gFolder = w.groupFolder
                        // Also smart-casts gFolder to non-null for the map key and WordMeta below.
                        if (gFolder.isNullOrBlank() || !isGroupedResourceFolder(gFolder)) continue
                        val list = groupsByFolder.getOrPut(gFolder) { mutableListOf() }
                        // Matching by fileKey applies only when the incoming word has a nonblank
                        // fileKey, and the preferred entry then replaces the old one in place.
                        val existingKeyIdx = list.indexOfFirst {
                            it.fileKey == w.fileKey && !w.fileKey.isNullOrBlank()
                        }
                        if (existingKeyIdx >= 0) {
                            if (preferWord(w, list[existingKeyIdx])) {
                                list[existingKeyIdx] = w
                            }
                        } else if (list.none { it.wordName == w.wordName && it.fileKey == w.fileKey }) {
                            list.add(w)
                        }
                        // Metadata is keyed by word name across all groups and grades, and it is
                        // updated even when the word was not added to the group list.
                        val meta = WordMeta(w, gFolder, gKey, unitName, chapter.chapterName)
                        val prev = wordMetaByName[w.wordName]
                        if (prev == null || preferWord(w, prev.word)) {
                            wordMetaByName[w.wordName] = meta
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, "12.abc" qualifies, while "grade31" and "abc" do not.
     */
    private fun isGroupedResourceFolder(folder: String): Boolean {
        if (folder.isBlank()) return false
        if (folder.startsWith("grade")) return false
        return folder.contains('.')
    }

    /**
     * A GIF URL outranks everything, and fileKey only breaks a GIF tie. A full tie returns false,
     * so the existing entry stays.
     */
    private fun preferWord(candidate: CWordInfo, existing: CWordInfo): Boolean {
        val candGif = !candidate.xiangxingGifUrl.isNullOrBlank()
        val exGif = !existing.xiangxingGifUrl.isNullOrBlank()
        if (candGif != exGif) return candGif
        val candFk = !candidate.fileKey.isNullOrBlank()
        val exFk = !existing.fileKey.isNullOrBlank()
        return candFk && !exFk
    }

    private fun buildDisplayRows(): List<ZiyuanDisplayRow> {
        // For example, "10.a", "2.b" and "x.c" sort as "2.b", "10.a", "x.c", because a folder
        // without a numeric prefix maps to Int.MAX_VALUE.
        val folderOrder = groupsByFolder.keys.sortedWith(
            compareBy<String> { folderNumericPrefix(it) }.thenBy { it }
        )
        val flatSlots = mutableListOf<RowSlot?>()
        for (folder in folderOrder) {
            // One snapshot per group is shared by all of that group's slots as groupWords.
            val words = groupsByFolder[folder]?.toList() ?: continue
            if (words.isEmpty()) continue
            for (i in words.indices) {
                flatSlots.add(RowSlot(words[i], folder, words, i))
            }
        }
        val result = mutableListOf<ZiyuanDisplayRow>()
        var rowNum = 1
        var idx = 0
        // With 12 flat slots, rows 1 and 2 are full, and row 3 holds slots 11 and 12 followed by
        // three nulls from getOrNull.
        while (idx < flatSlots.size) {
            val rowSlots = MutableList(WORDS_PER_ROW) { null as RowSlot? }
            for (i in 0 until WORDS_PER_ROW) {
                rowSlots[i] = flatSlots.getOrNull(idx + i)
            }
            result.add(ZiyuanDisplayRow(rowNum, rowSlots))
            rowNum++
            idx += WORDS_PER_ROW
        }
        return result
    }

    private fun folderNumericPrefix(folder: String): Int {
        var i = 0
        while (i < folder.length && folder[i].isDigit()) i++
        return folder.substring(0, i).toIntOrNull() ?: Int.MAX_VALUE
    }

    fun parseGradeKey(gradeKey: String): Pair<Int, Int>? {
        // Rejects anything shorter than "gradeNN", such as "grade1".
        if (!gradeKey.startsWith("grade") || gradeKey.length < 7) return null
        val code = gradeKey.removePrefix("grade").toIntOrNull() ?: return null
        val grade = code / 10
        val sem = code % 10
        // For example, "grade31" gives code 31, which is grade 3 semester 1. "grade33" returns
        // null because its semester is 3.
        return if (grade >= 1 && sem in 1..2) grade to sem else null
    }
}
