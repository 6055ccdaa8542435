/*
 * Robolectric tests that open the word list from home and check its rows, search, purchase gating,
 * trial preview, the decoration path behind the cards, and GradeAdapter's text colour on
 * rebinding. wordList() reaches the list and waits until its progress view is gone. Rows are
 * fetched through RecyclerView view holders, so row() only reaches positions that are laid out. A
 * word tap leaves its result in SchoolCuratedLearnSession and starts SchoolActivity, which
 * assertOpensCuratedLearning reads back from Robolectric's record of started activities. Ownership
 * is set up by writing a set of book names under Books.spKeyBook before launching.
 */
package com.fenritec.main.fragments

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.constants.Books
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.main.R
import com.fenritec.main.activities.WordlistActivity
import com.fenritec.main.buy.GradeAdapter
import com.fenritec.school.SchoolActivity
import com.fenritec.school.utils.SchoolCuratedLearnSession
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WordListFragmentTest {

    /** From the launcher, past the splash, the home tile 资源词表, until the rows are loaded. */
    private fun wordList(): AppHost {
        // Stored consent lets the skip click reach home without first answering the privacy
        // summary that MainActivityTest checks.
        SPUtils.getInstance().put("has_show_private", true)
        val app = RuntimeEnvironment.getApplication()
        // The launch intent the package manager resolves for this package, as a home screen tap
        // would send; !! fails if the manifest declares no launcher entry.
        val host = AppHost().launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        host.click(com.fenritec.splash.R.id.btn_skip)
        host.click(R.id.main_ziyuan_list)
        assertTrue(host.foreground is WordlistActivity)
        // then one more frame lays the rows out
        return host.until { host.foreground.findViewById<View>(R.id.wordlist_progress).visibility == View.GONE }.run(100)
    }

    /**
     * Looks the list up in whatever activity is in front, so it must be called while
     * WordlistActivity is foreground.
     */
    private fun AppHost.rows() = foreground.findViewById<RecyclerView>(R.id.word_list)

    /** The word tap's route: curated learning in the school screen. */
    private fun assertOpensCuratedLearning() {
        // Takes the intent out of the shadow application's record of started activities; it is
        // null when nothing was started, so the tap must already have led to a start.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SchoolActivity::class.java.name, started.component!!.className)
        // Both extras are read with a default of false, so a missing extra fails the check just
        // like a false one.
        assertTrue(started.getBooleanExtra("directLearn", false) && started.getBooleanExtra("curatedLearn", false))
    }

    /**
     * The !! throws when the position has no holder, for example a row scrolled off screen or not
     * yet laid out.
     */
    private fun AppHost.row(position: Int) = rows().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun rowsFromTheManifestsSearchLockedRowAndTrialPreview() {
        val host = wordList()
        // 81 words of the 12 manifests in groups, 5 a row.
        assertEquals(17, host.rows().adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("1", "天", "地", "人", "你", "我", "2", "金")))
        // Without a purchase the selection box of row 0 is GONE; the purchase test below finds it
        // shown and checkable.
        assertEquals(View.GONE, host.row(0).findViewById<View>(R.id.list_item_index).visibility)
        assertFalse(host.texts().contains(host.foreground.getString(R.string.wordlist_row_select_hint)))

        val search = host.foreground.findViewById<TextInputLayout>(R.id.wordlist_search).editText!!
        search.setText("燕")
        // Filtering does not happen synchronously on setText, so the test polls until the adapter
        // shrinks to one row.
        host.until { host.rows().adapter!!.itemCount == 1 }.run(100)
        // The single match keeps its own row number 8 and its other words such as 扮, so the search
        // keeps whole rows rather than single words.
        assertTrue(host.texts().containsAll(listOf("8", "扮", "燕")))
        // Row 8 lies past the two free rows.
        host.row(0).findViewById<View>(R.id.tv_word_recycle1).performClick()
        host.run(100)
        // A tap on a locked row shows a dialog with the purchase text instead of starting a
        // screen; it is dismissed so the next taps reach the list.
        assertTrue(host.texts().contains("需要购买"))
        host.dialog()!!.dismiss()

        search.setText("")
        // Clearing the query brings back all 17 rows before row 1 is tapped.
        host.until { host.rows().adapter!!.itemCount == 17 }.run(100)
        host.row(1).findViewById<View>(R.id.tv_word_recycle2).performClick()
        // Without a purchase the tap previews the words of rows 1-2, from the tapped 木.
        assertTrue(SchoolCuratedLearnSession.peekTrialPreview())
        // Worked numbers: rows at positions 0 and 1 hold 5 words each, giving 10; the tapped cell
        // is the second of row 1, so the zero-based start is 5 + 1 = 6.
        assertEquals(10, SchoolCuratedLearnSession.peekWords()!!.size)
        assertEquals(6, SchoolCuratedLearnSession.peekStartIndex())
        assertOpensCuratedLearning()
    }

    @Test
    fun withAPurchaseEveryRowIsSelectableAndAWordOpensItsGroup() {
        // Owning this one book is enough for the rows past the two free ones to be selectable in
        // this test.
        SPUtils.getInstance().put(Books.spKeyBook, setOf("一年级上"))
        val host = wordList()
        val row3 = host.row(2)
        // Row 3 lies past the two free rows, yet is drawn at full alpha once the book is owned.
        assertEquals(1f, row3.alpha)
        val box = row3.findViewById<CheckedTextView>(R.id.list_item_index)
        box.performClick()
        assertTrue(box.isChecked)
        // Checking one box updates the count text, here to one selected row.
        assertTrue(host.texts().contains("已选 1 行"))

        row3.findViewById<View>(R.id.tv_word_recycle2).performClick()
        assertFalse(SchoolCuratedLearnSession.peekTrialPreview())
        // With a purchase only the tapped row's five words are loaded, and start index 1 is the
        // second cell that was tapped.
        assertEquals(listOf("小", "船", "月", "星", "坐"), SchoolCuratedLearnSession.peekWords()!!.map { it.wordName })
        assertEquals(1, SchoolCuratedLearnSession.peekStartIndex())
        assertOpensCuratedLearning()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // paths measured as a device draws them
    fun pathRunsFromRowToRowBehindTheCards() {
        val rows = wordList().rows()
        val drawn = mutableListOf<Path>()
        rows.getItemDecorationAt(0).onDraw(object : Canvas() {
            // Each path is copied as it is drawn, since the decoration may go on to change the
            // same Path object after the call.
            override fun drawPath(path: Path, paint: Paint) { drawn += Path(path) }
        }, rows, RecyclerView.State())
        // The first path drawn is taken as the one that snakes through the rows.
        val snake = drawn.first()
        // Each shown row once across, then straight down to the next: no turn to the far side and back.
        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }
        // The vertical distance between the highest and lowest row centres, which is how far the
        // path must drop in total.
        val down = shown.maxOf { it.top + it.height / 2f } - shown.minOf { it.top + it.height / 2f }
        // A path that crosses each row once and drops straight down is no longer than the row
        // widths plus the total drop; for example three 1000 px rows with centres 200 px apart
        // give 3000 + 400 = 3400. Turning back to the far side would exceed it. More than two rows
        // are required so the check sees at least two turns.
        assertTrue(shown.size > 2 && PathMeasure(snake, false).length <= shown.sumOf { it.width } + down)
    }

    @Test
    fun gradeRowRecycledFromTheRedRowIsBlack() {
        val adapter = GradeAdapter()
        // A bare FrameLayout serves as parent so the inflated row gets layout params without any
        // list.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        val name = holder.itemView.findViewById<TextView>(R.id.grade_name)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(Color.RED, name.currentTextColor)
        // The holder first bound to the red position 0 is rebound to position 3, so binding must
        // set black explicitly rather than only setting red.
        adapter.onBindViewHolder(holder, 3)
        assertEquals(Color.BLACK, name.currentTextColor)
    }
}
