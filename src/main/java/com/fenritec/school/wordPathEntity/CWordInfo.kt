/*
 * Holds one word's dictionary entry as Gson reads it from JSON, each field mapped to the key named
 * in its SerializedName annotation.
 */
package com.fenritec.school.wordPathEntity

import com.google.gson.annotations.SerializedName

/**
 * The JSON key wordPath fills wordFileName; wordName alone is mutable, and the last six fields
 * default to null.
 */
data class CWordInfo(
    @SerializedName("dictionary") val dictionary : String,
    @SerializedName("wordPath") val wordFileName : String,
    @SerializedName("wordName") var wordName : String,
    @SerializedName("groupFolder") val groupFolder: String? = null,
    @SerializedName("fileKey") val fileKey: String? = null,
    @SerializedName("xiangxingGifUrl") val xiangxingGifUrl: String? = null,
    @SerializedName("strokeGifUrl") val strokeGifUrl: String? = null,
    @SerializedName("audioUrl") val audioUrl: String? = null,
    @SerializedName("gifUrl") val gifUrl: String? = null
)
