/*
 * Draws a dashed snake path through the visible rows and S-shaped curves between neighbouring row
 * badges. onDraw sets both paint colours on each pass, then draws the snake and then the spine, so
 * the spine lies over the snake. Each row's direction and badge offset come from the parity of its
 * adapter position, and all sizes come from dimension resources. The snake reuses one Path across
 * frames, while each spine segment gets a new Path.
 */
package com.fenritec.main.decor

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenritec.main.R

/**
 * 词表路径装饰：
 * - 行间虚线蛇形路径：偶数行从左向右、奇数行从右向左，绘制在卡片背后；
 * - 相邻编号徽章之间用 Bézier 曲线串联。
 */
class AdventurePathItemDecoration(
    private val resources: Resources,
) : RecyclerView.ItemDecoration() {

    private val spinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.wordlist_path_stroke_width)
        strokeCap = Paint.Cap.ROUND
        pathEffect = dashEffect()
    }

    /**
     * Thinner than the spine, at 90% width, with alpha 255 × 0.72 = 183.6, which truncates to 183.
     */
    private val rowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.wordlist_path_stroke_width) * 0.90f
        strokeCap = Paint.Cap.ROUND
        // 卡片背后略淡
        alpha = (255 * 0.72f).toInt()
        pathEffect = dashEffect()
    }

    private val rowPath = Path()

    /**
     * The badge is taken to sit at the child's left edge, so its centre x is left + badgeRadius.
     */
    private val badgeRadius: Float = resources.getDimension(R.dimen.wordlist_badge_size) / 2f
    private val pathSway: Float = resources.getDimension(R.dimen.wordlist_path_sway)

    /**
     * Each paint gets its own dash instance with phase 0.
     */
    private fun dashEffect() = DashPathEffect(
        floatArrayOf(
            resources.getDimension(R.dimen.wordlist_path_dash_on),
            resources.getDimension(R.dimen.wordlist_path_dash_off),
        ),
        0f,
    )

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val color = ContextCompat.getColor(parent.context, R.color.wordlist_path_dash)
        spinePaint.color = color
        rowPaint.color = color
        // Setting the colour resets alpha, so the fade behind the cards is set again.
        rowPaint.alpha = (255 * 0.72f).toInt()

        drawRowSnake(c, parent)
        drawBadgeSpine(c, parent)
    }

    /** 一笔蛇形连接所有可见行 */
    private fun drawRowSnake(c: Canvas, parent: RecyclerView) {
        if (parent.childCount == 0) return
        // Children are sorted by top so the path follows screen order, and views whose adapter
        // position is NO_POSITION are dropped.
        val sorted = (0 until parent.childCount)
            .map { parent.getChildAt(it) }
            .map { it to parent.getChildAdapterPosition(it) }
            .filter { it.second != RecyclerView.NO_POSITION }
            .sortedBy { it.first.top }
        if (sorted.isEmpty()) return

        rowPath.reset()
        var started = false
        sorted.forEachIndexed { listIndex, (child, adapterPos) ->
            val centerY = child.top + child.height / 2f
            val inset = resources.getDimension(R.dimen.wordlist_path_row_inset)
            val endPad = resources.getDimension(R.dimen.wordlist_path_row_end_inset)
            // Rows narrower than the badge diameter plus both insets are skipped. The next drawn
            // row then joins with a straight lineTo from where the path stopped.
            val leftX = child.left + badgeRadius * 2f + inset
            val rightX = child.right - endPad
            if (rightX <= leftX) return@forEachIndexed

            // Even positions run left to right and odd ones right to left; position 4 starts at
            // leftX and ends at rightX.
            val fromLeft = adapterPos % 2 == 0
            val rowStartX = if (fromLeft) leftX else rightX
            val rowEndX = if (fromLeft) rightX else leftX

            // The first drawn row starts the path; later rows draw a line to their start, closing
            // any gap left after the turn.
            if (!started) {
                rowPath.moveTo(rowStartX, centerY)
                started = true
            } else {
                rowPath.lineTo(rowStartX, centerY)
            }
            // 水平段（带轻微弯曲）
            appendSnakeFlatSegment(rowPath, rowStartX, rowEndX, centerY, fromLeft)

            // 换行 Bézier（除最后一张外）
            if (listIndex < sorted.size - 1) {
                val (nextChild, nextPos) = sorted[listIndex + 1]
                val nextTop = nextChild.top + nextChild.height / 2f
                // The turn runs down the side where this row ends and the next one starts.
                val nextEndAtLeft = nextPos % 2 != 0
                // For position 2 followed by 3, outX is rightX, where row 2 ends and row 3 begins.
                val outX = if (nextEndAtLeft) rightX else leftX
                appendTurnCurve(rowPath, outX, centerY, outX, nextTop)
            }
        }
        // started is false when every row was skipped, so nothing is drawn.
        if (started) c.drawPath(rowPath, rowPaint)
    }

    private fun appendSnakeFlatSegment(
        path: Path,
        startX: Float,
        endX: Float,
        y: Float,
        leftToRight: Boolean,
    ) {
        // The control point sits 0.35 × sway past the middle in the direction of travel; with a
        // sway of 20, it is 7 past the middle.
        val midX = (startX + endX) / 2f
        val sway = if (leftToRight) pathSway else -pathSway
        path.quadTo(midX + sway * 0.35f, y, endX, y)
    }

    /** 从本行末端连到下一行（短曲线） */
    private fun appendTurnCurve(path: Path, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Both control points lie on fromX at 35% and 65% of the drop; from y 100 to 300 they are
        // at 170 and 230.
        val lowerCtrlY = fromY + (toY - fromY) * 0.65f
        path.cubicTo(fromX, fromY + (toY - fromY) * 0.35f, fromX, lowerCtrlY, fromX, toY)
    }

    /**
     * S 形「脊柱」：把相邻两个徽章用一根 Bézier 连起来。
     */
    private fun drawBadgeSpine(c: Canvas, parent: RecyclerView) {
        if (parent.childCount < 2) return
        // Pairs are taken by child index, and the next badge's parity comes from currentPosition +
        // 1.
        for (i in 0 until parent.childCount - 1) {
            val current = parent.getChildAt(i)
            val next = parent.getChildAt(i + 1)
            val currentPosition = parent.getChildAdapterPosition(current)
            if (currentPosition == RecyclerView.NO_POSITION) continue

            val cx1 = badgeCenterX(current, currentPosition)
            val cx2 = badgeCenterX(next, currentPosition + 1)
            // Starting 0.15 radius below one centre and ending 0.15 above the next; pairs where
            // the next is not lower are skipped.
            val cy1 = current.top + current.height / 2f + badgeRadius * 0.15f
            val cy2 = next.top + next.height / 2f - badgeRadius * 0.15f
            if (cy2 <= cy1) continue

            val path = Path().apply {
                moveTo(cx1, cy1)
                // 三阶贝塞尔：两个控制点同处中线高度，连出 S 曲线
                val ctrlY = (cy1 + cy2) / 2f
                // With both control points at mid height, the curve leaves and meets the badges
                // vertically and bends into an S when cx1 and cx2 differ.
                cubicTo(cx1, ctrlY, cx2, ctrlY, cx2, cy2)
            }
            c.drawPath(path, spinePaint)
        }
    }

    private fun badgeCenterX(child: View, adapterPos: Int): Float {
        // With left 0, radius 24 and sway 10, even rows give 34 and odd rows give 14, so
        // neighbouring badges alternate sides.
        val sway = if (adapterPos % 2 == 0) pathSway else -pathSway
        return child.left + badgeRadius + sway
    }

}
