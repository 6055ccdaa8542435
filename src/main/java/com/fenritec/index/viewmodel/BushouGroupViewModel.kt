package com.fenritec.index.viewmodel

import androidx.lifecycle.ViewModel

/** The ViewModel PracticeFragment names; it holds nothing. */
class BushouGroupViewModel : ViewModel()
