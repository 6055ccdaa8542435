/*
 * Plays one bundled raw video in a VideoView that has a MediaController. Playback starts as soon
 * as setupViews runs. Tapping the play image restarts the video from the beginning. The video URI
 * uses the android.resource scheme, built from the package name and the raw resource id. The back
 * image calls onBackPressed.
 */
package com.fenritec.main.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.main.R

class XiangxingWebActivity: BaseCompatActivity<EmptyViewModel>() {
    var videoList  : ArrayList<Uri>
    var mediaController : MediaController ?= null
    init {
        // This resolves only if the package com.fenritec.shizi holds a raw resource with this id.
        var str = "android.resource://com.fenritec.shizi/${R.raw.xiangxingvideo_mengnadisan}"
        var uriname = Uri.parse(str)
        videoList = arrayListOf(uriname)
    }
    var index = 0;
    override fun getContentLayoutId(): Int = R.layout.activity_xiangxing

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            // Zero alpha in this ARGB value makes the status bar fully transparent. If the call
            // throws, the exception is only printed and the bar keeps its previous color.
            window.statusBarColor = 0x00000000
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backBtn = findViewById<ImageView>(R.id.button_back)
        backBtn.setOnClickListener {
            onBackPressed()
        }
    }
    override fun setupViews() {
        super.setupViews()
        // This single controller is shared with the tap handler below, which attaches it again and
        // hides it before each restart.
        mediaController =MediaController(this)
        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView?.setMediaController(mediaController)

        val playBtn = findViewById<ImageView>(R.id.xiangxing_vide_play)
        playBtn.setOnClickListener{
            // Stopping first releases the current player, so setting the URI again restarts the
            // video from position zero instead of resuming.
            videoView.stopPlayback()
            var str = "android.resource://com.fenritec.shizi/${R.raw.xiangxingvideo_mengnadisan}"
            var uriname = Uri.parse(str)
            videoView.setVideoURI(uriname)
            videoView.setMediaController(mediaController)
            mediaController?.hide()
            videoView.start()
            playBtn.setVisibility(View.INVISIBLE)
        }
        // The first playback starts without any tap, with the controller hidden.
        mediaController?.hide()
        var str = "android.resource://com.fenritec.shizi/${R.raw.xiangxingvideo_mengnadisan}"
        var uriname = Uri.parse(str)
        videoView?.setVideoURI(uriname)
        videoView?.start()
    }
}
