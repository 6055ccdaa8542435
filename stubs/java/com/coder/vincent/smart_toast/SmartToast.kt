// Stand-in for SmartShow's SmartToast (io.github.vincent-series smart-toast): that library is not
// served by any registry. Only emotion().errorLong(String) is called in this tree; it shows a
// plain long android.widget.Toast. Like the library, it needs no context from its caller: it uses
// the running Application.
package com.coder.vincent.smart_toast

import android.content.Context
import android.widget.Toast

object SmartToast {
    @JvmStatic
    fun emotion() = EmotionToast

    object EmotionToast {
        fun errorLong(message: String) {
            Toast.makeText(application(), message, Toast.LENGTH_LONG).show()
        }
    }

    private fun application(): Context = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as Context
}
