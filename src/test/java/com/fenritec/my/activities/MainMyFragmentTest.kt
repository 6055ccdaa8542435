/*
 * Tests of account flows on the my page against the sign-in service: registering and logging in, a
 * wrong password, form checks, deleting the account, a session replaced from another device, and
 * forms recreated while a request runs. They check the stored state in SPUtils: after login
 * user_token holds a JWT; after logout it holds "exit" and login_uid is empty. Each test takes a
 * phone number from newPhone(), so accounts from earlier tests do not clash. The MyPages steps are
 * chained, each returning the same AppHost.
 */
package com.fenritec.my.activities

import android.widget.TextView
import com.auth0.android.jwt.JWT
import com.fenritec.common.utils.SPUtils
import com.fenritec.my.R
import com.fenritec.my.activities.MyPages.login
import com.fenritec.my.activities.MyPages.elsewhere
import com.fenritec.my.activities.MyPages.newPhone
import com.fenritec.my.activities.MyPages.openMyPage
import com.fenritec.my.activities.MyPages.register
import com.fenritec.my.activities.MyPages.signedIn
import com.fenritec.my.activities.MyPages.toast
import com.fenritec.my.activities.MyPages.type
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMyFragmentTest {
    /**
     * A getter, so each use fetches the SPUtils instance afresh.
     */
    private val sp get() = SPUtils.getInstance()

    @Test
    fun registerThenLoginStoresTheTokenAndShowsTheLoggedInState() {
        val phone = newPhone()
        val host = openMyPage()
        assertTrue(host.foreground is MainMyActivity)
        assertTrue(host.texts().containsAll(listOf("Happy Learning", "无登录")))
        host.signedIn(phone, "abc123")
        // The token is only decoded to read its claims; nothing here checks its signature.
        val jwt = JWT(sp.getString("user_token"))
        assertEquals(phone, jwt.getClaim("phone").asString())
        // The uid the app stores must equal the login_uid claim carried inside the token.
        assertEquals(jwt.getClaim("login_uid").asString(), sp.getString("login_uid"))
        assertTrue(host.texts().containsAll(listOf(phone, "已登录", "注销账号")))
    }

    @Test
    fun aWrongPasswordIsRefused() {
        val phone = newPhone()
        val host = openMyPage().register(phone, "abc123").login(phone, "wrong1")
        host.until { toast() == "用户名或密码错误，请重新检查" }
        // The login button is still in the front activity, so the refused login stays on the form.
        assertTrue(host.foreground.findViewById<TextView>(R.id.logButton) != null)
    }

    @Test
    fun registerNeedsTheRulesTickedAndMatchingPasswords() {
        val host = openMyPage().click(R.id.person_register).type(R.id.account_phone, newPhone())
            .type(R.id.account_pwd, "abc123").type(R.id.account_confirm, "abc124").click(R.id.regButton)
        // The unticked rules are reported first, before the mismatched passwords abc123 and
        // abc124.
        assertEquals("请阅读并同意，再进行注册", toast())
        host.click(R.id.checkBox).click(R.id.regButton)
        assertEquals("密码不相同，请重新输入", toast())
        // Reading with the default "non_token" shows that no token was stored at all.
        assertEquals("non_token", sp.getString("user_token", "non_token"))
    }

    @Test
    fun deletingTheAccountLogsOut() {
        val host = openMyPage().signedIn(newPhone(), "abc123").click(R.id.person_logout)
        // android.R.id.button1 is the positive button of the confirmation AlertDialog.
        host.click(android.R.id.button1).until { toast() == "注销成功！" }
        assertEquals("exit", sp.getString("user_token"))
        assertEquals("", sp.getString("login_uid"))
        assertTrue(host.texts().contains("无登录"))
    }

    @Test
    fun aSessionReplacedElsewhereIsLoggedOutWithAToast() {
        val phone = newPhone()
        val host = openMyPage().signedIn(phone, "abc123")
        // Signing in on another device replaces this device's session on the service.
        elsewhere("PhoneLogin", phone, "abc123")
        // Opening the help page is what leads the app to write "exit", so the wait starts only
        // after that click.
        host.click(R.id.im_help_my).until { sp.getString("user_token") == "exit" }
        assertTrue(host.foreground is ContactActivity)
        assertEquals("您的账号已在其他设备登录，请重新登录", toast())
        assertEquals("", sp.getString("login_uid"))
    }

    @Test
    fun aDeletionAfterAVisitToTheLoginFormStillLogsOut() {
        val host = openMyPage().signedIn(newPhone(), "abc123").click(R.id.person_logout)
        host.click(android.R.id.button1).until { toast() == "注销成功！" }
        // The page's view is made anew on the way to the forms and back.
        host.signedIn(newPhone(), "abc123").click(R.id.person_logout)
        host.click(android.R.id.button1).until { toast() == "注销成功！" }
        assertEquals("exit", sp.getString("user_token"))
        assertTrue(host.texts().contains("无登录"))
    }

    @Test
    fun registerAndLoginFinishOnAFormRecreatedWhileTheRequestRuns() {
        val phone = newPhone()
        val host = openMyPage()
        // Work given to RxJava's io scheduler waits in this scheduler until triggerActions runs
        // it.
        val held = TestScheduler()
        // Recreates the form as a rotation does. Robolectric's last step (window focus) needs a frame,
        // which the host gives only as app time passes; the new form is shown before that step.
        fun rotate() = try {
            // Recreates the frontmost activity that is not finishing, which is the form just used.
            host.controllers.last { !it.get().isFinishing }.recreate()
        } catch (e: NullPointerException) {
            // Only a NullPointerException thrown from the window-focus step is swallowed; any
            // other fails the test as an IllegalStateException that carries it.
            check(e.stackTrace.any { it.methodName == "windowFocusChanged" }) { e }
        }
        // Installed inside the try so the finally always resets RxJavaPlugins, which would
        // otherwise hold io work for later tests in the same run.
        RxJavaPlugins.setIoSchedulerHandler { held }
        try {
            host.click(R.id.person_register).type(R.id.account_phone, phone).type(R.id.account_pwd, "abc123")
                .type(R.id.account_confirm, "abc123").click(R.id.checkBox).click(R.id.regButton)
            rotate()
            // The request runs only now, after the form was recreated, so the toast shows the
            // result still reaches the app.
            held.triggerActions()
            host.until { toast() == "注册成功！" }
            host.login(phone, "abc123")
            rotate()
            held.triggerActions()
            host.until { toast() == "登陆成功！" }
            // Login stores the phone under user_info_phone as well.
            assertEquals(phone, sp.getString("user_info_phone"))
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
