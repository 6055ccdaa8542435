package com.fenritec.common.level

import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.readjson.WordList
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.component.utils.DesCrypJsonFile

/**
 * Rounds of the level game, from [GlobalWordData.wordList]. Level L holds the word groups with
 * wordorder (L-1)*GROUPS_PER_LEVEL+1 .. L*GROUPS_PER_LEVEL; every character of those groups, in
 * wordorder, is one round.
 */
class CLevelGenerator {

    enum class GameGrade { LOW }

    fun findByWorderInex(level: Int, wordorder: Int): Boolean =
        wordorder > 0 && (wordorder - 1) / GROUPS_PER_LEVEL + 1 == level

    /** The level's target characters, one per round. */
    fun getRStringList(grade: GameGrade, level: Int): List<String> =
        levelGroups(level).flatMap { (word, _) -> word.map { it.toString() } }

    /** For each target, the path of its sound in the group's unzipped folder ("" when the name cannot be read). */
    fun getRAudioStringList(grade: GameGrade, level: Int): List<String> =
        levelGroups(level).flatMap { (word, url) ->
            val dir = LZTFileUtils.getAppWorkDataPath(url)
            word.indices.map { i ->
                runCatching { "$dir/${LZTFileUtils.parseWordName(url, i)}.so1" }.getOrDefault("")
            }
        }

    /**
     * perWord distractors for each target, in target order. Distractors are characters of the other
     * word groups (server list and the bundled word list) and are never one of the level's targets.
     */
    fun getEStringList(grade: GameGrade, level: Int, perWord: Int = 1): MutableList<String> {
        val targets = getRStringList(grade, level)
        val des = DesCrypJsonFile(DES_KEY, "UTF-8")
        val served = GlobalWordData.wordList.orEmpty().flatMap { w ->
            runCatching { des.decode(w.word).map { it.toString() } }.getOrDefault(emptyList())
        }
        val bundled = WordList.wordList.orEmpty().flatMap { row -> row.getOrNull(1).orEmpty().map { it.toString() } }
        var pool = (served + bundled).distinct() - targets.toSet()
        if (pool.isEmpty()) pool = FALLBACK.map { it.toString() } - targets.toSet()
        val result = mutableListOf<String>()
        repeat(targets.size) {
            val picked = pool.shuffled().take(perWord)
            for (i in 0 until perWord) result.add(picked[i % picked.size])
        }
        return result
    }

    /** The level's groups in wordorder as (characters, zip url), decoded; groups that fail to decode are left out. */
    private fun levelGroups(level: Int): List<Pair<String, String>> {
        val des = DesCrypJsonFile(DES_KEY, "UTF-8")
        return GlobalWordData.wordList.orEmpty()
            .filter { findByWorderInex(level, it.wordorder) }
            .sortedBy { it.wordorder }
            .mapNotNull { runCatching { des.decode(it.word) to des.decode(it.wordurl) }.getOrNull() }
    }

    private companion object {
        const val DES_KEY = "DES_KEY_PLACEHOLDER"
        /** Two five-character groups: ten rounds a level. */
        const val GROUPS_PER_LEVEL = 2
        /** Distractors when no other group is known. */
        const val FALLBACK = "人口手山水日月木火土"
    }
}
