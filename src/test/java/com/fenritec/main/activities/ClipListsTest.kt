/*
 * Runs the home screen's clip features through AppHost: from the launcher past the splash to home,
 * then each list tile, free and locked words, the guessing game, poems, the daily clip and the
 * intro clip. Texts are tapped by climbing from the matching TextView to the first view with a
 * click listener. ExoPlayer screens are awaited until READY. Purchase and daily-pick state live in
 * SPUtils preferences, which tests seed before launching.
 */
package com.fenritec.main.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.constants.Books
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.host.launcherIntent
import com.fenritec.main.R
import com.fenritec.main.adapter.CGuessAdapter
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ClipListsTest {

    /** From the launcher, past the splash (consent given earlier), to home. */
    private fun home(): AppHost {
        // Marks the privacy notice as already shown, so the splash can be skipped at once.
        SPUtils.getInstance().put("has_show_private", true)
        return AppHost().launch(launcherIntent())
            .click(com.fenritec.splash.R.id.btn_skip)
    }

    /** Taps a shown text as a finger does: the nearest view that takes the click. */
    private fun AppHost.tap(text: String): AppHost {
        // Matches the exact text depth-first from the window. If no ancestor takes clicks, v ends
        // as null and the check fails naming the text.
        var v = find(foreground.window.decorView, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        checkNotNull(v) { "no $text" }.performClick()
        return run(100)
    }

    private fun find(v: View, text: String): View? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Waits up to 60 s of app time; player() is read again on every poll because the player may
     * not exist yet.
     */
    private fun AppHost.ready(player: () -> SimpleExoPlayer?) =
        until(60000) { player()?.playbackState == Player.STATE_READY }

    /**
     * Raw resources addressed by package and id, the form in which they are registered as playable
     * sources.
     */
    private fun raw(id: Int) = "android.resource://com.fenritec.shizi/$id"

    @Test
    fun eachTileListsTheWordsOfItsAsset() {
        val host = home()
        // Each tile opens a list of six entries containing three known characters; going back
        // returns to home for the next tile.
        for ((tile, words) in listOf(R.id.main_tujie to "儿日月", R.id.main_xingshengzi_word to "亥河妈",
                R.id.home_orbit_wordlist to "丛人大", R.id.home_orbit_xiangxing to "疾马鱼")) {
            host.click(tile)
            assertEquals(6, host.foreground.findViewById<RecyclerView>(R.id.guess_word_list).adapter!!.itemCount)
            assertTrue(host.texts().containsAll(words.map { it.toString() }))
            host.foreground.onBackPressed()
            host.run()
            Thread.sleep(1001) // home takes one tap a second (wall clock)
        }
    }

    @Test
    fun freeWordStreamsItsClipAndPlays() {
        // 儿 is free, so tapping it opens the play activity directly.
        val host = home().click(R.id.main_tujie).tap("儿")
        val play = host.foreground as xiangxingtujiePlayActivity
        host.ready { play.player }
        // Once the player is READY, the play button shows, and a click starts playback.
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.xiangxing_vide_play).visibility)
        host.click(R.id.xiangxing_vide_play)
        assertTrue(play.player!!.isPlaying)
    }

    @Test
    fun lockedWordShowsTheNoticeAndOpensOnceBought() {
        // 马 is locked: the activity opens a dialog whose notice names 疾 as the free trial word.
        val host = home().click(R.id.home_orbit_xiangxing).tap("马")
        assertTrue(host.foreground is ZitiyanbianActivity)
        assertTrue(host.texts().any { it.contains("免费试看《疾》字") })
        host.dialog()!!.dismiss()
        // Recording 一年级上 as bought unlocks 马, so the same tap now opens the play activity.
        SPUtils.getInstance().put(Books.spKeyBook, setOf("一年级上"))
        host.tap("马")
        assertTrue(host.foreground is ZitiyanbianPlayActivity)
        host.ready { (host.foreground as ZitiyanbianPlayActivity).player }
    }

    @Test
    fun guessScoresARightAndAWrongPick() {
        val right = raw(com.fenritec.school.R.raw.rat_hit)
        val wrong = raw(com.fenritec.school.R.raw.mushroom_hit)
        // Both hit sounds are registered so the MediaPlayers can play them, and host.players
        // records each player.
        val host = AppHost().route("/main/GuessListActivity").playable(right, wrong)
        assertTrue(host.texts().containsAll(listOf("把", "日", "火", "米")))
        host.tap("把")
        assertTrue(host.foreground is GuessPlayActivity)
        // Tapping 把 again must play rat_hit and show lott; tapping 日 must play mushroom_hit.
        host.tap("把")
        assertEquals(DataSource.toDataSource(right), host.players.last().dataSource)
        assertEquals(View.VISIBLE, host.foreground.findViewById<View>(R.id.lott).visibility)
        host.tap("日")
        assertEquals(DataSource.toDataSource(wrong), host.players.last().dataSource)
    }

    @Test
    fun tangshiListOpensItsPoemClip() {
        val host = AppHost().route("/main/TangshiActivity")
        assertTrue(host.texts().containsAll(listOf("快乐学唐诗", "静夜思", "春晓")))
        host.tap("春晓")
        host.ready { (host.foreground as TangshiPlayActivity).player }
    }

    @Test
    fun dailyClipStaysTheSameWithinADay() {
        // The platform's preferences under the same name, read to list every stored entry.
        val sp = RuntimeEnvironment.getApplication().getSharedPreferences("nameOfAlbumVideo", 0)
        // Seeds a past-date entry that the launch must drop.
        SPUtils.getInstance("nameOfAlbumVideo").put("20000101", "林.mp4")
        val host = AppHost().launch(VideoEveryDayActivity::class.java)
        val first = host.foreground as VideoEveryDayActivity
        host.ready { first.player }
        // Only today's pick is kept.
        assertEquals(listOf(first.videoWordName), sp.all.values.toList())
        // Three fresh hosts launch the activity again, and each must pick the same clip name
        // within the day.
        repeat(3) {
            val again = AppHost().launch(VideoEveryDayActivity::class.java).foreground as VideoEveryDayActivity
            assertEquals(first.videoWordName, again.videoWordName)
        }
    }

    @Test
    fun introClipPlaysFromTheMoreSheet() {
        // The intro clip's raw URI is registered so the VideoView can play it once its surface is
        // created.
        val host = home().playable(raw(R.raw.xiangxingvideo_mengnadisan)).click(R.id.main_more)
        Thread.sleep(1001) // home takes one tap a second (wall clock)
        host.click(R.id.more_xiangxing_web)
        assertTrue(host.foreground is XiangxingWebActivity)
        host.run()
        assertTrue(host.foreground.findViewById<VideoView>(R.id.videoView).isPlaying)
    }

    @Test
    fun threeWordGuessOpensItsClipThatPausesWithTheScreen() {
        val host = AppHost().route("/main/GuessListActivity")
        // Swaps in a three-item list so the order of the play page's words can be checked.
        host.foreground.findViewById<RecyclerView>(R.id.guess_word_list).adapter =
            CGuessAdapter(listOf("把.mp4", "日.mp4", "火.mp4"))
        host.run(100).tap("日")
        val play = host.foreground as GuessPlayActivity
        // The tapped word moves to the front, and the others keep their order.
        assertEquals(listOf("日.mp4", "把.mp4", "火.mp4"), play.words)
        host.ready { play.player }
        host.click(R.id.xiangxing_vide_play)
        assertTrue(play.player!!.isPlaying)
        // Pausing the activity pauses the player; after resume, the play button shows and starts
        // playback again.
        host.controllers.last().pause()
        assertFalse(play.player!!.isPlaying)
        // Back on screen, its play button plays on.
        host.controllers.last().resume()
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.xiangxing_vide_play).visibility)
        host.click(R.id.xiangxing_vide_play)
        assertTrue(play.player!!.isPlaying)
    }
}
