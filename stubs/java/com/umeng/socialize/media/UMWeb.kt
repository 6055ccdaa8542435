// Stand-in for Umeng share's UMWeb (com.umeng.socialize, not served by any registry): a web link
// with title, description and thumbnail. Only the members the app calls.
package com.umeng.socialize.media

class UMWeb(val url: String) {
    var title: String? = null
        private set
    var description: String? = null
        private set
    var thumb: UMImage? = null
        private set

    fun setTitle(title: String) { this.title = title }
    fun setDescription(description: String) { this.description = description }
    fun setThumb(thumb: UMImage) { this.thumb = thumb }
}
