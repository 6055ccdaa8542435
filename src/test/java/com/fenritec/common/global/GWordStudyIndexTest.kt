/*
 * Checks that study groups added through one GWordStudyIndex are seen by a new instance, that
 * findByWorderInex matches them as numbers, and that a removal persists.
 */
package com.fenritec.common.global

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GWordStudyIndexTest {

    @Test
    fun selectedGroupsPersistAndFilterTheStudyList() {
        GWordStudyIndex().apply { putSpindex("3"); putSpindex("12") }
        val again = GWordStudyIndex()
        assertEquals(setOf("3", "12"), again.studyGroups)
        assertTrue(again.findByWorderInex(12))
        assertFalse(again.findByWorderInex(1))
        again.remove("3")
        // find takes the same string form that putSpindex stored.
        assertFalse(GWordStudyIndex().find("3"))
    }
}
