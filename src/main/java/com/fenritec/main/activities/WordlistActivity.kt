package com.fenritec.main.activities

import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.main.R

/**
 * 资源词表页：布局中的 WordListFragment 设置工具栏标题。
 */
class WordlistActivity : BaseCompatActivity<EmptyViewModel>() {

    override fun getContentLayoutId(): Int = R.layout.activity_wordlist

    override fun setupViews() {
        // The toolbar is the action bar before the fragment's view is created, so its title shows.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
