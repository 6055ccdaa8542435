/*
 * Robolectric tests of the exercise module, opened by its router path: a five-question quiz, then
 * a lamp quiz reached through the end and continue screens. answer() finds the choice by its text
 * and taps it, and the parallel marks list maps that slot to its check mark, so a wrong tap can be
 * checked at the right place. destination() reads the current navigation destination of the
 * exercise nav host to tell which screen is showing. Some waits advance app time with run()
 * because screen changes happen after a delay.
 */
package com.fenritec.module_exercises.activities

import android.media.SoundPool
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.fenritec.host.AppHost
import com.fenritec.module_exercises.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExercisesActivityTest {

    /**
     * The two lists must stay in the same left, middle, right order, since a slot index from
     * choices is used to pick the mark.
     */
    private val choices = listOf(R.id.iv_ex_left, R.id.iv_ex_middle, R.id.iv_ex_right)
    private val marks = listOf(R.id.im_ex_left_check, R.id.im_ex_middle_check, R.id.im_ex_right_check)

    private fun AppHost.destination() =
        Navigation.findNavController(foreground, R.id.nav_host_exercise).currentDestination!!.id

    private fun AppHost.texts(ids: List<Int>) = ids.map { foreground.findViewById<TextView>(it).text.toString() }

    /** Taps the choice that is (or is not) [word]; returns its slot. */
    private fun AppHost.answer(word: Char, right: Boolean): Int {
        // With right = true this finds the slot showing word; with right = false, the first slot
        // that does not. indexOfFirst returns -1 when there is none, and the click below then
        // throws.
        val slot = texts(choices).indexOfFirst { (it == word.toString()) == right }
        click(choices[slot])
        return slot
    }

    private fun AppHost.shown(id: Int) = foreground.findViewById<View>(id).visibility == View.VISIBLE

    private fun quiz(): AppHost {
        val host = AppHost().route("/exercises/ExercisesActivity")
        assertTrue(host.foreground is ExercisesActivity)
        // click returns the host, so the helper ends on the quiz's first question.
        return host.click(R.id.exercise_button_start)
    }

    @Test
    fun quizCountsRightAndWrongAndReachesItsEnd() {
        val host = quiz()
        assertEquals(R.id.exercisesFragment, host.destination())
        val slot = host.answer('日', right = false)
        assertTrue(host.shown(marks[slot]))
        // After the wrong tap the question stays, with its right word still among the choices.
        assertTrue("日" in host.texts(choices))
        for (word in "日一上下") {
            host.answer(word, right = true)
            assertTrue(marks.none { host.shown(it) })
        }
        // One wrong and four right taps so far: the wrong one does not advance, so a fifth right
        // answer is still needed.
        assertEquals(R.id.exercisesFragment, host.destination())
        host.answer('旦', right = true)
        // The move to the end screen happens after a delay, so 1500 ms of app time pass before the
        // destination is read.
        host.run(1500)
        assertEquals(R.id.exercisesFragmentEnd, host.destination())
    }

    @Test
    fun lampQuizSoundBackAndRunToItsGuide() {
        val host = quiz()
        for (word in "日一上下旦") host.answer(word, right = true)
        host.run(1500).click(R.id.exercise_continue).click(R.id.light_startButton)
        assertEquals(R.id.lightPlayFragment, host.destination())

        host.click(R.id.im_ex_sound)
        // The nav host's primary navigation fragment is the lamp quiz page in front.
        val fragment = (host.foreground as ExercisesActivity).supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.primaryNavigationFragment!!
        // Reflection reaches the private fields mSoundManager and soundPool by name, so renaming
        // either breaks this test only at run time.
        val manager = fragment.javaClass.getDeclaredField("mSoundManager").apply { isAccessible = true }.get(fragment)!!
        val pool = manager.javaClass.getDeclaredField("soundPool").apply { isAccessible = true }.get(manager) as SoundPool
        // The shadow SoundPool records each resource it played.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.gongji))

        val wrong = host.answer('共', right = false)
        assertTrue(host.shown(marks[wrong]))
        host.click(R.id.im_ex_return)
        // Returning mid-quiz goes back to the lamp start screen instead of ending the quiz.
        assertEquals(R.id.lightFragmentStart, host.destination())

        host.click(R.id.light_startButton)
        // Each right answer is followed by 2100 ms of app time so the lamp page can move on; the
        // slot answer() returns is discarded.
        for (word in "共字美平山") host.answer(word, right = true).also { host.run(2100) }
        assertEquals(R.id.exercisesFragmentGuide, host.destination())
    }
}
