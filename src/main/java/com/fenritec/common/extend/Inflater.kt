package com.fenritec.common.extend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates a layout for this parent without attaching it (RecyclerView items). */
fun ViewGroup.inflater(@LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, this, false)

@JvmName("inflaterFor")
fun inflater(parent: ViewGroup, @LayoutRes id: Int): View = parent.inflater(id)
