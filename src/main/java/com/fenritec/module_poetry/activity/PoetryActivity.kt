/*
 * Activity shell for the poem list. It supplies its layout to the base class and, once created,
 * makes the layout's CenteredToolbar the action bar with an up arrow.
 */
package com.fenritec.module_poetry.activity

import android.os.Bundle
import com.fenritec.common.base.BaseCompatActivity
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.view.CenteredToolbar
import com.fenritec.module_poetry.R

/** Route /poetry/PoetryActivity: hosts PoetryFragment, the poem list (declared in its layout). */
class PoetryActivity : BaseCompatActivity<EmptyViewModel>() {
    override fun getContentLayoutId(): Int = R.layout.activity_poetry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because this toolbar is the action bar, its title appears in the centred view.
        setSupportActionBar(findViewById<CenteredToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
