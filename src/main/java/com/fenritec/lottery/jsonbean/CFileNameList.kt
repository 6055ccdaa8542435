/*
 * Gson bean for a nullable list of file names plus a nullable video album name.
 */
package com.fenritec.lottery.jsonbean

import com.google.gson.annotations.SerializedName

data class CFileNameList(
    @SerializedName("fileNameList")
    val fileNameList: List<String?>?,
    @SerializedName("videoAlbumName")
    val videoAlbumName: String?
)
