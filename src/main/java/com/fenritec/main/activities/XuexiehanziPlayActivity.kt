/*
 * Streams one video, named by the first entry of a string-list intent extra, from a fixed remote
 * path with ExoPlayer. setupViews shows the buffering indicator first. initPlayer then builds the
 * player, binds it to the PlayerView and prepares the media source without starting playback. A
 * player listener switches between four views: READY while not set to play reveals the video and
 * the play button, and an error shows the error text. Tapping the play button starts playback; the
 * player field is shared with onPause, which holds playback, and onDestroy, which releases it.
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
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import java.io.FileNotFoundException

class XuexiehanziPlayActivity : BaseCompatActivity<EmptyViewModel>() {
    companion object {
        /**
         * Intent extra key for an ArrayList<String>; only its first entry is read, as the video
         * file name.
         */
        val GuessWordARG = "WordName"
    }

    /**
     * Default name, overwritten by initPlayer before any URL is built from it.
     */
    var videoWordName: String = "把.mp4"
    var words: ArrayList<String>? = null
    /**
     * Null until initPlayer runs; the lifecycle callbacks use safe calls, so they do nothing
     * before then.
     */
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
            // The try block means a failure to set the color only prints the stack trace and
            // leaves the base status bar setup in place.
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
        // The buffering state comes first so the indicator shows while the player loads; the
        // listener set up in initPlayer later replaces it with the ready or error state.
        hideVideoViewForBuffer()
        initPlayer()

    }

    fun initPlayer() {
        // Expects the extra to be present with at least one entry, and only index 0 is used: a
        // list ["a.mp4", "b.mp4"] plays a.mp4.
        words = intent.getStringArrayListExtra(GuessWordARG)
        videoWordName = words!![0]
        try {
            // The file name, extension included, is appended as given to a fixed base path.
            val url = "https://read.vendor.example/res/xuexiehanzi/$videoWordName"
            ZDLog.d(mTag, "urlVideo =" + url)
            player = ExoPlayerFactory.newSimpleInstance(this)
            var videoView = findViewById<PlayerView>(R.id.videoView)
            videoView.player = player
            player?.let {
                // prepare starts loading, but playWhenReady is still false, so nothing plays until
                // the play button is tapped.
                it.prepare(buildMediaSource(Uri.parse(url)))
            }
            // Starts playback and hides the button; later READY events with playWhenReady true
            // leave it hidden.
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
                            // Only when not set to play: the first load and any READY after
                            // onPause show the video with the play button, while READY during
                            // playback changes no views.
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
                    // Any error the player reports, while loading or while playing, hides the
                    // video and button and shows the error text.
                    hideVideoViewForError()
                }
            })

        } catch (e: FileNotFoundException) {

            ZDLog.d(mTag, "setVideoURI= Exception" + e)
            hideVideoViewForError()
        }
    }

    /**
     * Each visibility helper sets all four views, so the resulting screen does not depend on the
     * state before it; here only the buffering indicator is visible.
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
     * Ready state: the video and the play button are visible, and the error text and buffering
     * indicator are hidden.
     */
    private fun showVideoView() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE

    }

    private fun showPlayButoon() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE

    }

    /**
     * Returns a [MediaSource] for the given [Uri].
     *
     * @param uri         The [Uri].
     * @return The new [MediaSource].
     */
    private fun buildMediaSource(
        uri: Uri
    ): MediaSource {
        // This factory reads http(s) URIs through an HTTP source that sends this user agent; the
        // extractor source then detects the container format from the bytes it loads.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"));
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)

    }


}
