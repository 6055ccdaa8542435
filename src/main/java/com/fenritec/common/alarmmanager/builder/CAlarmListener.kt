package com.fenritec.common.alarmmanager.builder

import android.app.Activity
import androidx.lifecycle.LifecycleObserver

/** Observer the study screens add to their lifecycle; no reminder is scheduled, so it reacts to nothing. */
@Suppress("UNUSED_PARAMETER")
class CAlarmListener(activity: Activity) : LifecycleObserver
