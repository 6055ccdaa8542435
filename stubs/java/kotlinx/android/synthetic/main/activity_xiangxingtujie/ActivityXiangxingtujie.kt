// Stand-in for the kotlin-android-extensions accessors of layout activity_xiangxingtujie (the compiler plugin
// cannot run under kotlin-maven-plugin): only the views xiangxingtujieActivity uses.
package kotlinx.android.synthetic.main.activity_xiangxingtujie

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.main.R

val Activity.guess_word_list: RecyclerView get() = findViewById(R.id.guess_word_list)
val Activity.guess_biaoti: TextView get() = findViewById(R.id.guess_biaoti)
