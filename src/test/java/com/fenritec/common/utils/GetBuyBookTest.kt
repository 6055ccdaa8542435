/*
 * Checks the purchase record under Robolectric. Recording "二年级上册" stores the key without its
 * trailing "册". isBuyTheBooK then answers true for that book and for a lower one, and false for
 * higher ones.
 */
package com.fenritec.common.utils

import com.fenritec.common.constants.Books
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetBuyBookTest {

    @Test
    fun aHigherBookUnlocksTheLowerOnesOnly() {
        GetBuyBook.addBuyBooKRecord("二年级上册")
        assertEquals(setOf("二年级上"), SPUtils.getInstance().getStringSet(Books.spKeyBook))
        assertTrue(GetBuyBook.isBuyTheBooK("一年级上"))
        assertTrue(GetBuyBook.isBuyTheBooK("二年级上"))
        assertFalse(GetBuyBook.isBuyTheBooK("二年级下"))
        assertFalse(GetBuyBook.isBuyTheBooK("五年级上"))
        // 886 / 5 is integer division, so maxBookNum must equal 177.
        assertEquals(886 / 5, GetBuyBook.maxBookNum)
    }
}
