/*
 * One test: the share screen opened from the my page shows a text starting with "象形图解识字:", and
 * tapping share shows the install-WeChat toast, since Robolectric's package manager has no WeChat
 * package here.
 */
package com.fenritec.my.activities

import com.fenritec.my.R
import com.fenritec.my.activities.MyPages.openMyPage
import com.fenritec.my.activities.MyPages.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    @Test
    fun withoutWechatSharingAsksToInstallIt() {
        val host = openMyPage().click(R.id.im_share_my)
        assertTrue(host.foreground is ShareActivity)
        assertTrue(host.texts().any { it.startsWith("象形图解识字:") })
        host.click(R.id.im_shared)
        assertEquals("请安装微信后再分享", toast())
    }
}
