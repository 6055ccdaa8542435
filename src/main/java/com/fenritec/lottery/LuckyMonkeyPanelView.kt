package com.fenritec.lottery

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout

/**
 * Lottery panel: eight PanelItemView cells round a 3x3 grid, added clockwise from the top left, so
 * child i is cell i. startGame() moves the focus round the cells; tryToStop(position) slows the
 * focus down and stops it on that cell.
 */
class LuckyMonkeyPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridLayout(context, attrs) {

    private val cells = listOf(0 to 0, 0 to 1, 0 to 2, 1 to 2, 2 to 2, 2 to 1, 2 to 0, 1 to 0).map { (row, col) ->
        PanelItemView(context).also { addView(it, LayoutParams(spec(row), spec(col))) }
    }
    private var current = 0
    private var delay = FAST
    private var stopAt = -1

    private val step = object : Runnable {
        override fun run() {
            cells[current].setFocus(false)
            current = (current + 1) % cells.size
            cells[current].setFocus(true)
            if (stopAt >= 0) {
                if (delay >= SLOW && current == stopAt) return
                delay = minOf(SLOW, delay + 25)
            }
            postDelayed(this, delay)
        }
    }

    init {
        columnCount = 3
        cells[current].setFocus(true)
    }

    fun startGame() {
        removeCallbacks(step)
        delay = FAST
        stopAt = -1
        postDelayed(step, delay)
    }

    fun tryToStop(position: Int) {
        stopAt = position
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val FAST = 50L
        const val SLOW = 300L
    }
}
