/*
 * Holds one SoundPool and the sample ids it returned, so play maps a caller's index to a loaded
 * sample; release frees the pool.
 */
package com.fenritec.common.player

import android.content.Context
import android.media.SoundPool
import com.fenritec.common.base.BaseApplication

/** Short effect sounds: init loads raw resources in order, play(i) plays the i-th. */
class SoundPoolManager {

    private var soundPool: SoundPool? = null
    private var loaded = IntArray(0)

    fun init(context: Context?, soundIds: IntArray) {
        // A null context falls back to the application Context.
        val ctx = context ?: BaseApplication.getContext()
        val pool = SoundPool.Builder().setMaxStreams(4).build()
        // loaded[i] is the sample id for soundIds[i]. Loading is asynchronous, so a play right
        // after init may be silent.
        loaded = IntArray(soundIds.size) { pool.load(ctx, soundIds[it], 1) }
        soundPool = pool
    }

    fun play(index: Int) {
        // Out-of-range indexes and a released or not yet created pool are ignored.
        if (index in loaded.indices) soundPool?.play(loaded[index], 1f, 1f, 1, 0, 1f)
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }
}
