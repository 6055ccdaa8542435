// Stand-in for the kotlin-android-extensions accessors of layout fragment_study (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views StudyIteracyFragment uses.
package kotlinx.android.synthetic.main.fragment_study

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.index.R

val Fragment.study_back: View get() = requireView().findViewById(R.id.study_back)
val Fragment.recyclerViewStudy: RecyclerView get() = requireView().findViewById(R.id.recyclerViewStudy)
val Fragment.iv_to_practise: View get() = requireView().findViewById(R.id.iv_to_practise)
val Fragment.loading: View get() = requireView().findViewById(R.id.loading)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Fragment.error: View get() = requireView().findViewById(R.id.error)
