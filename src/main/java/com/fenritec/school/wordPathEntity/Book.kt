/*
 * Gson model of a textbook's table of contents: a list of units, each with a name and its chapter
 * list.
 */
package com.fenritec.school.wordPathEntity

import com.google.gson.annotations.SerializedName

/**
 * 一册课本的目录（assets/school/v2/manifest/gradeXY.json）：单元列表，每个单元含若干课。
 */
data class Book(
    @SerializedName("unitlists") val unitlists: List<CUnit>?
)

data class CUnit(
    @SerializedName("unitname") val unitname: String?,
    @SerializedName("chapterlist") val chapterlist: List<Chapter>?
)
