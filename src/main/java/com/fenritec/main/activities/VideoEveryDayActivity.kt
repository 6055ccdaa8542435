/*
 * Plays one video per calendar day, picked at random from a bundled list and remembered until the
 * date changes. setupViews shows the buffer view, then initWord picks or reloads the day's file
 * name into videoWordName. initPlayer then builds the URL from that name, so initWord must run
 * first. Player setup, the tap-to-play image, READY and error handling and the four visibility
 * helpers work as in TangshiPlayActivity, with a pause in onPause and a release in onDestroy.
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
import com.google.gson.Gson
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.main.jsonbean.CFileNameList
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class VideoEveryDayActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.every_day_xiangxing
    var player: SimpleExoPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's codecs and threads; the field still holds the released instance.
        player?.release()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.setPlayWhenReady(false)
    }

    /**
     * Fallback name, used only when the chosen list entry is null; initWord overwrites it
     * otherwise.
     */
    var videoWordName: String = "采.mp4"
    /**
     * Name of the SPUtils store that holds the cached pick, keyed by the yyyyMMdd date string.
     */
    var spName : String = "nameOfAlbumVideo"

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

    // 每天随机选一个视频，并按日期缓存，当天内保持不变
    private fun initWord() {
        // The date string is the cache key, so the pick changes when the local date rolls over,
        // not 24 hours after it was made.
        val date = getDate()
        // A stored value of "false" counts the same as no entry, since that is the default passed
        // in.
        if (SPUtils.getInstance(spName).getString(date,"false").equals("false")){
            val `is` = assets.open("every_day.json")
            val br = BufferedReader(InputStreamReader(`is`))
            val json = br.use { it.readText() }

            val gson = Gson()
            val data = gson.fromJson(json, CFileNameList::class.java)
            ZDLog.d(mTag, "data=$data")
            val random = Random()
            // nextInt(n) yields 0 to n-1, so a list of 5 names gives an index from 0 to 4. A null
            // list makes the bound 0, and nextInt throws for any bound that is not positive.
            val nextInt = random.nextInt(data.fileNameList?.size?:0)
            // This line is reached only with a non-empty list, so the fallback covers only a null
            // entry in it.
            videoWordName = data.fileNameList?.get(nextInt)?:"采.mp4"
            // Clearing before the put keeps only today's key in the store, so earlier days' picks
            // do not pile up.
            SPUtils.getInstance(spName).clear()
            SPUtils.getInstance(spName).put(date, videoWordName)
        }
        else{
            // On the same day, the cached name is reused, so reopening the screen plays the same
            // video.
            videoWordName = SPUtils.getInstance(spName).getString(date)
        }
    }

    override fun setupViews() {
        hideVideoViewForBuffer()
        initWord()
        initPlayer()
    }



    /**
     * Reads videoWordName as set by initWord; called before initWord, it would stream the fallback
     * name.
     */
    fun initPlayer() {

        // Only FileNotFoundException is caught; a failed network load reaches onPlayerError
        // instead.
        try {
            val urlVideo = "https://api.media-host.example/res/hanxuetang/$videoWordName"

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
            // The image hides at once, before the first frame plays; later rebuffering only logs
            // and shows no buffer view.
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
                        Player.STATE_BUFFERING -> {
                            ZDLog.d(mTag, "Player.STATE_BUFFERING")
                        }
                        // An entry into READY while not playing (first load, pause) makes the play
                        // image visible again.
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

                // Any load or decode failure shows the error text and hides the video and the
                // buffer view.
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
     * 获取当前的日期，格式 yyyyMMdd
     */
    private fun getDate(): String {
        // SimpleDateFormat uses the default locale and time zone, so the day ends at the device's
        // local midnight; month and day are padded to two digits, giving eight digits in all.
        val sdf = SimpleDateFormat("yyyyMMdd")
        val date = Date(System.currentTimeMillis())
        val result = sdf.format(date)
        ZDLog.d(mTag, "Date获取当前日期时间=$result")
        return result
    }

    /**
     * Default data sources handle http(s) URIs with a user agent built from "applicationName" and
     * the library version; the extractor source reads a single progressive file.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }


}
