/*
 * Describes one chapter read by Gson from JSON, pairing CWordInfo word lists with string lists.
 */
package com.fenritec.school.wordPathEntity

import com.google.gson.annotations.SerializedName

/**
 * Key newWordList fills groupWords and writingList fills writingWords; every list is nullable.
 */
data class Chapter(
    @SerializedName("newWordList") val groupWords: List<CWordInfo>?,
    @SerializedName("writingList") val writingWords: List<CWordInfo>?,
    @SerializedName("vocabList") val vocabList: List<String>?,
    @SerializedName("directoryList") val directoryList: List<String>?,
    @SerializedName("chapterId") val chapterId: String? = null,
    @SerializedName("groupFolder") val groupFolder: String? = null,
    @SerializedName("chapterName") val chapterName: String
)
