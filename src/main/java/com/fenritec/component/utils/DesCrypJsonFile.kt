/*
 * Encrypts strings with DES under a key built from Secret and wraps the ciphertext in Base64, and
 * decode reverses that. Each method builds its own key and Cipher on every call, so calls share no
 * cipher state. encode and encodeSafe return null on any failure, while decode lets exceptions
 * reach the caller.
 */
package com.fenritec.component.utils

import com.fenritec.common.utils.ZDLog
import org.apache.commons.io.IOUtils
import org.apache.tomcat.util.codec.binary.Base64
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class DesCrypJsonFile(val Secret: String = "PLACEHOLDER_DES_KEY", val CODE_TYPE: String = "UTF-8") {
    private val TAG = "DesCrypJsonFile"

    fun encode(datasource: String): String? {
        try {
            val random = SecureRandom()
            // Secret is read in the CODE_TYPE charset, and DESKeySpec uses its first 8 bytes as
            // the key. Fewer than 8 bytes makes it throw, which the catch turns into null.
            val passwdByte = Secret.toByteArray(Charset.forName(CODE_TYPE))
            val spec = DESKeySpec(passwdByte)
            val keyFactory = SecretKeyFactory.getInstance("DES") //获取密钥工厂
            val key = keyFactory.generateSecret(spec) //根据spec获得密钥
            val cipher = Cipher.getInstance("DES") //获取cipher的实例
            cipher.init(Cipher.ENCRYPT_MODE, key, random)
            // The plaintext is converted with Kotlin's default UTF-8, not CODE_TYPE. The output is
            // standard Base64 with + and / and = padding.
            val baseData = Base64.encodeBase64(cipher.doFinal(datasource.toByteArray()))
            return IOUtils.toString(baseData, "UTF-8")
        } catch (p: Throwable) {
            p.printStackTrace()
            return null
        }
    }

    @Throws(Exception::class)
    fun decode(src: String?): String {
        val random = SecureRandom()
        val passwdByte = Secret.toByteArray(Charset.forName(CODE_TYPE))
        val spec = DESKeySpec(passwdByte)
        val keyFactory = SecretKeyFactory.getInstance("DES") //获取密钥工厂
        val key = keyFactory.generateSecret(spec) //根据spec获得密钥
        val cipher = Cipher.getInstance("DES") //获取cipher的实例
        cipher.init(Cipher.DECRYPT_MODE, key, random)
        // src must be Base64 of ciphertext made with the same Secret. A different key or damaged
        // input makes doFinal throw, and nothing here catches it.
        val baseData = Base64.decodeBase64(src)
        val cipData = cipher.doFinal(baseData)
        ZDLog.d(TAG, "baseData = " + baseData + "  cipData =" + cipData)
        // Each decode also encrypts two fixed sample strings through encodeSafe, only to write
        // them to the debug log.
        ZDLog.d(
            TAG,
            "test Data 7yi.er.san.si.wu = " + encodeSafe("7yi.er.san.si.wu") + "  6bo.shang.zhong.xia.shi =" + encodeSafe(
                "6bo.shang.zhong.xia.shi"
            )
        )
        return IOUtils.toString(cipData, "UTF-8")
    }

    fun encodeSafe(datasource: String): String? {
        try {
            val random = SecureRandom()
            val passwdByte = Secret.toByteArray(Charset.forName(CODE_TYPE))
            val spec = DESKeySpec(passwdByte)
            val keyFactory = SecretKeyFactory.getInstance("DES") //获取密钥工厂
            val key = keyFactory.generateSecret(spec) //根据spec获得密钥
            val cipher = Cipher.getInstance("DES") //获取cipher的实例
            cipher.init(Cipher.ENCRYPT_MODE, key, random)
            val plantDataBytes = datasource.toByteArray()
            // Uses - and _ in place of + and / and drops the = padding, so for the same input the
            // text differs from what encode returns.
            val baseData = Base64.encodeBase64URLSafe(cipher.doFinal(plantDataBytes))
            return IOUtils.toString(baseData, "UTF-8")
        } catch (p: Throwable) {
            p.printStackTrace()
            return null
        }
    }
}
