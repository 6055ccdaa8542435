/*
 * Robolectric tests that start the app from its launcher intent and pass the splash into
 * MainActivity through AppHost, then check the privacy-summary dialog, the rule page it links to,
 * and the more sheet. Consent lives in SPUtils under the keys has_show_private and rule. home()
 * never clears those keys, so inside the first test each later home() sees what the earlier clicks
 * stored. The last test writes has_show_private itself before launching instead of clicking agree.
 */
package com.fenritec.main.activities

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.host.launcherIntent
import com.fenritec.main.R
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** From the launcher, past the splash (skip), to home. */
    private fun home(): AppHost {
        val host = AppHost().launch(launcherIntent())
        host.click(com.fenritec.splash.R.id.btn_skip)
        // Fails at once if the skip click did not land on home, so later failures are not blamed
        // on the dialog or the sheet.
        assertTrue(host.foreground is MainActivity)
        return host
    }

    /**
     * Reads with a default of false, so a key that was never written counts as not stored.
     */
    private fun flag(key: String) = SPUtils.getInstance().getBoolean(key, false)

    @Test
    fun refusingStoresNothingAgreeingStoresBothFlagsAndTheDialogStaysAway() {
        var host = home()
        assertTrue(host.texts().contains("用户协议和隐私政策概要"))
        host.click(R.id.user_dialog_refuse)
        assertNull(host.dialog())
        // The OR makes the check fail if refusing wrote either key, not only both.
        assertFalse(flag("has_show_private") || flag("rule"))

        // Nothing was stored by refusing, so this fresh launch shows the dialog again and its
        // agree button can be clicked.
        host = home()
        host.click(R.id.user_dialog_agree)
        assertTrue(flag("has_show_private") && flag("rule"))

        host = home()
        assertNull(host.dialog())

        // The next start of the app initialises analytics, without the library's old-share-SDK warning (its toast).
        UMConfigure.isInit = false
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(UMConfigure.isInit)
        // ShadowLog collects android.util.Log calls, so this passes when no UMLog message contains
        // the share-SDK text.
        assertTrue(ShadowLog.getLogsForTag("UMLog").none { it.msg.contains("分享SDK") })
    }

    @Test
    fun userRuleLinkOpensTheRulePage() {
        val host = home()
        val content = host.dialog()!!.findViewById<TextView>(R.id.user_dialog_content)
        val text = content.text as Spanned
        val at = text.indexOf("《用户协议》")
        // The span lookup over [at, at + 1) picks the span covering the link's first character;
        // single() fails if none or several spans cover it.
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(content)
        // Lets the activity started by the span's click come to the foreground before it is cast.
        host.run()
        val page = host.foreground as RuleActivity
        assertTrue(host.texts().contains("用户协议"))
        val web = page.findViewById<WebView>(R.id.rule_web)
        // The shadow records the URL last passed to loadUrl; the next line checks that the asset
        // behind it really holds the heading.
        assertEquals("file:///android_asset/userRule.html", shadowOf(web).lastLoadedUrl)
        assertTrue(page.assets.open("userRule.html").reader().readText().contains("<h2>用户协议</h2>"))
    }

    @Test
    fun moreSheetShowsItsRowAndTheWordListTileOpensTheWordList() {
        SPUtils.getInstance().put("has_show_private", true)
        val host = home()
        host.click(R.id.main_more)
        assertTrue(host.texts().contains("象形动画"))
        // The hub drops a second tap within 1000 ms of wall-clock time.
        Thread.sleep(1001)
        host.click(R.id.main_ziyuan_list)
        assertTrue(host.foreground is WordlistActivity)
        assertTrue(host.texts().contains("资源词表"))
    }
}
