/*
 * Streams one remote video with ExoPlayer and switches between buffering, ready and error views
 * around it. setupViews shows the buffer view first; initPlayer then takes the file name from the
 * intent, prepares a SimpleExoPlayer on the PlayerView and registers click and state listeners.
 * Playback starts only when the play image is tapped, and the player is released in onDestroy.
 * Each visibility helper sets all four views, so after any of them only the buffer view, the error
 * text, or the video with its play image is visible.
 */
package com.fenritec.main.activities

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
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import java.io.FileNotFoundException

/**
 * Plays one video whose file name is the first entry of the string list passed under guessWordARG.
 * The name is appended to the xuetangshi base path.
 */
class TangshiPlayActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.activity_play
    /**
     * Created in initPlayer; it stays null if initPlayer throws before creation, which the safe
     * calls in onPause and onDestroy allow for.
     */
    var player: SimpleExoPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's codecs and threads; the field still holds the released
        // instance, so it must not be used afterward.
        player?.release()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.setPlayWhenReady(false)
    }

    /**
     * Placeholder name, replaced by initPlayer with the first list entry before any URL is built.
     */
    var videoWordName: String = "把.mp4"

    override fun initStatusBar() {
        super.initStatusBar()
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
    }

    companion object {
        /**
         * Extra key under which the starting activity must put an ArrayList of String; only index
         * 0 is read.
         */
        val guessWordARG: String = "WordName"
    }

    override fun setupViews() {
        hideVideoViewForBuffer()
        initPlayer()
    }

    var words: ArrayList<String>? = null

    fun initPlayer() {

        // A missing extra or an empty list throws here, outside the try, so neither case reaches
        // the error view.
        words = intent.getStringArrayListExtra(guessWordARG)
        videoWordName = words!![0]
        // Only FileNotFoundException is caught below; network and decoding failures arrive later
        // through onPlayerError.
        try {
            val urlVideo = "https://api.media-host.example/res/xuetangshi/$videoWordName"

            ZDLog.d(mTag, "urlVideo =$urlVideo")

            // 2.Create the player
            player = ExoPlayerFactory.newSimpleInstance(this)

            // 3.AttachPlayer to view
            findViewById<PlayerView>(R.id.videoView).player = player

            // 4.Produce Source
            val uri = Uri.parse(urlVideo)
            val mediaSource = buildMediaSource(uri)

            // 5.Prepare the player with the souce
            player?.prepare(mediaSource)

            // 6.Setting Controller

            val xiangxing_vide_play: ImageView = findViewById(R.id.xiangxing_vide_play)
            // Setting playWhenReady starts playback once the player is ready; the image hides at
            // once, before the first frame plays.
            xiangxing_vide_play.setOnClickListener {
                player?.setPlayWhenReady(true)
                xiangxing_vide_play.visibility = View.INVISIBLE
            }

            player?.addListener(object : Player.EventListener {

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            ZDLog.d(mTag, "Player.STATE_IDLE")
                        }
                        // Rebuffering during playback only logs, so the buffer view shown by
                        // setupViews does not reappear.
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag, "Player.STATE_BUFFERING")
                        }
                        // An entry into READY while not playing (first load, pause) calls
                        // showVideoView, which makes the play image visible again.
                        Player.STATE_READY -> {
                            if (!playWhenReady) showVideoView()
                            ZDLog.d(mTag, "Player.STATE_READY")
                        }
                        Player.STATE_ENDED -> {
                            ZDLog.d(mTag, "Player.STATE_ENDED")
                        }
                        else -> {

                        }
                    }
                }

                // Any playback error, including a failed load of the URL, swaps to the error text;
                // the player itself is left as it is.
                override fun onPlayerError(error: ExoPlaybackException) {
                    hideVideoViewForError()
                }

            })

        } catch (e: FileNotFoundException) {
            ZDLog.d(mTag, "setVideoURI= Exception" + e)
            hideVideoViewForError()
        }

    }

    private fun hideVideoViewForBuffer() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.VISIBLE
    }

    private fun hideVideoViewForError() {
        findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.VISIBLE
    }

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
     * DefaultDataSourceFactory serves http(s) and local URIs and sends a user agent built from
     * "applicationName" and the library version; ExtractorMediaSource suits single progressive
     * files such as mp4.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }


}
