/*
 * Renders each unit as a card with three learning-type rows that show word counts; tapping a row
 * that has words expands that card, highlights the row, rotates its arrow and fills a scrollable
 * preview with that type's words. Only one card is expanded at a time, because expandedPosition
 * and selectedType live on the adapter and are shared by every holder. A row click updates both
 * fields, calls notifyItemChanged for the new card and the previous one, and onBindViewHolder then
 * redraws the cards from that state. After a card expands, a deferred scroll brings its bottom
 * edge into view. The start button passes the unit name, the current type and the chapter names to
 * onStartLearn.
 */
package com.fenritec.school.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenritec.school.R
import com.fenritec.school.utils.LearningType

/**
 * School Tab 单元卡片 Adapter
 *
 * 对应 item_unit_card.xml，支持：
 * - 三种学习类型（识字、写字、新词），选中行高亮背景（绿/桃/中性）
 * - 点击某列后展开时，下方动态生成该类型对应的 word preview
 * - 统一"开始学习"按钮（未解锁单元显示"购买解锁"）
 * - 选中行的展开箭头旋转
 */
class UnitCardAdapter(
    private val units: List<UnitCardData>,
    private val onStartLearn: (unitName: String, type: LearningType, chapterNames: List<String>) -> Unit
) : RecyclerView.Adapter<UnitCardAdapter.ViewHolder>() {

    /** 当前点击展开的单元位置，-1 表示无展开 */
    private var expandedPosition: Int = -1
    /** 当前选中的学习类型 */
    private var selectedType: LearningType = LearningType.RECOGNITION

    // ======================== 高亮颜色 ========================

    private fun highlightColor(holder: ViewHolder, type: LearningType): Int = ContextCompat.getColor(
        holder.itemView.context,
        when (type) {
            // Only the selected row of the expanded card receives one of these colours; every
            // other row keeps its drawable background.
            LearningType.RECOGNITION -> R.color.school_row_highlight_green
            LearningType.WRITING -> R.color.school_row_highlight_peach
            LearningType.VOCABULARY -> R.color.school_row_highlight_neutral
        }
    )

    // ======================== ViewHolder ========================

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Views are looked up once per holder and reused across binds, so each bind has to reset
        // any visibility, text or rotation that an earlier bind may have changed.
        val tvUnitName: TextView = itemView.findViewById(R.id.tv_unit_name)
        val rowRecognition: View = itemView.findViewById(R.id.row_recognition)
        val tvRecognitionCount: TextView = itemView.findViewById(R.id.tv_recognition_count)
        val ivRecognitionArrow: ImageView = itemView.findViewById(R.id.iv_recognition_arrow)
        val rowWriting: View = itemView.findViewById(R.id.row_writing)
        val tvWritingCount: TextView = itemView.findViewById(R.id.tv_writing_count)
        val ivWritingArrow: ImageView = itemView.findViewById(R.id.iv_writing_arrow)
        val rowVocabulary: View = itemView.findViewById(R.id.row_vocabulary)
        val tvVocabularyCount: TextView = itemView.findViewById(R.id.tv_vocabulary_count)
        val ivVocabularyArrow: ImageView = itemView.findViewById(R.id.iv_vocabulary_arrow)
        val dividerPreview: View = itemView.findViewById(R.id.divider_preview)
        val containerWordPreview: FrameLayout = itemView.findViewById(R.id.container_word_preview)
        val scrollWordPreview: androidx.core.widget.NestedScrollView = itemView.findViewById(R.id.scroll_word_preview)
        val tvWordPreview: TextView = itemView.findViewById(R.id.tv_word_preview)
        // Becomes visible only when the preview text is taller than the scroll viewport, which is
        // checked after layout.
        val viewScrollHint: View = itemView.findViewById(R.id.view_scroll_hint)
        val btnStartLearn: TextView = itemView.findViewById(R.id.btn_start_learn)
        val ivUnitLock: ImageView = itemView.findViewById(R.id.iv_unit_lock)
    }

    // ======================== Lifecycle ========================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_unit_card, parent, false)
        val holder = ViewHolder(view)
        // 触摸 word_preview 时不让 RecyclerView 拦截事件，内容滚到头时再交还
        holder.scrollWordPreview.setOnTouchListener { v, event ->
            when (event.action) {
                // The parent must stop intercepting on the down event, or the vertical list would
                // take over the preview's vertical drags.
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(false)
                MotionEvent.ACTION_MOVE -> {
                    val scrollView = v as androidx.core.widget.NestedScrollView
                    val child = scrollView.getChildAt(0) ?: return@setOnTouchListener false
                    // Example: scrollY 0, height 200 and child 500 make canScrollDown true, so the
                    // parent stays blocked; a child of 150 makes both checks false.
                    val canScrollDown = scrollView.scrollY + scrollView.height < child.height
                    val canScrollUp = scrollView.scrollY > 0
                    // 内容不可滚动（到达顶部或底部），交给父 RecyclerView 处理
                    if (!canScrollDown && !canScrollUp) {
                        scrollView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false // 不消费事件，允许点击和滚动正常工作
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = units[position]
        holder.tvUnitName.text = data.unitName
        // Locked units are still fully bound; they are only dimmed and marked with the lock icon.
        holder.ivUnitLock.visibility = if (data.locked) View.VISIBLE else View.GONE
        holder.itemView.alpha = if (data.locked) 0.72f else 1f

        // 各行数字
        holder.tvRecognitionCount.text = "共 ${data.recognitionWords.size} 字"
        holder.tvWritingCount.text = "共 ${data.writingWords.size} 字"
        holder.tvVocabularyCount.text = "共 ${data.vocabWords.size} 词"

        // 判断当前 position 是否展开
        val isExpanded = position == expandedPosition

        // 判断当前选中类型是否有内容
        val hasContent = getWordsForType(data).isNotEmpty()

        // 箭头状态由 resetRowStyles / highlightSelectedRow 处理

        // 展开区域显示/隐藏
        val showPreview = isExpanded && hasContent
        holder.dividerPreview.visibility = if (showPreview) View.VISIBLE else View.GONE
        holder.containerWordPreview.visibility = if (showPreview) View.VISIBLE else View.GONE
        // hasContent checks the adapter-wide selectedType, so the preview and button appear only
        // when this card is expanded and has words of that type.
        holder.btnStartLearn.visibility = if (showPreview) View.VISIBLE else View.GONE
        // 收起时重置滚动位置，避免复用时保留上次滚动进度
        if (!showPreview) {
            holder.scrollWordPreview.scrollTo(0, 0)
        }

        // 重置行样式
        resetRowStyles(holder)

        // 高亮选中的行 + 显示 word preview
        if (isExpanded) {
            // This must run after resetRowStyles so that the selected row's colour and arrow
            // overwrite the default drawable and rotation.
            highlightSelectedRow(holder)
            val words = getWordsForType(data)
            if (words.isNotEmpty()) {
                // 生词之间用 4 个空格间隔，其他用 3 个空格间隔
                val gap = if (selectedType == LearningType.VOCABULARY) "    " else "   "
                // Example: ["a", "b"] joined with the three-space gap gives "a   b".
                holder.tvWordPreview.text = words.joinToString(gap)
                holder.tvWordPreview.setTextColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.school_text_primary)
                )
                holder.tvWordPreview.textSize = if (selectedType == LearningType.VOCABULARY) 16f else 22f
                // 布局完成后检查内容高度，超过 ScrollView 才显示滚动提示
                holder.scrollWordPreview.post {
                    // Heights are still zero until layout runs, which is why this check is posted
                    // instead of run directly.
                    val contentHeight = holder.tvWordPreview.height
                    val viewportHeight = holder.scrollWordPreview.height
                    holder.viewScrollHint.visibility =
                        if (contentHeight > viewportHeight) View.VISIBLE else View.GONE
                }
            }
        }

        // 点击事件
        holder.rowRecognition.setOnClickListener { onTypeRowClick(holder, LearningType.RECOGNITION) }
        // Listeners are reattached on every bind; onTypeRowClick reads the holder's current
        // adapterPosition instead of the bound position.
        holder.rowWriting.setOnClickListener { onTypeRowClick(holder, LearningType.WRITING) }
        holder.rowVocabulary.setOnClickListener { onTypeRowClick(holder, LearningType.VOCABULARY) }

        // 按钮文字
        if (showPreview) {
            // The label is set only while the button is visible, because it is hidden otherwise.
            if (data.locked) {
                holder.btnStartLearn.text = "购买解锁"
                holder.btnStartLearn.alpha = 0.85f
            } else {
                holder.btnStartLearn.text = "开始学习"
                holder.btnStartLearn.alpha = 1f
            }
        }

        holder.btnStartLearn.setOnClickListener {
            // Locked and unlocked units use the same callback; selectedType is read at click time,
            // while data is the value captured at bind.
            onStartLearn(data.unitName, selectedType, data.chapterNames)
        }
    }

    override fun getItemCount(): Int = units.size

    // ======================== Helpers ========================

    private fun getWordsForType(unit: UnitCardData, type: LearningType = selectedType): List<String> =
        when (type) {
            // The default parameter lets binding use the current selection, while row clicks can
            // test the clicked type before switching to it.
            LearningType.RECOGNITION -> unit.recognitionWords
            LearningType.WRITING -> unit.writingWords
            LearningType.VOCABULARY -> unit.vocabWords
        }

    private fun onTypeRowClick(holder: ViewHolder, type: LearningType) {
        val position = holder.adapterPosition
        // NO_POSITION occurs while the item is being removed or re-laid out; the click is ignored
        // in that case.
        if (position == RecyclerView.NO_POSITION) return
        val unit = units[position]

        // 如果该类型没有内容，不响应点击
        val hasContent = getWordsForType(unit, type).isNotEmpty()
        if (!hasContent) return

        // 安全获取父 RecyclerView
        val rv = holder.itemView.parent as? RecyclerView

        // Saved before any change so that the previously expanded card can be rebound into its
        // collapsed state.
        val oldExpanded = expandedPosition

        // 切换展开/收起
        if (position == oldExpanded && selectedType == type) {
            // 同一行点击 → 收起
            expandedPosition = -1
            // A collapse happens only when both the card and the type match; tapping another row
            // on the same card switches the type and keeps the card open.
            notifyItemChanged(position)
        } else {
            expandedPosition = position
            selectedType = type
            notifyItemChanged(position)
            // Example: card 2 is open and card 5 is tapped, so both are rebound; tapping another
            // type on card 5 rebinds only card 5.
            if (oldExpanded != -1 && oldExpanded != position) {
                notifyItemChanged(oldExpanded)
            }

            // 滚动到合适位置（延迟到 layout pass 后，确保 findViewByPosition 可用）
            if (rv != null) {
                // The nested posts push the measurement past the layout triggered by
                // notifyItemChanged, so the view already has its expanded height; position is the
                // value captured at click time.
                rv.post {
                    rv.post {
                        val lm = rv.layoutManager as? LinearLayoutManager ?: return@post
                        // If the card has scrolled off-screen, no view is returned and no scroll
                        // happens.
                        val expandedView = lm.findViewByPosition(position) ?: return@post
                        val viewBottom = expandedView.top + expandedView.height
                        val rvBottom = rv.height - rv.paddingBottom
                        if (viewBottom > rvBottom) {
                            // Example: a view bottom of 1300 and an rvBottom of 1200 give a delta
                            // of 116, which leaves the card's bottom 16 px above the padded edge.
                            val delta = viewBottom - rvBottom + 16
                            rv.smoothScrollBy(0, delta)
                        }
                    }
                }
            }
        }
    }

    /** 重置行背景色和箭头旋转 */
    private fun resetRowStyles(holder: ViewHolder) {
        // Restores the default drawables and rotations, because a recycled holder may still carry
        // a colour or rotation set by highlightSelectedRow.
        holder.rowRecognition.setBackgroundResource(R.drawable.bg_school_row_recognition)
        holder.rowWriting.setBackgroundResource(R.drawable.bg_school_row_writing)
        holder.rowVocabulary.setBackgroundResource(R.drawable.bg_school_row_vocabulary)
        holder.ivRecognitionArrow.rotation = 0f
        holder.ivWritingArrow.rotation = 0f
        holder.ivVocabularyArrow.rotation = 0f
    }

    /** 高亮当前选中行 */
    private fun highlightSelectedRow(holder: ViewHolder) {
        // Changes only the selected type's row; a rotation of 90 marks it as the expanded one.
        val color = highlightColor(holder, selectedType)
        when (selectedType) {
            LearningType.RECOGNITION -> {
                holder.rowRecognition.setBackgroundColor(color)
                holder.ivRecognitionArrow.rotation = 90f
            }
            LearningType.WRITING -> {
                holder.rowWriting.setBackgroundColor(color)
                holder.ivWritingArrow.rotation = 90f
            }
            LearningType.VOCABULARY -> {
                holder.rowVocabulary.setBackgroundColor(color)
                holder.ivVocabularyArrow.rotation = 90f
            }
        }
    }
}
