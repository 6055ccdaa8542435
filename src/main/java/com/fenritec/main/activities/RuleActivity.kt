/*
 * Shows a web page in a WebView under an action bar with an up arrow and a fixed title. The page
 * address comes from the "url" intent extra.
 */
package com.fenritec.main.activities

import android.webkit.WebView
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.main.R

/**
 * 用户协议：在 WebView 中显示 extra "url"（file:///android_asset/userRule.html）。
 */
class RuleActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.activity_rule

    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "用户协议"
        // Without the extra, the WebView stays empty.
        val url = intent.getStringExtra("url") ?: return
        findViewById<WebView>(R.id.rule_web).loadUrl(url)
    }
}
