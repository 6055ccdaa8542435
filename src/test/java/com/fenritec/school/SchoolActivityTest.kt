package com.fenritec.school

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.constants.Books
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.host.failingBatchEnds
import com.fenritec.main.activities.MainActivity
import com.fenritec.school.utils.GradeRecord
import download.SchoolFileDownloadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SchoolActivityTest {

    /** Home with the consent already given; [bought] is the purchase a paid order would leave. */
    private fun home(vararg bought: String): AppHost {
        SPUtils.getInstance().put("has_show_private", true)
        if (bought.isNotEmpty()) SPUtils.getInstance().put(Books.spKeyBook, bought.toSet())
        return AppHost().launch(MainActivity::class.java)
    }

    /** Home tile "课本同步", then the course selection. */
    private fun courseSelection(host: AppHost): AppHost =
        host.click(R.id.wordlist).until { host.foreground is SchoolActivity && "第一单元" in host.texts() }

    private fun AppHost.firstCard(id: Int): View =
        foreground.findViewById<RecyclerView>(R.id.rv_units).getChildAt(0).findViewById(id)

    private fun AppHost.charStrip(): RecyclerView? = foreground.findViewById(R.id.rv_char_nav)

    /** Waits until the strip's words are laid out (the adapter is set a frame before). */
    private fun AppHost.learnPage(): AppHost = until(100000) { (charStrip()?.childCount ?: 0) > 0 && dialog() == null }

    private fun AppHost.strokeReady(): AppHost =
        until(100000) { foreground.findViewById<View>(R.id.btn_play_stroke).visibility == View.VISIBLE }

    @Test
    fun boughtUnitStartsLearnPageWithItsWritingWords() {
        val host = courseSelection(home("一年级上"))
        host.firstCard(R.id.row_writing).performClick()
        host.run(100)
        val start = host.firstCard(R.id.btn_start_learn) as TextView
        assertEquals("开始学习", start.text.toString())
        start.performClick()
        host.learnPage()
        // writing words of both chapters of 第一单元 (grade11.json)
        assertEquals(6, host.charStrip()!!.adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("天", "地", "人")))
    }

    @Test
    fun lockedUnitShowsPurchaseDialog() {
        val host = courseSelection(home())
        host.firstCard(R.id.row_recognition).performClick()
        host.run(100)
        val start = host.firstCard(R.id.btn_start_learn) as TextView
        assertEquals("购买解锁", start.text.toString())
        start.performClick()
        host.run(100)
        assertTrue("需要购买" in host.texts())
        assertEquals(null, host.charStrip())
    }

    @Test
    fun gradeAndSemesterTabsSwitchTheUnits() {
        val host = courseSelection(home())
        assertTrue("共 10 字" in host.texts())
        host.click(R.id.tab_grade_2)
        assertTrue("共 3 字" in host.texts())
        host.click(R.id.tab_semester_2)
        assertEquals("grade22", GradeRecord.currentGradeKey)
        host.firstCard(R.id.row_recognition).performClick()
        host.run(100)
        assertTrue("草   花   树" in host.texts())
    }

    @Test
    fun learnPageShowsDownloadedWordFilesStrokeAndVocab() {
        // home "开始学习" with a purchase: straight to the learn page of the recorded unit (天地人)
        val host = home("一年级上").click(R.id.study_main).learnPage()
        host.until(100000) { host.foreground.findViewById<ImageView>(R.id.gif_xiangxing).drawable != null }
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "school/v2/grouped/01.tiandiren")
        assertTrue(File(dir, "tian.gif").length() > 10 && File(dir, "tian.mp3").length() >= 128)
        host.until(100000) { "天空" in host.texts() }
        assertTrue("天地" in host.texts())
        // the stroke-order GIF from the server
        host.strokeReady()
    }

    @Test
    fun trialPreviewEndsInItsDialog() {
        val host = home().click(R.id.study_main).learnPage()
        val strip = host.charStrip()!!
        val last = strip.adapter!!.itemCount - 1
        assertEquals(9, last)
        strip.scrollToPosition(last)
        host.run(100)
        strip.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        val play = host.run(100).foreground.findViewById<View>(R.id.btn_play_gif)
        host.until(100000) { play.visibility == View.VISIBLE }
        assertFalse("试用完毕" in host.texts())
        host.click(R.id.btn_play_gif).until { "试用完毕" in host.texts() }
        // "课程选择" leads to the course selection
        host.dialog()!!.findViewById<View>(android.R.id.button2).performClick()
        host.until { "第一单元" in host.texts() }
        assertEquals(null, host.charStrip())
    }

    @Test
    fun aDownloadBatchWhoseLastTaskFailsStillEnds() {
        home().failingBatchEnds { SchoolFileDownloadListener(it, 1) }
    }

    @Test
    fun strokeReplayBringsItsPlayButtonBack() {
        // the stroke GIF comes through Glide (an Animatable2Compat, not the platform's Animatable2)
        val host = home("一年级上").click(R.id.study_main).learnPage().strokeReady()
        // the host reports the window as gone, so the view keeps the GIF hidden and Glide runs no
        // frames; a device shows it
        host.foreground.findViewById<ImageView>(R.id.gif_stroke).drawable.setVisible(true, false)
        val play = host.foreground.findViewById<View>(R.id.btn_play_stroke)
        play.performClick()
        assertEquals(View.INVISIBLE, play.visibility)
        host.until(100000) { play.visibility == View.VISIBLE }
    }
}
