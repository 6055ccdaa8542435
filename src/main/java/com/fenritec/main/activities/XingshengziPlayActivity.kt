/*
 * Streams one video with ExoPlayer from a remote URL. The file name is the first entry of a string
 * list passed in the intent under the key "WordName". setupViews first shows the buffering view
 * and then creates the player. A listener swaps in the player view and play button once the state
 * reaches READY while not set to play. A player error shows the error tip instead. Playback begins
 * only when the play button sets playWhenReady; onPause clears it and onDestroy releases the
 * player.
 */
package com.fenritec.main.activities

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

class XingshengziPlayActivity : BaseCompatActivity<EmptyViewModel>() {
    var player: SimpleExoPlayer? = null
    companion object {
        /**
         * Callers should read this key through getGuessWordARG when they put the word list into
         * the intent, so both sides use the same extra name.
         */
        private val GuessWordARG = "WordName"
        fun getGuessWordARG(): String {
            return GuessWordARG
        }
    }
    var words:ArrayList<String>?= null
    /**
     * This default is overwritten in initPlayer by the first intent entry before any URL is built.
     */
    var videoWordName : String = "把.mp4"
    override fun getContentLayoutId(): Int = R.layout.activity_play
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.setPlayWhenReady(false)
    }
    override fun initStatusBar() {
        super.initStatusBar()
        try {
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
        // The buffering view must be visible before the player exists; it stays until the listener
        // reports READY or an error.
        hideVideoViewForBuffer()
        initPlayer()
    }

    fun initPlayer(){
        // The intent must carry a non-empty list under GuessWordARG. A missing extra fails at !!
        // and an empty list fails at get(0). The FileNotFoundException handler below catches
        // neither.
        val wordlist = intent.getStringArrayListExtra(GuessWordARG)
        words = wordlist
        videoWordName = wordlist!!.get(0)
        try {
            // Only the first entry is used: with the default "把.mp4" the URL ends in
            // "/xingshengzi/把.mp4".
            var urlVideo = "https://media.example/res/xingshengzi/${videoWordName}"
            ZDLog.d(mTag,"https://media.example/res/xingshengzi/urlVideo =${urlVideo}")
            player = ExoPlayerFactory.newSimpleInstance(this)
            findViewById<PlayerView>(R.id.videoView)?.setPlayer(player)
            var uri = Uri.parse(urlVideo)
            // playWhenReady starts out false, so prepare only buffers. The player reaches READY
            // paused, which makes the listener show the play button.
            player?.prepare(buildMediaSource(uri))
            var playBtn = findViewById<ImageView>(R.id.xiangxing_vide_play)
            playBtn.setOnClickListener{
                // Once the tap sets playWhenReady, the next state callback carries true. READY
                // then skips showVideoView, so the button stays hidden.
                player?.setPlayWhenReady(true)
                playBtn.setVisibility(View.INVISIBLE)
            }

            player?.addListener(object: Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            ZDLog.d(mTag,"Player.STATE_IDLE")
                        }
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag,"Player.STATE_BUFFERING")
                        }
                        // READY means enough is buffered to play. The spinner gives way to the
                        // player and, unless already playing, the play button.
                        Player.STATE_READY -> {
                            if (!playWhenReady) showVideoView()
                            ZDLog.d(mTag,"Player.STATE_READY")
                        }
                        Player.STATE_ENDED -> {
                            ZDLog.d(mTag,"Player.STATE_ENDED")
                        }
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    // Any playback failure, such as an unreachable URL or an unreadable file,
                    // hides the player and play button and shows the error tip.
                    hideVideoViewForError()
                }
            })
        } catch (e: FileNotFoundException) {
            ZDLog.d(mTag,"setVideoURI= Exception" + e)
            hideVideoViewForError()
        }
    }

    /**
     * Each of these helpers sets all four views. Whichever helper ran last fully decides what is
     * visible, regardless of the earlier state.
     */
    private fun hideVideoViewForBuffer(){
        findViewById<PlayerView>(R.id.videoView)?.setVisibility(View.INVISIBLE)
        findViewById<ImageView>(R.id.xiangxing_vide_play)?.setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.vide_error_tips)?.setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.video_buffer)?.setVisibility(View.VISIBLE)
    }
    private fun hideVideoViewForError(){
        findViewById<PlayerView>(R.id.videoView)?.setVisibility(View.INVISIBLE)
        findViewById<ImageView>(R.id.xiangxing_vide_play)?.setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.video_buffer)?.setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.vide_error_tips)?.setVisibility(View.VISIBLE)
    }
    private fun showVideoView(){
        findViewById<PlayerView>(R.id.videoView)?.setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.xiangxing_vide_play)?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.vide_error_tips)?.setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.video_buffer)?.setVisibility(View.INVISIBLE)
    }
    private fun showPlayButoon(){
        findViewById<PlayerView>(R.id.videoView)?.setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.xiangxing_vide_play)?.setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.vide_error_tips)?.setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.video_buffer)?.setVisibility(View.INVISIBLE)
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // DefaultDataSourceFactory serves http(s) as well as local URIs. ExtractorMediaSource
        // reads progressive files such as mp4 rather than adaptive streams.
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }
}
