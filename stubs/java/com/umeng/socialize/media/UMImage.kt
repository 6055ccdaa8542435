// Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry): an image
// resource named by a android.resource:// uri. Only the constructor the app calls.
package com.umeng.socialize.media

import android.content.Context
import android.net.Uri

class UMImage(context: Context, resId: Int) {
    val uri: Uri = Uri.parse("android.resource://${context.packageName}/$resId")
}
