/*
 * One test from the my page: the contact screen copies its service number to the clipboard and
 * shows a toast, and after going back the privacy screen opens with its title.
 */
package com.fenritec.my.activities

import android.content.ClipboardManager
import android.content.Context
import com.fenritec.my.R
import com.fenritec.my.activities.MyPages.openMyPage
import com.fenritec.my.activities.MyPages.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {
    @Test
    fun contactCopiesTheServiceNumberAndPrivacyShowsItsPage() {
        val host = openMyPage().click(R.id.im_help_my)
        assertTrue(host.foreground is ContactActivity)
        assertTrue(host.texts().contains("联系我们"))
        host.click(R.id.copyTv)
        val clipboard = host.foreground.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied value is read back as the text of the clipboard's first item.
        assertEquals("示例客服号", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制到粘贴板", toast())
        host.foreground.onBackPressed()
        // The 200 ms of app time let the my page return to the front before the privacy button is
        // looked up in it.
        host.run(200).click(R.id.im_privacy_my)
        assertTrue(host.foreground is PrivateActivity)
        assertTrue(host.texts().contains("隐私政策"))
    }
}
