// Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served by any registry): open()
// hands the text and link on to an Android ACTION_SEND chooser, limited to the platforms' app.
// A plain text share carries no thumbnail. Handing off counts as the result (ACTION_SEND reports
// none); a missing target is reported as an error. Only the members the app calls.
package com.umeng.socialize

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {
    private var text: String? = null
    private var web: UMWeb? = null
    private var platforms: List<SHARE_MEDIA> = emptyList()
    private var callback: UMShareListener? = null

    fun withText(text: String) = apply { this.text = text }
    fun withMedia(web: UMWeb) = apply { this.web = web }
    fun setDisplayList(vararg platforms: SHARE_MEDIA) = apply { this.platforms = platforms.toList() }
    fun setCallback(listener: UMShareListener) = apply { callback = listener }

    fun open() {
        val platform = platforms.firstOrNull() ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, web?.title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(text, web?.description, web?.url).joinToString("\n"))
        platforms.map { it.packageName }.distinct().singleOrNull()?.let { send.setPackage(it) }
        callback?.onStart(platform)
        try {
            activity.startActivity(Intent.createChooser(send, web?.title))
            callback?.onResult(platform)
        } catch (e: ActivityNotFoundException) {
            callback?.onError(platform, e)
        }
    }
}
