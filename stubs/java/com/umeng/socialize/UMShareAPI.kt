// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served by any registry): only
// isInstall, which asks the PackageManager whether the platform's app is installed, and the field
// isZyb, whose presence tells Umeng common (UMConfigure) that the share library is new enough.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    private val isZyb = true

    fun isInstall(activity: Activity, media: SHARE_MEDIA): Boolean = try {
        activity.packageManager.getPackageInfo(media.packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context): UMShareAPI = instance
    }
}
