/*
 * Checks level building from GlobalWordData.wordList. Level 1 at LOW takes the order-1 and order-2
 * groups as its targets, has one audio path per character, and draws distractors only from the
 * group outside the level.
 */
package com.fenritec.common.level

import com.fenritec.common.api.entry.IteracyWords
import com.fenritec.common.global.GlobalWordData
import com.fenritec.common.level.CLevelGenerator.GameGrade.LOW
import com.fenritec.common.utils.LZTFileUtils
import com.fenritec.component.utils.DesCrypJsonFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CLevelGeneratorTest {
    private val des = DesCrypJsonFile("DES_KEY_PLACEHOLDER", "UTF-8")

    private fun group(order: Int, word: String, names: String) = IteracyWords(
        order, order, des.encode(word),
        des.encode("https://read.reader-app.example/res/iteracy/word/${des.encodeSafe(names)}.zip"))

    @Test
    fun levelsTakeTwoGroupsInOrderWithAudioAndDistractors() {
        // The groups are listed in descending order, so the checks show that the order field, not
        // list position, decides the grouping.
        GlobalWordData.wordList = listOf(
            group(3, "上下大小人", "shang.xia.da.xiao.ren"),
            group(2, "六七八九十", "liu.qi.ba.jiu.shi"),
            group(1, "一二三四五", "yi.er.san.si.wu"))
        val gen = CLevelGenerator()
        assertTrue(gen.findByWorderInex(1, 2))
        assertFalse(gen.findByWorderInex(1, 3))
        assertTrue(gen.findByWorderInex(2, 3))

        val targets = gen.getRStringList(LOW, 1)
        assertEquals("一二三四五六七八九十".map { it.toString() }, targets)
        val audio = gen.getRAudioStringList(LOW, 1)
        val url = GlobalWordData.wordList!![2].let { des.decode(it.wordurl) }
        // The expected path joins the working folder for the order-1 group's decoded archive
        // address with the safe-encoded first dotted name, "yi", and the .so1 suffix.
        assertEquals(LZTFileUtils.getAppWorkDataPath(url) + "/" + des.encodeSafe("yi") + ".so1", audio[0])
        assertEquals(10, audio.size)

        val wrong = gen.getEStringList(LOW, 1, 2)
        // Twenty distractors drawn from a five-character group means characters repeat.
        assertEquals(20, wrong.size)
        assertTrue(wrong.none { it in targets })
        assertTrue(wrong.all { it in "上下大小人" })
    }
}
