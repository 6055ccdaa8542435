// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, not served by any registry): the
// two platforms the app offers, each with the package of the app that receives the share.
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val packageName: String) {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm")
}
