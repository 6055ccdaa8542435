/*
 * Runs one look-and-guess round: a video for the correct word plays, and the player picks that
 * word from three text buttons. The intent's string list under the WordName key holds file names,
 * and the first entry is the answer. initPlayer stores the list, puts the answer on a random
 * button, prepares a Lottie overlay and builds an ExoPlayer for a remote URL that ends in that
 * first name. Player callbacks switch the views between buffering, ready and error states through
 * the show/hide helpers. onClick judges each pick, then plays a sound and a success or error
 * animation.
 */
package com.fenritec.main.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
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
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import java.io.FileNotFoundException
import java.util.Random

class GuessPlayActivity : BaseCompatActivity<EmptyViewModel>() , View.OnClickListener {
/**
 * Null until initPlayer builds it; it is released in onDestroy.
 */
var player:SimpleExoPlayer?=null
    /**
     * List from the intent; index 0 is both the correct answer and the video to play.
     */
    var words: ArrayList<String>? = null
    /**
     * Default video name, replaced by the first intent entry in initPlayer before the URL is
     * built.
     */
    var videoWordName = "把.mp4"

    companion object{
        /**
         * Intent extra key for the word list; getGuessWordARG exposes it so callers can put the
         * list under the same key.
         */
        private val GuessWordARG="WordName"

        fun getGuessWordARG(): String {
            return GuessWordARG
        }
    }
    override fun getContentLayoutId(): Int {
       return R.layout.activity_guess_play
    }

    override fun onDestroy() {
        super.onDestroy()
        // player stays null if initPlayer never built it, and the ?. then skips the release.
        player?.release()
        TTSMediaPlayer.getIntance().Stop()
        // Cancels any running result animation on the overlay before the activity goes away.
        findViewById<LottieAnimationView>(R.id.lott)?.animation?.cancel()
        findViewById<LottieAnimationView> (R.id.lott)?.clearAnimation()
    }
    override fun onPause() {
        super.onPause()
        // Paused with the screen; READY then shows the play button, whose tap plays on.
        player?.setPlayWhenReady(false)
    }


    override fun setupViews() {
        // Starts in the buffering state with the video and play button hidden; the READY callback
        // reveals them later.
        hideVideoViewForBuffer()
        initPlayer()
    }

