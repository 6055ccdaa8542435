// Stand-in for the kotlin-android-extensions accessors of layout fragment_study_top (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views StudyTopFragment uses.
package kotlinx.android.synthetic.main.fragment_study_top

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenritec.index.R

val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.words_title_container: TabLayout get() = requireView().findViewById(R.id.words_title_container)
