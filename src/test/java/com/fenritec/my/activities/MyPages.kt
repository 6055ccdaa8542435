package com.fenritec.my.activities

import android.widget.EditText
import com.fenritec.common.utils.SPUtils
import com.fenritec.host.AppHost
import com.fenritec.main.activities.MainActivity
import com.fenritec.my.R
import org.json.JSONObject
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Steps a user takes on the my page, shared by the tests of this package. */
object MyPages {
    /** A phone number the stand-in has not seen yet (it keeps accounts while it runs). */
    fun newPhone() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Home (consent already given), then the "more" button: the my page. */
    fun openMyPage(): AppHost {
        SPUtils.getInstance().put("has_show_private", true)
        return AppHost().launch(MainActivity::class.java).run(300).click(com.fenritec.main.R.id.more_button)
    }

    fun AppHost.type(id: Int, text: String): AppHost = apply { foreground.findViewById<EditText>(id).setText(text) }

    fun AppHost.register(phone: String, pwd: String): AppHost =
        click(R.id.person_register).type(R.id.account_phone, phone).type(R.id.account_pwd, pwd)
            .type(R.id.account_confirm, pwd).click(R.id.checkBox).click(R.id.regButton)
            .until { toast() == "注册成功！" }

    /** From the my page: 注册, then "已有账号？去登录", then the login form. */
    fun AppHost.login(phone: String, pwd: String): AppHost =
        click(R.id.person_register).click(R.id.go_to_login).type(R.id.account_phone, phone)
            .type(R.id.account_pwd, pwd).click(R.id.checkBox).click(R.id.logButton)

    /** A new account, registered and signed in on this device. */
    fun AppHost.signedIn(phone: String, pwd: String): AppHost =
        register(phone, pwd).login(phone, pwd).until { toast() == "登陆成功！" }

    /** Another device calls the sign-in stand-in ([op] Register or PhoneLogin) with the account; returns its token. */
    fun elsewhere(op: String, phone: String, pwd: String): String {
        val c = URL("https://read.reader-app.example/api/read/user/$op").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(JSONObject().put("phone", phone).put("passwordcode", pwd).toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText()).getString("data")
    }
}
