// Stand-in for LitePal (org.litepal), which no registry serves: initialize(Context) and
// count(Class), over a small SQLite database "litepal.db" whose table holds one row per stored
// model object, keyed by its class name. Nothing in the app stores any, so counts are what the
// database holds (0 on a fresh install).
package org.litepal

import android.content.Context

object LitePal {
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun count(modelClass: Class<*>): Int {
        val ctx = checkNotNull(context) { "LitePal.initialize(context) was not called" }
        val db = ctx.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null)
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS litepal_rows (id INTEGER PRIMARY KEY, class_name TEXT NOT NULL)")
            db.rawQuery("SELECT COUNT(*) FROM litepal_rows WHERE class_name = ?", arrayOf(modelClass.name)).use {
                it.moveToFirst()
                return it.getInt(0)
            }
        } finally {
            db.close()
        }
    }
}
