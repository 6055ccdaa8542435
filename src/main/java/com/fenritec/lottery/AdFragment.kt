/*
 * Plays one remote video in a fragment, with the file name drawn once per local calendar day from
 * a bundled JSON asset and kept in an SPUtils store keyed by the date. setupViews runs three steps
 * in order: it shows the buffering state, chooses the name, then builds the player, because the
 * URL is built from the name. Player callbacks switch among three view states (buffering, ready
 * with play button, error), and each state sets the visibility of the same four views. The player
 * is released in onDestroy.
 */
package com.fenritec.lottery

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
import com.google.gson.Gson
import com.fenritec.common.base.BaseFragment
import com.fenritec.common.utils.SPUtils
import com.fenritec.common.utils.ZDLog
import com.fenritec.lottery.jsonbean.CFileNameList
import com.fenritec.reading.viewmodel.RewardAdViewModel
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class AdFragment : BaseFragment<RewardAdViewModel>() {
    /**
     * Created in initPlayer and null until then; onPause and onDestroy use ?. so they do nothing
     * if setupViews never ran.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Fallback name, kept when the parsed asset has no file list.
     */
    var videoWordName="采.mp4"
    /**
     * Name of the SPUtils store; after initWord writes, it holds exactly one entry, today's date
     * mapped to the chosen file name.
     */
    var spName="lottery_Video"
    override fun getContentLayoutId(): Int = R.layout.fragment_ad

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.playWhenReady = false
    }
    private fun initWord(){
        val date=getDate()
        ////优先取sp 没有初始化sp
        if( "false"== SPUtils.getInstance(spName).getString(date,"false")){
            var inputStream = activity?.assets?.open("lottery_Video.json")
            var bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var result = bufferedReader.use { it.readText() }
            var series= Gson().fromJson(result, CFileNameList::class.java)
            ZDLog.d(mTag, "data=${series}")
            val random= Random()
            // Draws an index from 0 until the list size; for example, a list of 5 names gives 0 to
            // 4.
            videoWordName=series.fileNameList?.get(random.nextInt(series.fileNameList?.size ?:0)) ?: "采.mp4"
            // Clearing before the put drops earlier days' entries, so the store never grows past
            // one date.
            SPUtils.getInstance(spName).clear()
            SPUtils.getInstance(spName).put(date,videoWordName)
        }else{
            videoWordName = SPUtils.getInstance(spName).getString(date)
        }

    }



    override fun setupViews() {
        // Starts from the buffering view, so only the spinner shows until the player reports READY
        // or an error.
        hideVideoViewForBuffer()
        initWord()
        initPlayer()
    }
    fun initPlayer(){
        try {
            // The chosen file name becomes the last path segment of a fixed remote video address.
            val urlVideo= "https://api.video-host.example/res/video/$videoWordName"
            ZDLog.d(mTag, "urlVideo =$urlVideo")
            player= ExoPlayerFactory.newSimpleInstance(requireContext())
            requireView().findViewById<PlayerView>(R.id.videoView).player = player
            player?.let {player ->
                val uri = Uri.parse(urlVideo)
                // prepare only loads the media; playWhenReady is not set here, so playback starts
                // only from the play button.
                player.prepare(buildMediaSource(uri))
            }
            requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).setOnClickListener {
                player?.let {
                    it.playWhenReady=true
                }
                // Hiding the button right after the tap keeps it off screen during playback. It
                // returns only through the READY branch while playback is paused.
                requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).visibility=View.INVISIBLE
            }
            player?.let {
                it.addListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_IDLE -> {
                                ZDLog.d(mTag, "Player.STATE_IDLE")
                            }
                            Player.STATE_BUFFERING -> {
                                ZDLog.d(mTag, "Player.STATE_BUFFERING")
                            }
                            // Only the ready state reveals the video and its play button, and only
                            // while not playing: a tap's playWhenReady reports READY again.
                            Player.STATE_READY -> {
                                if (!playWhenReady) showVideoView()
                                ZDLog.d(mTag, "Player.STATE_READY")
                            }
                            Player.STATE_ENDED -> {
                                // 播放结束
                                ZDLog.d(mTag, "Player.STATE_ENDED")
                            }
                        }
                    }
                    // Any playback error, including a failed network load, ends in the error view;
                    // nothing here retries.
                    override fun onPlayerError(error: ExoPlaybackException) {
                        // 显示播放错误信息
                        hideVideoViewForError()
                    }
                })
            }
        }catch (exc: FileNotFoundException) {
            ZDLog.d(mTag, "setVideoURI= Exception$exc")
            hideVideoViewForError()
        }
    }

    /**
     * 缓冲状态的Item 播放按钮隐藏
     * 视频隐藏
     * 播放错误提示隐藏
     * 缓冲图标显示
     */
    private fun hideVideoViewForBuffer() {
        requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.video_buffer).visibility = View.VISIBLE
    }

    /**
     * 播放错误状态的Item 播放按钮隐藏
     * 视频隐藏
     * 播放错误提示显示
     * 缓冲图标隐藏
     */
    private fun hideVideoViewForError() {
        requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.vide_error_tips).visibility = View.VISIBLE

    }

    /**
     * 准备完成状态的Item 播放按钮显示
     * 视频显示
     * 播放错误提示隐藏
     * 缓冲图标隐藏
     */
    private fun showVideoView() {
        requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
    }

    /**
     * 播放按钮完成状态的Item 播放按钮显示
     * 视频显示
     * 播放错误提示隐藏
     * 缓冲图标隐藏
     */
    private fun showPlayButoon() {
        requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.xiangxing_vide_play).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.vide_error_tips).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.video_buffer).visibility = View.INVISIBLE
    }

    ///Date获取当前日期时间
    private fun getDate(): String {

        val timeStampDate =  System.currentTimeMillis()
        // Gives eight digits, year then month then day, in the device's default time zone, so the
        // key changes at local midnight and a new video is drawn on the next setup.
        val format:SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val strDate:String =  format.format( Date(timeStampDate))
        ZDLog.d(mTag, "Date获取当前日期时间=$strDate")
        return strDate

}

    private fun buildMediaSource(uri: Uri): MediaSource {
        return ExtractorMediaSource.Factory(
            DefaultDataSourceFactory(
                requireContext(), Util.getUserAgent(requireContext(), "applicationName")
            )
        )
            .createMediaSource(uri)
    }
}