    override fun initStatusBar() {
        super.initStatusBar()
        try{
            window.statusBarColor = Color.TRANSPARENT
        }catch (e:Exception){

            e.printStackTrace()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //返回
        findViewById<ImageView>(R.id.button_back).setOnClickListener {
            onBackPressed()
        }
    }
    /**
     * Only the three word TextViews register this listener, so the cast holds. The answer is
     * words[0] cut at its first dot, so "cat.mp4" gives "cat". With no list the answer falls back
     * to an empty string.
     */
    override fun onClick(v: View) {
        val textView: TextView =v as TextView
        val trueWord= words?.get(0)?.split(".")?.get(0)?:""
        ZDLog.d(mTag,"textView.text=${textView.text}"+"trueWord= "+trueWord)
        if(textView.text.toString()==trueWord){
          // android.resource URI built from the package name and the raw resource id; a correct
          // pick plays rat_hit and loads the success Lottie assets.
          val  uri = Uri.parse( "android.resource://com.fenritec.shizi/" +com.fenritec.school.R.raw.rat_hit)
            TTSMediaPlayer.getIntance().play(uri)
            findViewById<LottieAnimationView> (R.id.lott).setImageAssetsFolder("success/images")
            findViewById<LottieAnimationView> (R.id.lott).setAnimation("success/data.json")
        }else{
         // A wrong pick plays mushroom_hit and loads the error Lottie assets instead.
         val  uri = Uri.parse( "android.resource://com.fenritec.shizi/" + com.fenritec.school.R.raw.mushroom_hit)
           TTSMediaPlayer.getIntance().play(uri)
            findViewById<LottieAnimationView> (R.id.lott).setImageAssetsFolder("error/images")
            findViewById<LottieAnimationView> (R.id.lott).setAnimation("error/data.json")
        }
        // The overlay is visible only while it animates; the end listener set in initLottie hides
        // it again.
        findViewById<LottieAnimationView> (R.id.lott).visibility = View.VISIBLE
        (findViewById<LottieAnimationView> (R.id.lott)).playAnimation()

    }
    /**
     * Sets up the result overlay once. It plays a single run at 0.8 speed, stays hidden until
     * onClick, is raised above its siblings so it draws over the video and the words, and is
     * hidden again when each run ends.
     */
    fun initLottie() {
        (findViewById<LottieAnimationView> (R.id.lott)).apply {
            setRepeatCount(0)
            speed = 0.8f
        }
        findViewById<LottieAnimationView> (R.id.lott).visibility = View.INVISIBLE
        findViewById<LottieAnimationView> (R.id.lott).bringToFront()
        findViewById<LottieAnimationView> (R.id.lott).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)

            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView> (R.id.lott).visibility = View.INVISIBLE
            }
        })
    }
    /**
     * Needs at least three entries, or the indexing throws. indexRight picks the button that gets
     * the answer wordList[0], and the other two buttons take entries 1 and 2. For example,
     * indexRight = 2 puts entry 0 on guess_word3, entry 1 on guess_word2 and entry 2 on
     * guess_word1.
     */
    private fun  initWord(wordList: ArrayList<String>){
        var random: Random = Random()
        findViewById<TextView> (R.id.guess_word1).setOnClickListener(this)
        findViewById<TextView> (R.id.guess_word2).setOnClickListener(this)
        findViewById<TextView> (R.id.guess_word3).setOnClickListener(this)
       var indexRight= random.nextInt(3)
        ZDLog.d(mTag,"indexRight=${indexRight}"+"wordList=${wordList}")
        when(indexRight){
            0->{
                findViewById<TextView> (R.id.guess_word1).text = wordList[0].split(".")[0]
                findViewById<TextView> (R.id.guess_word2).text = wordList[1].split(".")[0]
                findViewById<TextView> (R.id.guess_word3).text = wordList[2].split(".")[0]
            }
            1->{
                findViewById<TextView> (R.id.guess_word2).text = wordList[0].split(".")[0]
                findViewById<TextView> (R.id.guess_word1).text = wordList[1].split(".")[0]
                findViewById<TextView> (R.id.guess_word3).text = wordList[2].split(".")[0]
            }
          2->{
                findViewById<TextView> (R.id.guess_word3).text = wordList[0].split(".")[0]
                findViewById<TextView> (R.id.guess_word2).text = wordList[1].split(".")[0]
                findViewById<TextView> (R.id.guess_word1).text = wordList[2].split(".")[0]
            }
        }



    }
    fun initPlayer(){
     // Without the extra nothing else is set up, and the buffering view shown from setupViews
     // stays.
     val wordNames = intent.getStringArrayListExtra(GuessWordARG)
        words = wordNames
        if( wordNames!=null){
            initWord(wordNames)
            initLottie()

       // The first name is also the video file, so the URL ends in the answer's file name, for
       // example /cat.mp4.
       videoWordName = wordNames.get(0)
        try {
            val   urlVideo = "https://api.guess-video.example/res/guess/"+videoWordName
        ZDLog.d(mTag,"urlVideo ="+urlVideo)
        player = ExoPlayerFactory.newSimpleInstance(this)
        findViewById<PlayerView>(R.id.videoView).setPlayer(player)
       player?.apply {
        // This is the MediaSource representing the media to be played.
        var vide=  Uri.parse( urlVideo)
        // prepare starts loading the media without playing it, because playWhenReady stays false
        // until the play button is tapped.
        prepare(buildMediaSource(vide))
       }

        // Tapping play hides the three words and the guess_play_loukong image so they do not cover
        // the video, starts playback and hides the button itself.
        findViewById<ImageView> (R.id.xiangxing_vide_play).setOnClickListener {
            findViewById<TextView> (R.id.guess_word1).visibility=View.INVISIBLE
            findViewById<TextView> (R.id.guess_word2).visibility=View.INVISIBLE
            findViewById<TextView> (R.id.guess_word3).visibility=View.INVISIBLE
            findViewById<ImageView> (R.id.guess_play_loukong).visibility=View.INVISIBLE
            player?.setPlayWhenReady(true)
            findViewById<ImageView> (R.id.xiangxing_vide_play).visibility=View.INVISIBLE
        }

        player?.addListener( object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING ->
                        {ZDLog.d(mTag,"Player.STATE_BUFFERING")
                        }
                    // READY with playWhenReady false means the media is loaded but waiting, so the
                    // video and play button are shown; READY while playing changes nothing.
                    Player.STATE_READY -> {
                        if (!playWhenReady) showVideoView()

                        ZDLog.d(mTag,"Player.STATE_READY")
                    }
                    Player.STATE_ENDED -> {
                        ZDLog.d(mTag,"Player.STATE_ENDED")
                    }
                    Player.STATE_IDLE -> {
                        ZDLog.d(mTag,"Player.STATE_IDLE")
                    }
                    else -> {}
                }
            }

            // Any playback error, including a failed network load, switches to the error tips
            // view.
            override fun onPlayerError(error: ExoPlaybackException) {
                hideVideoViewForError()
            }

        })

        }catch (e: FileNotFoundException){
            ZDLog.d(mTag,"setVideoURI= Exception"+e)

        hideVideoViewForError()
        }
        }
    }
    /**
     * Each of these helpers sets the video view, play button, error tips and buffer indicator
     * together, so only one of the buffering, error or ready states shows at a time. This one is
     * the initial loading state.
     */
    private   fun hideVideoViewForBuffer(){
        findViewById<PlayerView>(R.id.videoView).visibility=View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility=View.INVISIBLE
        findViewById<View>(R.id.vide_error_tips).visibility=View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility=View.VISIBLE
    }
    private   fun hideVideoViewForError(){
        findViewById<PlayerView>(R.id.videoView).visibility=View.INVISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility=View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility=View.INVISIBLE
        findViewById<View>(R.id.vide_error_tips).visibility=View.VISIBLE
    }
    private   fun showVideoView(){
        findViewById<PlayerView>(R.id.videoView).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility=View.VISIBLE
        findViewById<View>(R.id.vide_error_tips).visibility=View.INVISIBLE
        findViewById<View>(R.id.video_buffer).visibility=View.INVISIBLE
    }
    private   fun showPlayButoon(){
        findViewById<PlayerView>(R.id.videoView).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.xiangxing_vide_play).visibility=View.VISIBLE
        (findViewById<View>(R.id.vide_error_tips)).visibility=View.INVISIBLE
        (findViewById<View>(R.id.video_buffer)).visibility=View.INVISIBLE
    }

    /**
     * Returns a new MediaSource for the given Uri.
     *
     * @param uri            The content Uri.
     * @return A new MediaSource built from the given Uri.
     */
    private  fun buildMediaSource(uri:Uri):MediaSource {
        // DefaultDataSourceFactory fetches the https URL with the given user agent;
        // ExtractorMediaSource plays a single progressive file such as an mp4.
        var dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "applicationName"))
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }
}
