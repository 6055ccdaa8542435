/*
 * Turns a CWordInfo into remote URLs and local file paths for its pictograph GIF, its audio and
 * its stroke GIF. An explicit URL on the word wins, and a relative one is made absolute against
 * CDN_BASE. Otherwise the groupFolder and fileKey pair goes to SchoolV2Storage for a remote URL or
 * a local file. A stroke GIF URL with no explicit value is built from the encrypted word name,
 * passed as a query parameter.
 */
package com.fenritec.school.utils

import com.fenritec.common.constants.Constant
import com.fenritec.common.utils.DesUtil2
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.wordPathEntity.CWordInfo
import java.net.URLEncoder

/**
 * 单字素材路径解析（GIF / 音频 + 本地路径）
 *
 * - 有显式 URL 时优先使用；相对路径拼 [CDN_BASE]
 * - 无显式 URL 但有 groupFolder + fileKey：由 [SchoolV2Storage.remoteUrl] 生成远程地址
 * - 本地路径见 [localGroupedGifPath] / [localGroupedAudioPath]
 */
object SchoolWordAssetResolver {

    const val CDN_BASE = "https://api.hanzi-assets.example"
    const val LOCAL_GROUPED_ROOT = "school/v2/grouped"

    private const val TAG = "SchoolWordAssetResolver"

    fun hasV2Assets(word: CWordInfo): Boolean =
        !word.groupFolder.isNullOrBlank() && !word.fileKey.isNullOrBlank()

    /**
     * Tries xiangxingGifUrl, then gifUrl, then the grouped remote GIF, so the first non-null
     * source wins.
     */
    fun resolveXiangxingGifUrl(word: CWordInfo): String? =
        word.xiangxingGifUrl?.toAbsoluteUrl()
            ?: word.gifUrl?.toAbsoluteUrl()
            ?: word.groupFolder?.let { g ->
                word.fileKey?.let { stem -> SchoolV2Storage.remoteUrl(g, stem, "gif") }
            }

    fun resolveAudioUrl(word: CWordInfo): String? =
        word.audioUrl?.toAbsoluteUrl()
            ?: word.groupFolder?.let { g ->
                word.fileKey?.let { stem -> SchoolV2Storage.remoteUrl(g, stem, "mp3") }
            }

    /** grouped 目录下的 GIF 本地绝对路径 */
    fun localGroupedGifPath(word: CWordInfo): String? {
        // The !! assertions below rely on this check, which requires both fields to be non-blank.
        if (!hasV2Assets(word)) return null
        return SchoolV2Storage.localFile(word.groupFolder!!, word.fileKey!!, "gif").absolutePath
    }

    /** grouped 目录下的音频本地绝对路径 */
    fun localGroupedAudioPath(word: CWordInfo): String? {
        if (!hasV2Assets(word)) return null
        return SchoolV2Storage.localFile(word.groupFolder!!, word.fileKey!!, "mp3").absolutePath
    }

    /**
     * An explicit strokeGifUrl is returned as stored, without passing through toAbsoluteUrl.
     */
    fun resolveStrokeGifUrl(word: CWordInfo): String =
        word.strokeGifUrl ?: buildStrokeGifUrl(word.wordName)

    fun buildStrokeGifUrl(wordName: String): String {
        return try {
            val enc = DesUtil2(Constant.ENCRYP_KEY, Constant.ENCRYP_IV).encodeByNoWrap(wordName)
            "$CDN_BASE/api/v2/gif?word=${URLEncoder.encode(enc, "UTF-8")}"
        } catch (e: Exception) {
            // Any failure is logged and yields an empty string rather than null.
            ZDLog.e(TAG, "buildStrokeGifUrl failed for $wordName: ${e.message}")
            ""
        }
    }

    /**
     * No separator is inserted, so "/a.gif" becomes CDN_BASE followed by "/a.gif".
     */
    private fun String.toAbsoluteUrl(): String =
        if (startsWith("http://") || startsWith("https://")) this else "$CDN_BASE$this"
}
