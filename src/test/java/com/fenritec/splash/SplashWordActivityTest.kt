/*
 * Robolectric tests launch the launcher intent through AppHost and check which activity is in
 * front. The splash shows text and is still up after 2.5 s, then hands over to MainActivity once
 * the word list has loaded into GlobalWordData. The skip button and a VIEW link open home sooner,
 * and the splash's halo stops animating once it closes.
 */
package com.fenritec.splash

import android.content.Intent
import android.net.Uri
import android.view.View
import com.fenritec.common.global.GlobalWordData
import com.fenritec.host.AppHost
import com.fenritec.host.launcherIntent
import com.fenritec.main.activities.MainActivity
import com.fenritec.splash.activities.SplashWordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashWordActivityTest {

    @Test
    fun splashShowsTitleLoadsWordListAndOpensHomeAfterTimer() {
        // Clears the shared static list so the wait below sees this launch's load, not a list left
        // by an earlier test.
        GlobalWordData.wordList = null
        val host = AppHost().launch(launcherIntent())
        assertTrue(host.foreground is SplashWordActivity)
        assertTrue(host.texts().isNotEmpty())
        host.run(2500)
        assertTrue(host.foreground is SplashWordActivity)
        host.until { GlobalWordData.wordList != null }
        host.run(600)
        assertTrue(host.foreground is MainActivity)
        assertEquals(200, GlobalWordData.wordList!!.size)
    }

    @Test
    fun skipOpensHomeOnceAtOnce() {
        val host = AppHost().launch(launcherIntent())
        host.click(R.id.btn_skip)
        assertTrue(host.foreground is MainActivity)
        // 3.5 s lets the splash timer run out after the skip; exactly one MainActivity shows that
        // the timer opened no second home.
        host.run(3500)
        assertEquals(1, host.controllers.count { it.get() is MainActivity })
    }

    @Test
    fun linkGoesStraightToHome() {
        val host = AppHost().launch(launcherIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("xiangxingshizi://open")))
        host.run(100)
        assertTrue(host.foreground is MainActivity)
    }

    @Test
    fun glowStopsOnceTheSplashCloses() {
        val host = AppHost().launch(launcherIntent())
        val halo = host.foreground.findViewById<View>(R.id.splash_halo)
        host.click(R.id.btn_skip)
        // The alpha is read after closing; if it is unchanged 500 ms later, the glow animation no
        // longer runs.
        val alpha = halo.alpha
        host.run(500)
        assertEquals(alpha, halo.alpha)
    }
}
