/*
 * Tests of the poetry list and its video player. The first test opens the list by router path,
 * checks the title and row count, taps the first poem and waits for its player to be ready, then
 * launches the player for a name that has no clip and waits for the error tip. The second checks
 * that Data.icons gives each title its own picture and that a clip, once finished, leaves the
 * replay button. Waits allow up to 60000 ms because the clips are loaded from a server.
 */
package com.fenritec.module_poetry.activity

import android.content.Intent
import android.view.View
import com.google.android.exoplayer2.Player
import com.fenritec.host.AppHost
import com.fenritec.module_poetry.R
import com.fenritec.module_poetry.adapters.Data
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoetryActivityTest {

    @Test
    fun poemTapOpensItsPlayer() {
        val host = AppHost().route("/poetry/PoetryActivity")
        assertEquals("思维导图背古诗", (host.foreground as PoetryActivity).supportActionBar!!.title)
        val list = host.foreground.findViewById<RecyclerView>(R.id.poetry_list)
        // The list shows 121 poems.
        assertEquals(121, list.adapter!!.itemCount)
        assertTrue(host.texts().contains("001试听课-咏柳"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.run()
        val play = host.foreground as PoetryPlayActivity
        // The tapped row's name reaches the player only through the Data.argVidePlayName extra.
        assertEquals("001试听课-咏柳", play.intent.getStringExtra(Data.argVidePlayName))
        host.until(60000) { play.player?.playbackState == Player.STATE_READY }

        // a clip the server does not hold shows the error tip
        host.launch(PoetryPlayActivity::class.java, Intent().putExtra(Data.argVidePlayName, "000不存在"))
        host.until(60000) { host.foreground.findViewById<View>(R.id.vide_error_tips).visibility == View.VISIBLE }
    }

    @Test
    fun poemShowsItsOwnPictureAndItsClipEndsOnTheReplayButton() {
        // Data.title and Data.icons are parallel lists, so an index in one must pick the same poem
        // in the other.
        assertEquals(R.drawable.gushi_035, Data.icons[Data.title.indexOf("035寻隐者不遇")])
        // Equal sizes after distinct() mean no drawable is used for two poems.
        assertEquals(Data.icons.size, Data.icons.distinct().size)

        val host = AppHost().launch(PoetryPlayActivity::class.java, Intent().putExtra(Data.argVidePlayName, "001试听课-咏柳"))
        val play = host.foreground as PoetryPlayActivity
        // At the end the player pauses and seeks back, and is READY again.
        host.until(60000) { !play.player!!.playWhenReady && play.player!!.playbackState == Player.STATE_READY }.run(100)
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.xiangxing_vide_play).visibility)
        host.click(R.id.xiangxing_vide_play)
        // isPlaying is true only when the player is ready and set to play, so the tap restarted
        // playback.
        assertTrue(play.player!!.isPlaying)
    }
}
