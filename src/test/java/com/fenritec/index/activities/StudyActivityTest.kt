/*
 * Drives the character-study screen through AppHost. Each test ticks word groups, opens the study
 * route and polls the nested fragments until the page is built. The tests check the tabs and
 * unpacked files, audio and GIF playback, the practice round's tallies and result dialog, how a
 * two-character word is handled, and the failure paths of download and unzip. WordRecord holds the
 * current word and the tallies as shared static state, and the assertions read it directly.
 */
package com.fenritec.index.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.global.GWordStudyIndex
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.common.view.CompleteDialog
import com.fenritec.common.view.ToastCustomRating
import com.fenritec.host.AppHost
import com.fenritec.index.R
import com.fenritec.index.adapters.WordListAdapter
import com.fenritec.index.download.DownLoadListener
import com.fenritec.index.fragments.StudyTopChildFragment
import com.fenritec.index.fragments.StudyTopFragment
import com.fenritec.index.rat.CustomRatIteracyView
import com.fenritec.index.rat.IteracyLeftViewBean
import com.fenritec.index.rat.WordRecord
import com.google.android.material.tabs.TabLayout
import com.liulishuo.filedownloader.FileDownloader
import download.CDownloadStatusLiveData
import download.LZTFileDownloadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import pl.droidsonroids.gif.GifDrawable
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudyActivityTest {

    /** As the word list does: tick groups, then open the study route. */
    private fun study(vararg groups: String): AppHost {
        // GlobalWordData is static state that outlives a single test, so it is cleared before any
        // groups are ticked.
        GlobalWordData.wordList = null
        // Each group label is stored through a new GWordStudyIndex; with no groups given, nothing
        // is ticked.
        groups.forEach { GWordStudyIndex().putSpindex(it) }
        val host = AppHost()
        // The route is opened before any activity exists; run() then picks up the started activity
        // through follow().
        ARouter.getInstance().build("/index/StudyActivity").navigation()
        host.run(100)
        assertTrue(host.foreground is StudyActivity)
        return host
    }

    /**
     * Walks from the nav host to its first child fragment, then to the fragment in
     * fragment_container. Any missing step yields null, so until() can poll it while the page is
     * still loading.
     */
    private fun AppHost.top(): StudyTopFragment? = foreground.let { it as StudyActivity }.supportFragmentManager
        .primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()
        ?.childFragmentManager?.findFragmentById(R.id.fragment_container) as StudyTopFragment?

    private fun Fragment.shown(id: Int) = view?.findViewById<View>(id)?.visibility == View.VISIBLE

    /** The words of the practice's rats that are shown. */
    private fun AppHost.ratWords() = listOf(R.id.ratid0, R.id.ratid1, R.id.ratid2, R.id.ratid3, R.id.ratid4)
        .map { foreground.findViewById<View>(it).findViewById<TextView>(R.id.iv_text_word) }
        .filter { it.visibility == View.VISIBLE }

    @Test
    fun selectedGroupShowsItsCharactersAfterTheZipAndATabPlaysItsAudio() {
        val host = study("2")
        // Allows up to 30 s of app time, since the group's zip must download and unpack before any
        // page shows its play button.
        host.until(30000) { host.top()?.childFragmentManager?.fragments?.any { it.shown(R.id.im_study_play) } == true }
        val tabs = host.foreground.findViewById<TabLayout>(R.id.words_title_container)
        // Group "2" shows the characters 六 to 十, one per tab.
        assertEquals(listOf("六", "七", "八", "九", "十"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.iv_tab_word).text.toString() })
        val url = WordRecord.wordRecord!!.words!!.wordurl!!
        val dir = File(LZTFileUtils.getAppWorkDataPath(url))
        // The unpacked directory must hold 10 files, and the downloaded zip must be gone
        // afterwards.
        assertEquals(10, dir.list()!!.size)
        assertTrue(!File(LZTFileUtils.getDownloadSavePath(url)).exists())

        tabs.getTabAt(1)!!.select()
        host.run(300)
        // Index 1 is the second tab's word, 七; its audio is the .so1 file in the unpacked
        // directory.
        val audio = "$dir/${LZTFileUtils.parseWordName(dir.path, 1)}.so1"
        // Registered before the tap, so the MediaPlayer the page creates can start and is recorded
        // in host.players.
        host.playable(audio)
        val page = host.top()!!.childFragmentManager.fragments.filterIsInstance<StudyTopChildFragment>().first { it.word == "七" }
        page.requireView().findViewById<View>(R.id.im_study_play).performClick()
        host.run(200)
        // The tap must play exactly that file and leave the player STARTED, with the background
        // GIF animating alongside.
        assertEquals(DataSource.toDataSource(audio), host.players.last().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, host.players.last().state)
        assertTrue((page.requireView().findViewById<android.widget.ImageView>(R.id.bg_image).drawable as GifDrawable).isPlaying)
    }

    @Test
    fun withNoGroupTickedTheLastGroupIsShown() {
        val host = study()
        host.until { host.top() != null }
        // With nothing ticked, the last group's five characters appear.
        assertTrue(host.texts().containsAll(listOf("凇", "凈", "凉", "凊", "凋")))
    }

    @Test
    fun practiceRoundCountsRightAndWrongTapsThenResultAndEnvelopeGuide() {
        val host = study("1")
        host.until { host.top() != null }
        host.click(R.id.iv_to_practise)
        // Runs five rounds, each with exactly two rats shown. Only round 0 taps a wrong rat first,
        // so one error is recorded. Every tap gets 1600 ms of app time before the next word.
        repeat(5) { round ->
            val words = host.ratWords()
            assertEquals(2, words.size)
            if (round == 0) {
                words.first { it.text != WordRecord.wordPronounce }.performClick()
                host.run(1600)
            }
            words.first { it.text == WordRecord.wordPronounce }.performClick()
            host.run(1600)
        }
        // Only the first round's word counts as wrong, and the result shows 4, 1 and 80 among its
        // texts.
        assertEquals(setOf("一"), WordRecord.recordClickError)
        assertTrue(host.texts().containsAll(listOf("4", "1", "80")))
        // Confirming the result leads on to the envelope guide.
        host.click(R.id.im_toast_go)
        assertTrue(host.foreground.findViewById<View>(R.id.exercise_guide_back).isShown)
    }

    @Test
    fun aWordOfTwoCharactersFillsTheStripGivesTheOtherAsWrongWordAndARatBuiltInCodeHasItsViews() {
        val host = study("1")
        host.until { host.top() != null }
        // A hand-built two-character word, bound straight through the adapter without any
        // download.
        val bean = IteracyLeftViewBean().apply { words = IteracyWords(1, 1, "日月", null) }
        val adapter = WordListAdapter().apply { data = listOf(bean) }
        val holder = adapter.onCreateViewHolder(FrameLayout(host.foreground), 0).also { adapter.onBindViewHolder(it, 0) }
        // The strip puts one character each into textView1 and textView3 and leaves textView5
        // empty.
        assertEquals(listOf("日", "月", ""), listOf(holder.textView1, holder.textView3, holder.textView5).map { it.text.toString() })
        WordRecord.wordRecord = bean
        // With wordIndex at -1, the pronounced word is the first character. randomSting, tried ten
        // times, must give the other character every time.
        WordRecord.wordIndex = -1
        assertEquals("日", WordRecord.getwordPronounce())
        repeat(10) { assertEquals("月", WordRecord.randomSting()) }
        // Even when built in code rather than inflated from a layout, the rat view must contain
        // its word text.
        assertTrue(CustomRatIteracyView(host.foreground).findViewById<View>(R.id.iv_text_word) != null)
    }

    @Test
    fun theRightRatTappedTwiceBeforeTheNextWordCountsOnce() {
        val host = study("1")
        host.until { host.top() != null }
        host.click(R.id.iv_to_practise)
        val right = host.ratWords().first { it.text == WordRecord.wordPronounce }
        val before = WordRecord.rightTotal
        // The second tap comes 100 ms after the first, while the same word is still showing;
        // together the two taps raise rightTotal by exactly one.
        right.performClick()
        host.run(100)
        right.performClick()
        host.run(1600)
        assertEquals(before + 1, WordRecord.rightTotal)
    }

    @Test
    fun aDownloadThatIsNoZipIsReportedAsFailed() {
        val host = study("1")
        val status = CDownloadStatusLiveData()
        // the server's placeholder GIF stands for a corrupt archive
        FileDownloader.getImpl().create("https://read.reader-app.example/placeholder.gif")
            .setListener(LZTFileDownloadListener(status)).start()
        // A GIF is no zip, so the listener must end in "failed"; 30 s of app time allows for the
        // network fetch.
        host.until(30000) { status.downloadStatus.value?.downloadStatus == "failed" }
        val label = TextView(host.foreground).apply { text = "一二三四五 下载中" }
        // DownLoadListener reports its result through the static nameTv, so the label must be set
        // before unzipFile runs.
        DownLoadListener.nameTv = label
        // The archive does not exist, so "解压失败" must appear in the label's text.
        DownLoadListener.unzipFile(File(host.foreground.cacheDir, "none.zip").path, host.foreground.cacheDir.path)
        host.until { label.text.contains("解压失败") }
    }

    @Test
    fun resultDialogAndToastShowTheScoreOfFourWrongAnswers() {
        val host = study("1")
        var confirmed = false
        // The arguments 1, 6 and 4 must render a score of "60"; the listener records that the
        // im_toast_go click reached it.
        CompleteDialog(host.foreground, 1, 6, 4, object : CompleteDialog.onCancelClickListener {
            override fun onClick(view: View?) { confirmed = true }
        }, null).show()
        host.run(100)
        assertEquals("60", host.dialog()!!.findViewById<TextView>(R.id.iv_toast_score).text.toString())
        host.click(R.id.im_toast_go)
        assertTrue(confirmed)
        // The toast, given the same arguments, must show the same score.
        ToastCustomRating.showMyToast(1, 6, 4)
        assertEquals("60", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.iv_toast_score).text.toString())
    }
}
