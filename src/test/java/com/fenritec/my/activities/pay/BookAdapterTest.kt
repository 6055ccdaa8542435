/*
 * Tests of the buy page reached from home: eight books, the login prompt, a WeChat order whose
 * payment result arrives while the order query still reports unpaid, owned marks, and holders
 * rebound to other books. openBuyPage() first installs a package named com.tencent.mm, with the
 * metadata the pay flow reads, in Robolectric's package manager. Ownership lives in SPUtils under
 * Books.spKeyBook as a set of book names, written before launching. buyButton() reads a row's buy
 * text through its view holder.
 */
package com.fenritec.my.activities.pay

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.common.constants.Books
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.main.activities.MainActivity
import com.fenritec.my.R
import com.fenritec.my.activities.BuyActivity
import com.fenritec.my.activities.MainMyActivity
import com.fenritec.my.activities.MyPages
import com.fenritec.my.activities.MyPages.toast
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookAdapterTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Home with WeChat's package present (the home tile opens the buy page only then; its metadata names
     * its pay screen, as WeChat's does), then the buy tile.
     */
    private fun openBuyPage(): AppHost {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI") }
            }
        })
        SPUtils.getInstance().put("has_show_private", true)
        // 300 ms of app time let home settle before the buy tile is clicked.
        val host = AppHost().launch(MainActivity::class.java).run(300).click(com.fenritec.main.R.id.home_orbit_review)
        assertTrue(host.foreground is BuyActivity)
        return host
    }

    /**
     * The !! fails when the position has no laid-out holder.
     */
    private fun AppHost.buyButton(i: Int) = foreground.findViewById<RecyclerView>(R.id.purchase_recycle)
        .findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.book_buy)

    @Test
    fun listsEightBooksAndAsksToLogInFirst() {
        val host = openBuyPage()
        assertEquals(8, host.foreground.findViewById<RecyclerView>(R.id.purchase_recycle).adapter!!.itemCount)
        assertTrue(host.texts().containsAll(listOf("一年级上能力词汇 291字", "¥ 90.00", "推荐")))
        host.buyButton(0).performClick()
        // Without a stored token, a tap shows the login prompt; its lock_buy button leads to the
        // my page.
        assertTrue(host.texts().contains("请先注册/登陆，再进行购买！"))
        host.click(R.id.lock_buy)
        assertTrue(host.foreground is MainMyActivity)
    }

    @Test
    fun anOrderIsPaidInWechatButTheQueryAnswersUnpaidSoNothingIsOwned() {
        // A token from registering through the service is stored directly, so the app counts as
        // signed in without the forms.
        SPUtils.getInstance().put("user_token", MyPages.elsewhere("Register", MyPages.newPhone(), "abc123"))
        val host = openBuyPage()
        host.buyButton(0).performClick()
        // The order goes to the billing stand-in, then through the WeChat SDK to WeChat's pay screen.
        var wechat = shadowOf(app).nextStartedActivity
        var wait = 300
        // Up to 300 tries, each advancing the main looper by 50 ms and sleeping 10 ms of real time
        // so the network work on other threads can finish; at most 15 s of looper time.
        while (wechat == null && wait-- > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            wechat = shadowOf(app).nextStartedActivity
        }
        assertEquals("com.tencent.mm", wechat!!.component!!.packageName)
        // The order id is stored before WeChat is started, and its prefix shows it came from this
        // billing service.
        assertTrue(SPUtils.getInstance().getString("preOrderId").startsWith("stub-order-"))
        // WeChat reports the payment to the app's WXPayEntryActivity, the way it starts it.
        val resp = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it) }
        resp.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // MMessageActV2.send starts the named activity of this app with the bundle, as WeChat
        // would.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.WXPayEntryActivity"
            bundle = resp
        })
        host.run(300)
        assertTrue(host.foreground is BuyActivity)
        // The order query keeps answering unpaid until the app gives up with the timeout toast, so
        // up to 40000 ms are allowed.
        host.until(40000) { toast() == "查询超时，请稍后在订单中查看" }
        // Nothing is owned after the timeout, and the first book still offers "购买".
        assertEquals(emptySet<String>(), SPUtils.getInstance().getStringSet(Books.spKeyBook))
        assertEquals("购买", host.buyButton(0).text.toString())
    }

    @Test
    fun boughtBooksAreMarkedOwned() {
        SPUtils.getInstance().put(Books.spKeyBook, setOf("一年级下"))
        val host = openBuyPage()
        assertEquals("已购买", host.buyButton(0).text.toString())
        // Owning 一年级下 marks positions 0 and 1 as bought while position 2 stays open.
        assertEquals("已购买", host.buyButton(1).text.toString())
        assertEquals("购买", host.buyButton(2).text.toString())
        host.buyButton(1).performClick()
        // Tapping a bought book opens no dialog.
        assertEquals(null, host.dialog())
    }

    @Test
    fun aRecycledHolderShowsTheBookItIsBoundTo() {
        SPUtils.getInstance().put(Books.spKeyBook, setOf("一年级下"))
        val list = openBuyPage().foreground.findViewById<RecyclerView>(R.id.purchase_recycle)
        val wasBought = list.findViewHolderForAdapterPosition(1) as BookAdapter.BookHolder
        val wasOpen = list.findViewHolderForAdapterPosition(2) as BookAdapter.BookHolder
        // Scrolling rebinds each holder to the other's book.
        (list.adapter as BookAdapter).onBindViewHolder(wasBought, 2)
        (list.adapter as BookAdapter).onBindViewHolder(wasOpen, 1)
        // The holder that showed a bought book now offers "购买" with a click listener.
        assertEquals("购买", wasBought.buy.text.toString())
        assertTrue(wasBought.buy.hasOnClickListeners())
        assertEquals("已购买", wasOpen.buy.text.toString())
        // Binding a bought book must remove the listener and leave the button not clickable; the
        // test fails if either remains.
        assertFalse(wasOpen.buy.hasOnClickListeners() || wasOpen.buy.isClickable)
    }
}
