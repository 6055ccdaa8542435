/*
 * Plays one remote video chosen by file name, through a checked entry point with a fallback lookup
 * of the name. open trims the name, refuses empty ones, and navigates through ARouter, passing the
 * name both as a plain string and as a one-item list. setupViews shows the buffering indicator,
 * then initPlayer resolves the name and finishes the activity if none is found. Otherwise it
 * builds and prepares the player and adds a listener that switches between the ready and error
 * views. onPause holds playback and onDestroy releases the shared player.
 */
package com.fenritec.main.activities

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import java.io.FileNotFoundException

class ZitiyanbianPlayActivity : BaseCompatActivity<EmptyViewModel>() {
    companion object {
        /**
         * Primary extra key: a single string holding the video file name.
         */
        const val EXTRA_VIDEO_FILE = "zitiyanbian_video_file"
        /**
         * List extra key, read by resolveVideoFileName only when the string extra is missing or
         * blank.
         */
        const val GuessWordARG = "WordName"

        /**
         * Blank input such as "  " trims to empty, is logged and dropped, and no screen opens; "
         * x.mp4 " is sent as "x.mp4" under both keys, so either lookup in resolveVideoFileName
         * finds it.
         */
        fun open(context: Context, videoFileName: String) {
            val fileName = videoFileName.trim()
            if (fileName.isEmpty()) {
                ZDLog.e("ZitiyanbianPlayActivity", "open aborted: empty videoFileName")
                return
            }
            // This route path must match the one this activity is registered under with ARouter,
            // or the navigation does not reach it.
            ARouterUtil.go("/main/ZitiyanbianPlayActivity")
                .withString(EXTRA_VIDEO_FILE, fileName)
                .withStringArrayList(GuessWordARG, arrayListOf(fileName))
                .navigation(context)
        }
    }

    /**
     * Empty until initPlayer resolves it; it stays empty only when the activity is finishing.
     */
    private var videoWordName: String = ""
    var player: SimpleExoPlayer? = null

    override fun getContentLayoutId(): Int = R.layout.activity_play

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.playWhenReady = false
    }

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun setupViews() {
        hideVideoViewForBuffer()
        initPlayer()
    }

    fun initPlayer() {
        videoWordName = resolveVideoFileName()
        // With no name, the error text shows and finish() closes the screen; the early return
        // leaves player null, so onPause and onDestroy do nothing.
        if (videoWordName.isEmpty()) {
            ZDLog.e(mTag, "initPlayer: missing video file extra, extras=" + intent.extras)
            hideVideoViewForError()
            finish()
            return
        }
        try {
            // The trimmed file name is appended to a fixed base path.
            val url = "https://read.vendor.example/res/reader/zitiyanbian/$videoWordName"
            ZDLog.d(mTag, "urlVideo=$url")
            player = ExoPlayerFactory.newSimpleInstance(this)
            val videoView = findViewById<PlayerView>(R.id.videoView)
            videoView.player = player
            player?.let {
                // Loading starts here, but playWhenReady is still false, so playback waits for the
                // play button.
                it.prepare(buildMediaSource(Uri.parse(url)))
            }
            findViewById<ImageView>(R.id.xiangxing_vide_play).setOnClickListener {
                player?.let {
                    it.playWhenReady = true
                }
                findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
            }
            player?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            ZDLog.d(mTag, "Player.STATE_ENDED")
                        }
                        Player.STATE_READY -> {
                            // Only while not set to play: the first load and any READY after
                            // onPause show the video and the play button, while READY during
                            // playback leaves the views alone.
                            if (!playWhenReady) showVideoView()
                            ZDLog.d(mTag, "Player.STATE_READY")
                        }
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag, "Player.STATE_BUFFERING")
                        }
                        Player.STATE_IDLE -> {
                            ZDLog.d(mTag, "Player.STATE_IDLE")
                        }
                        else -> {
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    // Any reported load or playback error replaces every view with the error text.
                    hideVideoViewForError()
                }
            })
        } catch (e: FileNotFoundException) {
            ZDLog.d(mTag, "setVideoURI= Exception" + e)
            hideVideoViewForError()
        }
    }

    /**
     * Prefers the string extra; a null, empty or blank value falls back to the first list entry,
     * also trimmed. For example, extras {EXTRA_VIDEO_FILE: " ", GuessWordARG: ["b.mp4"]} return
     * "b.mp4", and with neither usable the result is "".
     */
    private fun resolveVideoFileName(): String {
        val fromExtra = intent.getStringExtra(EXTRA_VIDEO_FILE)?.trim()?.takeIf { it.isNotEmpty() }
        if (fromExtra != null) {
            return fromExtra
        }
        // firstOrNull yields null for an empty list, so a missing or empty list falls through to
        // the empty result.
        val fromLegacy = intent.getStringArrayListExtra(GuessWordARG)?.firstOrNull()?.trim()
        if (!fromLegacy.isNullOrEmpty()) {
            return fromLegacy
        }
        return ""
    }

    /**
     * Each helper sets all four views; in this one only the buffering indicator is visible.
     */
    private fun hideVideoViewForBuffer() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.VISIBLE
    }

    /**
     * Error state: only the error text is visible.
     */
    private fun hideVideoViewForError() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.VISIBLE
    }

    /**
     * Ready state: the video and play button are shown, and the error text and buffering indicator
     * are hidden.
     */
    private fun showVideoView() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // HTTP(S) URIs are read with this user agent; the extractor source detects the container
        // format from the loaded bytes.
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }
}
