// Stand-in for the kotlin-android-extensions accessors of layout fragment_study_top_child (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views StudyTopChildFragment (StudyTopChildFragment.2.kt, another version) uses.
package kotlinx.android.synthetic.main.fragment_study_top_child

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenritec.index.R

val Fragment.gif: ImageView get() = requireView().findViewById(R.id.gif)
val Fragment.tv_content_index: TextView get() = requireView().findViewById(R.id.tv_content_index)
val Fragment.iv_introduce: View get() = requireView().findViewById(R.id.iv_introduce)
