// Stand-in for the kotlin-android-extensions accessors of layout fragment_top_child_study (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views StudyTopChildFragment (StudyTopChildFragment.kt) uses.
package kotlinx.android.synthetic.main.fragment_top_child_study

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.fenritec.index.R

val Fragment.loading_top_progressBar: ProgressBar get() = requireView().findViewById(R.id.loading_top_progressBar)
val Fragment.loading: View get() = requireView().findViewById(R.id.loading)
val Fragment.error: View get() = requireView().findViewById(R.id.error)
val Fragment.bg_image: ImageView get() = requireView().findViewById(R.id.bg_image)
val Fragment.im_study_play: View get() = requireView().findViewById(R.id.im_study_play)
