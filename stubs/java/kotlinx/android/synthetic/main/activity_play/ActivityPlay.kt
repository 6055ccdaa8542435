// Stand-in for the kotlin-android-extensions accessors of layout activity_play (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views xiangxingtujiePlayActivity uses.
package kotlinx.android.synthetic.main.activity_play

import android.app.Activity
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView
import com.fenritec.main.R

val Activity.videoView: PlayerView get() = findViewById(R.id.videoView)
val Activity.xiangxing_vide_play: View get() = findViewById(R.id.xiangxing_vide_play)
val Activity.vide_error_tips: View get() = findViewById(R.id.vide_error_tips)
val Activity.video_buffer: View get() = findViewById(R.id.video_buffer)
