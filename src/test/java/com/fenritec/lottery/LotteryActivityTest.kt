/*
 * Drives the lottery screen through AppHost. It opens the route, spins the eight-cell panel and
 * reads which cell is highlighted, then follows a cell into the ad page of the navigation graph.
 * The ad page's ExoPlayer streams a clip whose name is kept per day in the "lottery_Video"
 * preferences. The tests check where the spin stops, that the daily pick is kept, and how the play
 * button behaves across pause and resume.
 */
package com.fenritec.lottery

import android.view.View
import androidx.navigation.Navigation
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LotteryActivityTest {

    private fun lottery(): AppHost {
        val host = AppHost().route("/Lottery/LotteryActivity")
        assertTrue(host.foreground is LotteryActivity)
        return host
    }

    private val AppHost.panel get() = foreground.findViewById<LuckyMonkeyPanelView>(R.id.lucky_panel)

    /**
     * A cell counts as focused when its overlay is GONE; cells 0 to 7 are checked.
     */
    private fun AppHost.focused() =
        (0 until 8).filter { panel.getChildAt(it).findViewById<View>(R.id.overlay).visibility == View.GONE }

    private fun AppHost.destination() =
        Navigation.findNavController(foreground, R.id.lottery_nav_host).currentDestination!!.id

    @Test
    fun spinStopsOnTheDrawnCell() {
        val host = lottery()
        assertEquals(listOf(0), host.focused())
        host.click(R.id.btn_action)
        assertTrue(host.focused().single() != 0)
        // The panel logs the drawn cell as the text after the last '='. After 6 s the spin must
        // rest on that cell, and it must still be there a second later.
        val drawn = ShadowLog.getLogsForTag("LuckyMonkeyPanelView").last().msg.substringAfterLast('=').toInt()
        host.run(6000)
        assertEquals(listOf(drawn), host.focused())
        host.run(1000)
        assertEquals(listOf(drawn), host.focused())
    }

    /** Taps a cell, waits for the ad page's clip and plays it; returns the clip's address. */
    private fun AppHost.visitAd(): String {
        // Cell 5 leads to adFragment, and the player may need up to 60 s of app time to reach
        // READY.
        panel.getChildAt(5).findViewById<View>(R.id.lucky_index).performClick()
        run(100)
        assertEquals(R.id.adFragment, destination())
        // The AdFragment is the primary fragment inside the nav host, which is itself the
        // activity's primary navigation fragment.
        val ad = foreground.let { it as LotteryActivity }.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as AdFragment
        until(60000) { ad.player?.playbackState == Player.STATE_READY }
        assertEquals(View.VISIBLE, foreground.findViewById<View>(R.id.videoView).visibility)
        click(R.id.xiangxing_vide_play)
        assertTrue(ad.player!!.isPlaying)
        // Returns the clip's URI so that two visits can be compared.
        return ad.player!!.currentMediaItem!!.playbackProperties!!.uri.toString()
    }

    @Test
    fun cellOpensAdPageThatPlaysTheDaysClipAndKeepsItForTheDay() {
        val sp = SPUtils.getInstance("lottery_Video")
        // Seeds an entry under a past date key. A visit must remove it and store the pick under
        // today's yyyyMMdd key.
        sp.put("20000101", "众.mp4")
        val host = lottery()
        val clip = host.visitAd()
        // Cutting the stream URL's prefix leaves the clip's file name, which must be one of three.
        val name = clip.removePrefix("https://api.video-host.example/res/video/")
        assertTrue(name in listOf("采.mp4", "众.mp4", "森.mp4"))
        assertEquals(name, sp.getString(SimpleDateFormat("yyyyMMdd").format(Date())))
        assertEquals("none", sp.getString("20000101", "none"))

        host.foreground.onBackPressed()
        host.run()
        assertEquals(R.id.lotteryFragment, host.destination())
        // After going back, a second visit on the same day must stream the same clip.
        assertEquals(clip, host.visitAd())
    }

    @Test
    fun adPlayButtonStaysHiddenWhilePlayingAndComesBackWhenPaused() {
        val host = lottery()
        host.visitAd()
        val ad = (host.foreground as LotteryActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment as AdFragment
        val button = host.foreground.findViewById<View>(R.id.xiangxing_vide_play)
        // Scrubbing back rebuffers; the clip plays on from READY.
        ad.player!!.seekTo(0)
        host.until { ad.player!!.playbackState == Player.STATE_READY }.run(100)
        assertTrue(ad.player!!.isPlaying)
        // While the clip plays, the play button is INVISIBLE. Pausing the activity pauses the
        // player, and resuming shows the button again.
        assertEquals(View.INVISIBLE, button.visibility)
        host.controllers.last().pause()
        assertFalse(ad.player!!.isPlaying)
        host.controllers.last().resume()
        assertEquals(View.VISIBLE, button.visibility)
        host.click(R.id.xiangxing_vide_play)
        assertTrue(ad.player!!.isPlaying)
    }
}
