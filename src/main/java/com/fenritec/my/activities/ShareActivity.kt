/*
 * Shows a share screen with the app version and a share image. Tapping the image opens a share
 * panel for WeChat and WeChat Moments, but only if the WeChat client is installed. setupViews
 * reads word counts from LitePal, sets up the toolbar and version label, then calls initShare to
 * attach the click handler. Every share outcome is reported to umShareListener.
 */
package com.fenritec.my.activities

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.coder.vincent.smart_toast.SmartToast
import com.fenritec.common.api.entry.CommonBean
import com.fenritec.common.api.entry.UnCommonBean
import com.fenritec.common.base.BaseApplication
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.constants.Constant
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.utils.ZDLog
import com.fenritec.my.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.litepal.LitePal

class ShareActivity : BaseCompatActivity<EmptyViewModel>() {
    private var mCommonWordsCount: Int = 0
    private var mUnCommonWordsCount: Int = 0

    override fun getContentLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // Any exception from setting the color is only printed, so the status bar keeps whatever
        // the base class set and the screen still opens.
        try {
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setupViews() {

        // Counts the rows of each word table through LitePal on the calling thread, before any
        // view is bound.
        mCommonWordsCount = LitePal.count(CommonBean::class.java)
        mUnCommonWordsCount = LitePal.count(UnCommonBean::class.java)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).title = "分享"

        // Looks up this app's own package, so the version name and code come from its manifest.
        val packageInfo =
            packageManager.getPackageInfo(BaseApplication.getContext().packageName, 0)
        findViewById<View>(R.id.iv_verison).let {
            textview@ it as TextView
            // For a version name of 1.2 and a version code of 5, the label text ends in :1.2:5.
            it.text = (String.format("象形图解识字:%s:%s", packageInfo.versionName, packageInfo.versionCode))
        }
        initShare()

    }

    private fun initShare() {
        findViewById<View>(R.id.im_shared).let {
            it.setOnClickListener {

                if (isWeixinAvilible(application)) {
                    val web = UMWeb(Constant.SHARE_URL)
                    web.setTitle("每天五分钟 一千五百汉字轻松学")//标题
                    // Inside this lambda, this is the activity, so the thumbnail is built from a
                    // raw resource with the activity as its context.
                    val thumb = UMImage(this, R.raw.ic_umeng_share)
                    web.setThumb(thumb)  //缩略图
                    web.setDescription("我今天花了5分钟学了十个汉字，赶紧和我一起学习吧")//描述
                    // The panel lists only the two WeChat targets, and the result for the chosen
                    // target goes to umShareListener.
                    ShareAction(this)
                        .withText("学汉字，宝爸宝妈都用它")
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).open()
                } else {
                    SmartToast.emotion().errorLong("请安装微信后再分享")
                }

            }
        }


    }


    /**
     * Created along with the activity, so it exists before the click handler passes it to the
     * share action. onStart does nothing, and each other outcome writes a debug log and shows a
     * short toast.
     */
    private val umShareListener = object : UMShareListener {


        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            ZDLog.d(mTag, "分享成功")
            Toast.makeText(this@ShareActivity,  "分享成功", Toast.LENGTH_SHORT).show()

        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ZDLog.d(mTag, "分享错误")
            Toast.makeText(this@ShareActivity, "分享错误", Toast.LENGTH_SHORT).show()

        }

        override fun onCancel(platform: SHARE_MEDIA) {
            ZDLog.d(mTag, "分享取消")

            Toast.makeText(this@ShareActivity, "分享取消", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * 检测微信是否已安装。
     *
     * @param context Context对象。
     * @return boolean，返回true表示已安装微信客户端应用，否则没有安装。
     */

    fun isWeixinAvilible(context: Context): Boolean {
        // Asks the share SDK whether the WeChat client is installed, using this activity as the
        // context, then logs the answer and returns it unchanged.
        val isInstallWeixin = UMShareAPI.get(this@ShareActivity)
            .isInstall(this@ShareActivity, SHARE_MEDIA.WEIXIN)
        ZDLog.d(mTag,"isInstallWeixin =" + isInstallWeixin)
        return isInstallWeixin
    }
}
