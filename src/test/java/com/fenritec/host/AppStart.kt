package com.fenritec.host

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/**
 * The start command (see README): runs the app in Robolectric from its launcher, or opens the route path
 * or activity class given as -Dstart.target, lets it run, then prints the foreground activity and its
 * texts and saves a screenshot. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val target = System.getProperty("start.target").orEmpty()
        val host = AppHost()
        // Media is the host's part: every source the app plays gets a one-second MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        when {
            target.isEmpty() || target.contains(":") -> host.launch(
                launcherIntent().apply { if (target.isNotEmpty()) { action = Intent.ACTION_VIEW; data = Uri.parse(target) } })
            target.startsWith("/") -> {
                host.launch(launcherIntent()).run(4000)
                ARouter.getInstance().build(target).navigation()
            }
            else -> host.launch(Class.forName(target).asSubclass(android.app.Activity::class.java))
        }
        host.run(System.getProperty("start.ms", "5000").toLong())
        println("Foreground: " + host.foreground.javaClass.name)
        host.texts().forEach { println("  " + it) }
        val shot = File(System.getProperty("start.screenshot", "target/screenshot.png")).absoluteFile
        host.screenshot(shot)
        println("Screenshot: $shot")
    }
}
