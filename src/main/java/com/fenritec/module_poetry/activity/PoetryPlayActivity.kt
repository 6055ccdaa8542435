/*
 * Streams the video for the poem named in the launching intent through ExoPlayer and switches the
 * screen between four view states: buffering spinner, video, replay button, or error tips.
 * setupViews shows the buffering state, then initPlayer builds the URL from the intent extra. It
 * creates the player bound to the PlayerView, prepares a progressive media source and asks for
 * playback to start. From then on, player events drive the views: READY while playing shows the
 * video, ENDED or a paused READY shows the replay button, and any player error shows the error
 * tips. The shared player field is also used by onPause, which stops playback, and onDestroy,
 * which releases it.
 */
package com.fenritec.module_poetry.activity

import android.net.Uri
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
import com.fenritec.module_poetry.R
import com.fenritec.module_poetry.adapters.Data
import java.io.FileNotFoundException

/**
 * setupViews looks views up by id, so it must run after the layout from getContentLayoutId has
 * been set.
 */
class PoetryPlayActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_poetry_play
    }

    override fun setupViews() {
        // Starts in the buffering state, so only the spinner shows until the first READY or an
        // error changes it.
        hideVideoViewForBuffer()
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
        initPlayer()
    }

    /**
     * Stays null until initPlayer runs, which is why the lifecycle callbacks use safe calls and do
     * nothing without a player.
     */
    var player: SimpleExoPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        // The reference is kept after release, so the player must not be used again past this
        // point.
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the replay button, whose tap plays on.
        player?.playWhenReady = false
    }

    fun initPlayer() {
        // A missing extra is interpolated by the string template below as the text null in the
        // file name.
        val poetryName = intent.getStringExtra(Data.argVidePlayName)
        ZDLog.d(mTag, "poetryName=$poetryName")
        try{
            val urlVideo = "https://api.poetry-video.example/res/siweidaotu/$poetryName.mp4"
            ZDLog.d(mTag, "urlVideo=$urlVideo")
            // apply binds the new player to the PlayerView before any frame is rendered.
            player = ExoPlayerFactory.newSimpleInstance(this).apply {
                findViewById<PlayerView>(R.id.videoView).player = this
            }
            val uri = Uri.parse(urlVideo)
            val mediaSource = buildMediaSource(uri)
            // prepare loads asynchronously, so the outcome arrives later as a state change or an
            // error in the listener below.
            player?.prepare(mediaSource)
            // With playWhenReady set, playback begins at the first READY, which the listener turns
            // into showVideoView.
            player!!.playWhenReady = true
            // Tapping replay sets playWhenReady while the player is READY, which fires
            // onPlayerStateChanged with READY and true and so shows the video.
            findViewById<ImageView>(R.id.xiangxing_vide_play).setOnClickListener {
                player?.playWhenReady = true
                findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
            }

            player?.addListener(object : Player.EventListener {
                // Fires when either playWhenReady or the playback state changes, so a tap on
                // replay also arrives here.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            ZDLog.d(mTag, "Player.STATE_ENDED")
                            // Clearing playWhenReady before the seek makes the READY that follows
                            // arrive paused, so the replay button stays visible.
                            player!!.playWhenReady = false
                            // ExoPlayer positions are in milliseconds, so this seeks to 10 ms.
                            player!!.seekTo(10)
                            showPlayButoon()
                        }
                        Player.STATE_READY -> {
                            // Reached again after every rebuffer or seek: playing shows the video,
                            // paused (the seek after the end) keeps the replay button.
                            if (playWhenReady) showVideoView() else showPlayButoon()
                            ZDLog.d(mTag, "Player.STATE_READY")
                        }
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag, "Player.STATE_BUFFERING")
                        }
                        Player.STATE_IDLE -> {
                            ZDLog.d(mTag, "Player.STATE_IDLE")
                        }
                    }
                }
                // Any playback error, including a failed network load, ends on the error tips,
                // because the player is not prepared again.
                override fun onPlayerError(error: ExoPlaybackException) {
                    hideVideoViewForError()
                }
            })
        } catch (e: FileNotFoundException) {
            ZDLog.d(mTag, "setVideoURI= Exception$e")
            hideVideoViewForError()
        }
    }

    /**
     * Each of the four state helpers sets all four views, so calling one fully replaces the
     * previous state whatever came before.
     */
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
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
    }

    private fun showPlayButoon() {
        // The paused video stays visible underneath the replay button.
        findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // The user agent is built from the literal "applicationName" plus app and device details,
        // and this factory serves both HTTP and local URIs.
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        // ExtractorMediaSource handles a single progressive file such as an mp4, not adaptive
        // streams.
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }
}
