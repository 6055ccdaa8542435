/*
 * Shows a searchable list of rows with an optional row-selection bar. onCreateView wires the
 * RecyclerView, sends each edit of the search field to the adapter's filter, and loads rows on a
 * background thread whose result is posted back to the view. Selection and purchase state are read
 * through SchoolZiyuanRowSelection and SchoolAccessHelper rather than kept here, so onResume and
 * the adapter callback recompute the bar and hint from them. onActivityCreated makes the 《…》 part
 * of one text view a tappable link to a contact screen.
 */
package com.fenritec.main.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.ZDLog
import com.fenritec.main.R
import com.fenritec.main.adapter.ZiyuanWordListAdapter
import com.fenritec.main.decor.AdventurePathItemDecoration
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolLearnSource
import com.fenritec.school.utils.SchoolZiyuanGroupIndex
import com.fenritec.school.utils.SchoolZiyuanRowSelection
import kotlin.concurrent.thread

class WordListFragment : Fragment() {

    /**
     * Shown while rows load and hidden once the posted result arrives.
     */
    var progressBar: ProgressBar? = null
    var adapter: ZiyuanWordListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val appCompatActivity: AppCompatActivity? = activity as? AppCompatActivity

        // 设置标题
        appCompatActivity?.supportActionBar?.apply {
            title = getString(R.string.wordlist_page_title)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            elevation = 0F
        }

        val view: View = inflater.inflate(R.layout.fragment_wordlist, container, false)
        val word_list = view.findViewById<RecyclerView>(R.id.word_list)
        progressBar = view.findViewById(R.id.wordlist_progress)
        // These must be assigned before refreshSelectionHint runs, because it returns early while
        // selectionHint is null.
        selectionBar = view.findViewById(R.id.wordlist_selection_bar)
        selectionHint = view.findViewById(R.id.tv_wordlist_selection_hint)
        clearSelectionBtn = view.findViewById(R.id.btn_clear_row_selection)
        val context = this.context

        // 设置RecyclerView的LayoutManager
        val layoutManager = LinearLayoutManager(context)
        val animator = word_list.itemAnimator
        if (animator is DefaultItemAnimator) {
            // With change animations off, rebinding rows after a selection change redraws them in
            // place instead of cross-fading.
            animator.supportsChangeAnimations = false // 禁用变更动画
        }

        // The adapter starts empty and receives rows later through submitRows. Each time it
        // invokes this callback, the hint is recomputed from the shared selection count.
        adapter = ZiyuanWordListAdapter(emptyList()) {
            refreshSelectionHint()
        }
        word_list.layoutManager = layoutManager
        word_list.adapter = adapter
        // Ensures the list holds only one decoration.
        if (word_list.itemDecorationCount == 0) {
            word_list.addItemDecoration(AdventurePathItemDecoration(resources))
        }

        clearSelectionBtn?.setOnClickListener { clearRowSelection(it) }
        setupSelectionBarVisibility()
        refreshSelectionHint()

        val inputLayout = view.findViewById<TextInputLayout>(R.id.wordlist_search)
        inputLayout.editText?.isFocusable = true
        inputLayout.editText?.isEnabled = true
        inputLayout.editText?.inputType = InputType.TYPE_CLASS_TEXT

        // 添加输入监听器进行过滤
        inputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke passes the whole current text to the filter, not just the changed
                // characters.
                adapter?.filter?.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // 异步加载数据，避免阻塞UI线程
        progressBar?.visibility = View.VISIBLE

        // 在后台线程中加载数据
        val appContext = requireContext().applicationContext
        // If loading throws, the error is logged and an empty list is used, so the progress bar is
        // still hidden and the list is left empty.
        thread(name = "ziyuan-index") {
            val rows = try {
                SchoolZiyuanGroupIndex.loadRows(appContext)
            } catch (e: Exception) {
                ZDLog.e("WordListFragment", "loadRows failed: ${e.message}")
                emptyList()
            }
            // 切换回主线程更新UI
            view.post {
                // Checks that the fragment is still added before it touches its views and adapter.
                if (isAdded) {
                    progressBar?.visibility = View.GONE
                    adapter?.submitRows(rows)
                }
            }
        }
        return view
    }

    private var selectionBar: View? = null
    private var selectionHint: TextView? = null
    private var clearSelectionBtn: TextView? = null

    /**
     * Clears the shared selection and then rebinds every row, since any row may have shown as
     * selected. It then resets the hint and confirms with a toast.
     */
    private fun clearRowSelection(view: View) {
        SchoolZiyuanRowSelection.clear()
        adapter?.notifyDataSetChanged()
        refreshSelectionHint()
        Toast.makeText(requireContext(), R.string.wordlist_rows_cleared, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        // Selection and purchase state live outside this fragment, so the bar, the hint and the
        // rows are refreshed each time the screen returns.
        setupSelectionBarVisibility()
        refreshSelectionHint()
        adapter?.notifyDataSetChanged()
    }

    private fun setupSelectionBarVisibility() {
        val hasAnyPurchase = SchoolAccessHelper.hasAnyPurchase()
        selectionBar?.visibility = if (hasAnyPurchase) View.VISIBLE else View.GONE
    }

    private fun refreshSelectionHint() {
        val selectionHint = selectionHint ?: return
        // Without a purchase the bar is hidden and the hint text is left unchanged.
        if (!SchoolAccessHelper.hasAnyPurchase()) return
        val n = SchoolZiyuanRowSelection.selectedCount()
        // Both n > 0 branches give the same string. For example, n = 3 formats the selected-count
        // text with 3, and n = 0 shows the select hint.
        selectionHint.text = when {
            n > 0 && SchoolLearnSource.isZiyuanRows() ->
                getString(R.string.wordlist_row_selected_count, n)
            n > 0 -> getString(R.string.wordlist_row_selected_count, n)
            else -> getString(R.string.wordlist_row_select_hint)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        super.onActivityCreated(savedInstanceState)
        val tv = view!!.findViewById<TextView>(R.id.tv_to_weixin1)
        val text1 = tv.text
        val firstIndex = text1.indexOf("《")
        // With the text "see 《X》 now", firstIndex is 4 and secondIndex is 7, which covers both
        // brackets. If 》 is missing, indexOf gives -1, so secondIndex becomes 0 and the check
        // below returns.
        val secondIndex = text1.indexOf("》") + 1
        if (firstIndex < 0 || secondIndex <= firstIndex) return
        ZDLog.d("WordListFragment", "firstIndex=$firstIndex secondIndex=$secondIndex")
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(text1)
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        view!!.findViewById<TextView>(R.id.tv_to_weixin1).movementMethod = LinkMovementMethod.getInstance()
        // 设置点击监听器
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouterUtil.go("/my/contact_activity").navigation()
            }
        }, firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colours the same range so the link stands out.
        stringBuilder.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.spanlink)),
            firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view!!.findViewById<TextView>(R.id.tv_to_weixin1).text = stringBuilder
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle.
         */
        fun newInstance(): WordListFragment {
            return WordListFragment()
        }
    }
}
