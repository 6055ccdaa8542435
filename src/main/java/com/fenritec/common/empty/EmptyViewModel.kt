package com.fenritec.common.empty

import androidx.lifecycle.ViewModel

/** ViewModel for screens that keep no state of their own. */
open class EmptyViewModel : ViewModel()
