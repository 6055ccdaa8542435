/*
 * Streams one video over HTTP with ExoPlayer and switches the screen between buffering, ready and
 * error states. setupViews first shows the buffer indicator. initPlayer then takes the first name
 * from the string-list extra keyed by getGuessWordARG, appends it to a fixed base URL, prepares a
 * SimpleExoPlayer bound to videoView, and registers a listener. Reaching READY while not set to
 * play reveals the video and play button. Tapping that button starts playback, and a playback
 * error switches to the error tips. The player is paused in onPause and released in onDestroy.
 */
package com.fenritec.main.activities

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R

import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_play.*

class xiangxingtujiePlayActivity : BaseCompatActivity<EmptyViewModel>() {

    // Null until initPlayer creates it, which is why each use goes through a safe call.
    var player: SimpleExoPlayer? = null

    companion object {
        /**
         * Callers put a string ArrayList under this key when starting the activity, and initPlayer
         * reads it back.
         */
        private val GuessWordARG = "WordName"

        fun getGuessWordARG(): String {
            return GuessWordARG
        }

    }
    // Filled from the intent in initPlayer, which uses only index 0.
    var words: ArrayList<String>? = null           //学习资料中字的名称

    override fun getContentLayoutId(): Int {
        return R.layout.activity_play
    }

    // Overwritten in initPlayer by the first entry of words before the URL is built.
    var videoWordName = "把.mp4"

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's decoders and loading threads. A released player cannot be
        // prepared again.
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
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val btnBack = findViewById<View>(R.id.button_back) as ImageView
        btnBack.setOnClickListener { onBackPressed() }
    }

    override fun setupViews() {
        // The buffer indicator must be showing before prepare starts loading, because the listener
        // changes views only on READY or on an error.
        hideVideoViewForBuffer()
        initPlayer()
    }

    fun initPlayer() {
        words = intent.getStringArrayListExtra(GuessWordARG)
        // For example, a list whose first entry is "a.mp4" gives the base URL followed by "a.mp4".
        videoWordName = words!![0]

        try {
            val urlVideo = "https://media.example/res/canjiye/" + videoWordName
            ZDLog.d(mTag, "https://media.example/res/canjiye/urlVideo =$urlVideo")
            // The player loads as soon as it is prepared but does not start, since playWhenReady
            // stays false until the play button is tapped.
            player = ExoPlayerFactory.newSimpleInstance(this)

            videoView.player = player
            val mediaSource = buildMediaSource(Uri.parse(urlVideo))

            player?.prepare(mediaSource)

            // Setting playWhenReady to true means later READY callbacks carry true, so they no
            // longer bring the button back.
            xiangxing_vide_play.setOnClickListener {
                player?.playWhenReady = true
                xiangxing_vide_play.visibility = View.INVISIBLE
            }

            player?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when(playbackState){
                        Player.STATE_IDLE -> {
                            ZDLog.d(mTag, "Player.STATE_IDLE")
                        }
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag, "Player.STATE_BUFFERING")
                        }
                        Player.STATE_READY -> {
                            // During playback READY arrives with true and the views stay as they
                            // are. On first load it arrives with false, so the video and play
                            // button appear.
                            if (!playWhenReady) showVideoView()
                            ZDLog.d(mTag, "Player.STATE_READY")
                        }
                        Player.STATE_ENDED -> {
                            ZDLog.d(mTag, "Player.STATE_ENDED")
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    // Loading and decoding failures, such as a URL that cannot be fetched, are
                    // reported here asynchronously, and the player is replaced by the error tips.
                    hideVideoViewForError()
                }
            })

        } catch (e: FileNotFoundException) {
            ZDLog.d(mTag, "setVideoURI= Exception$e")
            hideVideoViewForError()
        }

    }

    // Each of these view helpers sets all four views, so what is on screen depends only on the
    // last helper called.
    private fun hideVideoViewForBuffer() {
        videoView.visibility = View.INVISIBLE
        xiangxing_vide_play.visibility = View.INVISIBLE
        vide_error_tips.visibility = View.INVISIBLE
        video_buffer.visibility = View.VISIBLE
    }

    private fun hideVideoViewForError() {
        videoView.visibility = View.INVISIBLE
        xiangxing_vide_play.visibility = View.INVISIBLE
        video_buffer.visibility = View.INVISIBLE
        vide_error_tips.visibility = View.VISIBLE
    }

    private fun showVideoView() {
        videoView.visibility = View.VISIBLE
        xiangxing_vide_play.visibility = View.VISIBLE
        vide_error_tips.visibility = View.INVISIBLE
        video_buffer.visibility = View.INVISIBLE
    }

    private fun showPlayButoon() {
        videoView.visibility = View.VISIBLE
        xiangxing_vide_play.visibility = View.VISIBLE
        vide_error_tips.visibility = View.INVISIBLE
        video_buffer.visibility = View.INVISIBLE
    }

    // The user-agent goes into each HTTP request. ExtractorMediaSource handles a single
    // progressive file such as an mp4.
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }
}
