// Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry): the share's
// image, an image resource. Only the constructor the app calls.
package com.umeng.socialize.media

import android.content.Context

class UMImage(context: Context, resId: Int)
