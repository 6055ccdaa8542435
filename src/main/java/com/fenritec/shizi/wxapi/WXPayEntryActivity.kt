/*
 * Receives WeChat Pay results handed back to the app and turns them into broadcasts limited to
 * this app's package. onCreate creates and registers the IWXAPI, then passes the launching intent
 * to handleIntent with this activity as the event handler. onNewIntent does the same for intents
 * delivered to an instance that already exists. The SDK then calls onResp, which maps success,
 * user cancel and common error codes to one of three broadcast actions and closes the activity.
 */
package com.fenritec.shizi.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so the getIntent call below returns the new one instead of
        // the one that launched the activity.
        setIntent(intent)
        api.handleIntent(getIntent(), this)
    }

    override fun onReq(baseReq: BaseReq?) {}

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp == null) {
            Log.e(TAG, "baseResp is null")
            return
        }
        Log.d(TAG,"xiaoming 1111" + baseResp.errStr)
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode)
        // Only pay responses reach finish, so any other response type leaves the activity open.
        // Error codes other than the three below send no broadcast and show no toast, but still
        // finish.
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode){
                //支付成功
                BaseResp.ErrCode.ERR_OK ->{
                    // setPackage restricts delivery to receivers inside this app's own package.
                    sendBroadcast(Intent("com.fenritec.reading.wxapi.pay_success").setPackage(packageName))
                }
                //支付取消
                BaseResp.ErrCode.ERR_USER_CANCEL ->{
                    val toast = Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT);
                    toast.show()
                    sendBroadcast(Intent("com.fenritec.reading.wxapi.pay_cancel").setPackage(packageName))
                }

                // 支付错误
                BaseResp.ErrCode.ERR_COMM ->{
                    val toast = Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT);
                    toast.show()
                    Log.e(TAG, baseResp.errStr + baseResp.transaction + baseResp.openId)
                    sendBroadcast(Intent("com.fenritec.reading.wxapi.pay_error").setPackage(packageName))
                }
            }
            finish()
        }
    }
}
