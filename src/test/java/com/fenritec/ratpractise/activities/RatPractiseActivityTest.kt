/*
 * Robolectric tests of the rat practice game, opened by its router path with a stored level.
 * GameLevelSP holds the highest open level, and the main page sets GlobalWordData.wordList once it
 * has loaded the words. From the level page a slot starts a rat round or a season round (Spring or
 * Autumn) of ten words. playRat and playSeason drive the ten rounds by reading the fragment's
 * public fields rightWordList, playword, isGoOn and listRat, then the results dialog is read
 * through result(). Other tests cover level pages, the puzzle album, a failing download batch,
 * pause and resume, the speaker after the last word, and the puzzle piece animation.
 */
package com.fenritec.ratpractise.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.level.CLevelGenerator
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.host.AppHost
import com.fenritec.host.failingBatchEnds
import com.fenritec.main.activities.MainActivity
import com.fenritec.ratpractise.Am.AmPicturePuzzle
import com.fenritec.ratpractise.R
import com.fenritec.ratpractise.customview.CPractiseRatView
import com.fenritec.ratpractise.customview.SucessFailedDialog
import com.fenritec.ratpractise.fragments.Autumn
import com.fenritec.ratpractise.fragments.AwardFragment
import com.fenritec.ratpractise.fragments.GameBaseFragment
import com.fenritec.ratpractise.fragments.LevelChooseFragment
import com.fenritec.ratpractise.fragments.RatPractiseFragment
import com.fenritec.ratpractise.fragments.Spring
import com.fenritec.ratpractise.level.GameLevelSP
import download.RatLZTFileDownloadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RatPractiseActivityTest {

    /** Opens the game by its route; the main page loads the word list from the stub server. */
    private fun open(level: Int = 1): AppHost {
        // GlobalWordData is a shared static that outlives a single test, so it is cleared before
        // the wait below, which otherwise could be met by a list from an earlier test.
        GlobalWordData.wordList = null
        // The level is stored before the game opens, so the level page reads it.
        GameLevelSP().putLevel(level)
        val host = AppHost()
        ARouterUtil.go(ARouterUtil.Constant.RatPractise.RatPractiseActivity).navigation()
        return host.run(100).until { GlobalWordData.wordList != null }
    }

    /**
     * The nav host's primary navigation fragment is the current game screen; it is null when none
     * is set.
     */
    private fun AppHost.page() = (foreground as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.nav_graph_ratpractise)!!.childFragmentManager.primaryNavigationFragment

    private fun AppHost.text(id: Int) = foreground.findViewById<TextView>(id).text.toString()

    /**
     * Each rat view shows its word in its iv_text_word child.
     */
    private fun CPractiseRatView.word() = findViewById<TextView>(R.id.iv_text_word).text.toString()

    /** A rat round from its level slot (its zips downloaded): in each round of [miss] a wrong rat is tapped first, then the right one. */
    private fun AppHost.playRat(slot: Int, miss: Set<Int>): RatPractiseFragment {
        click(R.id.rat_practise_mainbegin)
        click(slot)
        val game = page() as RatPractiseFragment
        for (round in 0 until 10) {
            // A round is ready when play is on, the fragment's round counter has reached this
            // round, and the rats exist; 20000 ms are allowed for downloads and animations.
            until(20000) { game.isGoOn && game.playword == round && game.listRat.isNotEmpty() }
            val right = game.rightWordList[round]
            // first throws if no rat shows a wrong word, so a missed round needs at least one
            // wrong rat on screen.
            if (round in miss) game.listRat.first { it.word() != right }.performClick()
            game.listRat.first { it.word() == right }.performClick()
        }
        return game
    }

    /**
     * A season round from its level slot (its zips downloaded first): in round 0 the right flower is tapped twice
     * (the second tap lands while it flies), in each round of [miss] a wrong flower is tapped first.
     */
    private fun AppHost.playSeason(slot: Int, miss: Set<Int>, flowers: List<Int>): GameBaseFragment<*> {
        click(R.id.rat_practise_mainbegin)
        click(slot)
        val game = page() as GameBaseFragment<*>
        // Spring and Autumn each keep their own playword, so the lambda casts; any other
        // GameBaseFragment would throw ClassCastException.
        val played = { if (game is Spring) game.playword else (game as Autumn).playword }
        for (round in 0 until 10) {
            until(20000) { game.isGoOn && played() == round }
            // The flower views are looked up again each round, in the order given by flowers.
            val views = flowers.map { foreground.findViewById<TextView>(it) }
            val right = views.first { it.text.toString() == game.rightWordList[round] }
            if (round in miss) views.first { it !== right }.performClick()
            right.performClick()
            // The second tap in round 0 lands while the flower flies; the target count still reads
            // 10 below, so it is not counted again.
            if (round == 0) right.performClick()
        }
        assertEquals("10", text(R.id.target))
        return game
    }

    /**
     * Four texts, in order: level, right count, wrong count, score.
     */
    private fun AppHost.result() = listOf(R.id.rat_practise_bg_level, R.id.tv_right, R.id.tv_wrong,
        R.id.rat_practise_bg_cycle).map { dialog()!!.findViewById<TextView>(it).text.toString() }

    @Test
    fun winningARoundGivesAPieceUnlocksTheNextLevelAndFillsTheAlbum() {
        val host = open()
        val sounds = CLevelGenerator().getRAudioStringList(CLevelGenerator.GameGrade.LOW, 1)
        host.playable(*sounds.toTypedArray())
        val game = host.playRat(R.id.practise_tv_1, miss = setOf(3))
        assertEquals("一二三四五六七八九十".map { it.toString() }, game.rightWordList)
        // each round played its character's sound from the downloaded zips
        assertTrue(sounds.all { s -> File(s).exists() && host.players.any { it.dataSource == DataSource.toDataSource(s) } })
        // 2500 ms let the last round end before the reward button is tapped and the results dialog
        // appears.
        host.run(2500).click(R.id.practise_get).until { host.dialog() is SucessFailedDialog }
        // Worked numbers: one miss in ten gives 9 right and 1 wrong, and the score 90 is 9 × 10;
        // winning level 1 stores level 2.
        assertEquals(listOf("1", "9", "1", "90"), host.result())
        assertEquals(2, GameLevelSP().getLevel())

        host.click(R.id.rat_practise_bg_next).run(300)
        assertTrue(host.page() is LevelChooseFragment)
        assertEquals("2", host.text(R.id.practise_tv_2))
        // Level 2 is now open on the level page, while slot 3 stays empty and locked.
        assertEquals("", host.text(R.id.practise_tv_3))

        host.click(R.id.practise_treasure_box_choose).run(300)
        assertTrue(host.page() is AwardFragment)
        assertEquals(View.VISIBLE, host.foreground.findViewById<View>(R.id.dijia_1).visibility)
        // One won level shows one dijia piece in the album.
        assertEquals(View.INVISIBLE, host.foreground.findViewById<View>(R.id.dijia_2).visibility)
    }

    @Test
    fun twoMissedWordsOfTenScore80AndFail() {
        val host = open()
        // Misses in rounds 0 and 9 leave 8 right; the extra 500 ms let the dialog appear.
        host.playRat(R.id.practise_tv_1, miss = setOf(0, 9)).let { host.run(500) }
        val dialog = host.dialog() as SucessFailedDialog
        assertEquals("80", dialog.findViewById<TextView>(R.id.rat_practise_bg_cycle).text.toString())
        assertEquals("2", dialog.findViewById<TextView>(R.id.tv_wrong).text.toString())
        // A score of 80 fails: the level stays 1, while 90 in the first test won.
        assertEquals(1, GameLevelSP().getLevel())
        assertTrue(host.texts().contains(host.foreground.getString(R.string.game_failed)))

        host.click(R.id.rat_practise_bg_home).run(300)
        assertTrue(host.foreground is MainActivity)
    }

    @Test
    fun aLockedLevelShowsItsNotice() {
        val host = open()
        host.click(R.id.rat_practise_mainbegin).click(R.id.practise_tv_3)
        assertTrue(host.page() is LevelChooseFragment)
        // With level 1 stored, slot 3 is locked: the page stays on the level choice and shows the
        // notice.
        assertTrue(host.texts().contains("关卡待解锁，先闯前路关"))
    }

    @Test
    fun level25ShowsTheFirstPageAllUnlocked() {
        val host = open(25)
        host.click(R.id.rat_practise_mainbegin)
        // The background's tag tells which page of levels is shown.
        assertEquals("dog_bg", host.foreground.findViewById<View>(R.id.choose_bg).tag)
        assertEquals("1", host.text(R.id.practise_tv_1))
        assertEquals("25", host.text(R.id.practise_tv_25))
        host.click(R.id.level_choose_right)
        assertEquals("elephant_puzzle_bg", host.foreground.findViewById<View>(R.id.choose_bg).tag)
        // A page holds 25 levels; with level 25 stored the whole first page is open, and the first
        // slot of the second page, level 26, is empty.
        assertEquals("", host.text(R.id.practise_tv_1))
    }

    @Test
    fun albumShowsOnePiecePerWonLevelAcrossPuzzles() {
        val host = open(14) // 13 levels won: the 12 dijia pieces and one xiaofeixia piece
        host.click(R.id.practise_treasure_box).run(300)
        val shown = { ids: List<Int> -> ids.count { host.foreground.findViewById<View>(it).visibility == View.VISIBLE } }
        assertEquals(12, shown(listOf(R.id.dijia_1, R.id.dijia_2, R.id.dijia_3, R.id.dijia_4, R.id.dijia_5, R.id.dijia_6,
            R.id.dijia_7, R.id.dijia_8, R.id.dijia_9, R.id.dijia_10, R.id.dijia_11, R.id.dijia_12)))
        // The xiaofeixia list is used as it stands; one won level past the dijia set shows one of
        // these pieces.
        assertEquals(1, shown(listOf(R.id.xiaofeixia_1, R.id.xiaofeixia_2, R.id.xiaofeixia_3, R.id.xiaofeixia_5)))
        assertEquals(0, host.foreground.findViewById<GridLayout>(R.id.dijiabeijing).background.alpha)
        // The completed dijia puzzle's background is at alpha 0, the unfinished xiaofeixia one at
        // 255.
        assertEquals(255, host.foreground.findViewById<GridLayout>(R.id.xiaofeixiabeijing).background.alpha)
    }

    @Test
    fun springRoundAtLevel3WithOneMissWinsAndUnlocksLevel4() {
        val host = open(3)
        // The spring round uses four flowers; one miss gives 9 right, 1 wrong and 90, and the
        // level moves from 3 to 4.
        val game = host.playSeason(R.id.practise_tv_3, miss = setOf(5), flowers = listOf(R.id.word1, R.id.word2, R.id.word3, R.id.word4))
        assertTrue(game is Spring)
        assertEquals("山水火木土天云雨风电".map { it.toString() }, game.rightWordList)
        host.run(2500).click(R.id.practise_get).until { host.dialog() is SucessFailedDialog }
        assertEquals(listOf("3", "9", "1", "90"), host.result())
        assertEquals(4, GameLevelSP().getLevel())
    }

    @Test
    fun levels5And100PlayServedGroupsPastTheHandMadeOnes() {
        var host = open(5)
        val rats = host.playRat(R.id.practise_tv_5, miss = emptySet())
        // At level 5 the ten words come from the groups served to the game rather than the
        // hand-made ones.
        assertEquals("丁丂丄丅丆万丈丌不与".map { it.toString() }, rats.rightWordList)
        host.run(2500).click(R.id.practise_get).until { host.dialog() is SucessFailedDialog }
        assertEquals(listOf("5", "10", "0", "100"), host.result())

        host = open(100)
        // Level 100 sits in slot 25 of the fourth page: levels 76 to 100 fill slots 1 to 25, since
        // 100 = 3 × 25 + 25.
        val autumn = host.playSeason(R.id.practise_tv_25, miss = emptySet(), flowers = listOf(R.id.word1, R.id.word2, R.id.word3))
        assertEquals("凂凃凄凅准凇凈凉凊凋".map { it.toString() }, autumn.rightWordList)
        host.run(2500).click(R.id.practise_get).until { host.dialog() is SucessFailedDialog }
        assertEquals(listOf("100", "10", "0", "100"), host.result())
        // Winning level 100 stores 101.
        assertEquals(101, GameLevelSP().getLevel())

        // the level page opens on the last page, all its levels open
        host.click(R.id.rat_practise_bg_next).run(300)
        assertTrue(host.page() is LevelChooseFragment)
        assertEquals("little_bear_rescure", host.foreground.findViewById<View>(R.id.choose_bg).tag)
        assertEquals("100", host.text(R.id.practise_tv_25))
    }

    @Test
    fun autumnRoundAtLevel4WithTwoMissesFails() {
        val host = open(4)
        val game = host.playSeason(R.id.practise_tv_4, miss = setOf(2, 7), flowers = listOf(R.id.word1, R.id.word2, R.id.word3))
        assertTrue(game is Autumn)
        assertEquals("花草鸟马牛虫羊门白心".map { it.toString() }, game.rightWordList)
        host.run(1500).until { host.dialog() is SucessFailedDialog }
        // Two misses give 8 right, 2 wrong and 80, a fail, so the level stays at 4.
        assertEquals(listOf("4", "8", "2", "80"), host.result())
        assertEquals(4, GameLevelSP().getLevel())
    }

    @Test
    fun aDownloadBatchWhoseLastTaskFailsStillEnds() {
        // The rat download listener is built by the lambda for the batch the host's check runs.
        open().failingBatchEnds { RatLZTFileDownloadListener(it, 1) }
    }

    @Test
    fun aPauseBeforeARoundLetsEachGameGoOnAfterTheResume() {
        // The same pause is tried on a rat game (level 1), a spring game (level 3) and an autumn
        // game (level 4).
        for ((level, slot) in listOf(1 to R.id.practise_tv_1, 3 to R.id.practise_tv_3, 4 to R.id.practise_tv_4)) {
            val host = open(level)
            host.click(R.id.rat_practise_mainbegin).click(slot)
            val game = host.page() as GameBaseFragment<*>
            // paused in the half second between the download and the first round, then resumed
            host.until(20000) { game.rightWordList.isNotEmpty() }
            // The last controller is the game's activity; it is paused for 1000 ms of app time and
            // resumed, and play must still start.
            host.controllers.last().pause()
            host.run(1000)
            host.controllers.last().resume()
            host.until { game.isGoOn }
        }
    }

    @Test
    fun theSpeakerAfterTheLastWordOfEachGameDoesNotCrash() {
        // The test passes if no exception is thrown; the rat game's speaker has its own id,
        // rat_volumn, and both season games use volumn.
        open(1).apply { playRat(R.id.practise_tv_1, miss = emptySet()) }.click(R.id.rat_volumn)
        open(3).apply { playSeason(R.id.practise_tv_3, emptySet(), listOf(R.id.word1, R.id.word2, R.id.word3, R.id.word4)) }.click(R.id.volumn)
        open(4).apply { playSeason(R.id.practise_tv_4, emptySet(), listOf(R.id.word1, R.id.word2, R.id.word3)) }.click(R.id.volumn)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the curve's points are real only with native graphics
    fun thePuzzlePieceMovesOntoTheCentreOfItsBackground() {
        val host = open()
        host.click(R.id.rat_practise_mainbegin).click(R.id.practise_tv_1)
        val view = { id: Int -> host.foreground.findViewById<ImageView>(id) }
        val (piece, bg) = view(R.id.practise_pintu_tankuang) to view(R.id.practise_exploe_bg)
        // The animation is built directly on the page's views, with the background's parent as the
        // view it moves in.
        AmPicturePuzzle(bg, piece, view(R.id.practise_get), view(R.id.practise_black_yahei), 1).move(bg.parent as View)
        // 1500 ms of app time let the move finish before positions are read.
        host.run(1500)
        // A view's centre in window coordinates is its location plus half its size, rounded down
        // by integer division.
        val centre = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.let { listOf(it[0] + v.width / 2, it[1] + v.height / 2) } }
        assertEquals(centre(bg), centre(piece))
    }
}
