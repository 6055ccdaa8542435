package com.fenritec.host

import android.app.Activity
import android.app.Service
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenritec.common.utils.ARouterUtil
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import download.CDownloadStatusLiveData
import download.ProgressDialogUtil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's part of running the app under Robolectric: starts an activity, lets the main looper and
 * the clock run while background work (network, downloads) goes on, and starts each activity that the
 * app asks for, as the system would. Used by the start command (AppStart) and the tests alike.
 */
class AppHost {
    init {
        // Frames come only as the host lets app time pass; else an endless animation (the splash's)
        // moves the clock on by itself, and timers fire early.
        ShadowChoreographer.setPaused(true)
        decoders()
    }

    /**
     * Media is the host's part: ExoPlayer decodes only with a codec in Robolectric's codec list. Adds
     * pass-through H.264 and AAC decoders (the clips the app streams), as a device has them.
     */
    private fun decoders() {
        for (mime in listOf("video/avc", "audio/mp4a-latm")) {
            val video = mime.startsWith("video")
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            if (video) caps.setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel62 }))
            val name = "host.$mime"
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps.build()).build())
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output ->
                if (video) output.put(input) else input.position(input.limit())
            })
        }
    }

    val controllers = mutableListOf<ActivityController<out Activity>>()
    private val services = mutableMapOf<String, Service>()

    /** The MediaPlayers the app made since [playable] was called. */
    val players = mutableListOf<ShadowMediaPlayer>()

    /**
     * Media is the host's part: Robolectric's MediaPlayer plays a source (path, URL or URI text) only
     * once given its MediaInfo. Lets these sources play for [ms] each, and records the players made.
     */
    fun playable(vararg sources: String, ms: Int = 1000): AppHost {
        sources.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(ms, 0)) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        return this
    }

    val foreground: Activity
        get() = controllers.last { !it.get().isFinishing }.get()

    fun launch(intent: Intent): AppHost {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controllers.add(Robolectric.buildActivity(cls, intent).setup())
        surfaces(controllers.last().get().window.decorView)
        return this
    }

    /** A device creates a shown window's surfaces: tells each SurfaceView's callbacks (a VideoView opens its player then). */
    private fun surfaces(view: View) {
        if (view is SurfaceView) shadowOf(view).fakeSurfaceHolder.let { h -> h.callbacks.toList().forEach { it.surfaceCreated(h) } }
        if (view is ViewGroup) (0 until view.childCount).forEach { surfaces(view.getChildAt(it)) }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): AppHost =
        launch(intent.setClass(RuntimeEnvironment.getApplication(), cls))

    /** Opens a route as the app's own callers do, and lets it run. */
    fun route(path: String): AppHost = also { ARouterUtil.go(path).navigation() }.run()

    /** Lets [ms] of app time pass in small steps, following every activity the app starts. */
    fun run(ms: Long = 500, step: Long = 50): AppHost {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            follow()
            left -= step
        }
        // ARouter starts an activity from its own thread: while every activity is finishing, wait for
        // the next one (real time, the clock stands still).
        var wait = 500
        while (controllers.all { it.get().isFinishing } && wait-- > 0) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            follow()
        }
        return this
    }

    /** Starts the activities and services the app asked for, and lets finished activities go. */
    fun follow() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val s = app.nextStartedService ?: break
            val cls = Class.forName(s.component!!.className).asSubclass(Service::class.java)
            services.getOrPut(cls.name) { Robolectric.buildService(cls, s).create().get() }.onStartCommand(s, 0, 1)
        }
        while (true) {
            val next = app.nextStartedActivity ?: break
            if (next.component == null) continue
            controllers.lastOrNull { !it.get().isFinishing }?.pause()?.stop()
            launch(next)
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Waits, in app time, until [done] holds; fails after [ms]. */
    fun until(ms: Long = 10000, done: () -> Boolean): AppHost {
        var left = ms
        while (!done()) {
            check(left > 0) { "timed out waiting in ${foreground.javaClass.simpleName}" }
            run(100)
            left -= 100
        }
        return this
    }

    /** The newest dialog shown over the foreground activity. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && owner(it.context) === foreground }

    private fun owner(context: android.content.Context): android.content.Context =
        if (context is android.content.ContextWrapper && context !is Activity) owner(context.baseContext) else context

    /** The texts shown: the foreground activity's, then the open dialog's. */
    fun texts(): List<String> =
        texts(foreground.window.decorView) + (dialog()?.window?.decorView?.let { texts(it) } ?: emptyList())

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(id: Int): AppHost {
        val view = dialog()?.findViewById<View>(id) ?: foreground.findViewById<View>(id)
        checkNotNull(view) { "no view ${foreground.resources.getResourceEntryName(id)}" }.performClick()
        return run(100)
    }

    /** Draws the foreground window into a PNG file. */
    fun screenshot(file: File) {
        val root = foreground.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        dialog()?.window?.decorView?.let { d ->
            val canvas = Canvas(bitmap)
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * Runs a batch of one task whose download (a 404) or unzip (a GIF) fails, with the listener that
 * [listener] makes; the batch still ends: "unzip" posted, the progress dialog closed.
 */
fun AppHost.failingBatchEnds(listener: (CDownloadStatusLiveData) -> FileDownloadListener) {
    for (url in listOf("https://read.reader-app.example/res/iteracy/word/none.zip", "https://read.reader-app.example/placeholder.gif")) {
        val status = CDownloadStatusLiveData()
        ProgressDialogUtil.showProgressDialog(foreground)
        FileDownloader.getImpl().create(url).setListener(listener(status)).start()
        until(30000) { status.downloadStatus.value?.downloadStatus == "unzip" }
        assertEquals(null, ProgressDialogUtil.mAlertDialog)
    }
}

/** The intent the launcher starts the app with. */
fun launcherIntent(): Intent =
    RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
