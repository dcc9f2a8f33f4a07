/*
 * Turns any fling into a move of exactly one column, forward or back, kept within the grid.
 */
package com.welnevel.guidetemplate.base

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal grid of spanCount rows one column at a time. The grid lays its items out
 * column by column, so column c starts at position c * spanCount.
 */
class PagerSnapHelperGrid(private val spanCount: Int) : PagerSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val column = layoutManager.getPosition(snapView) / spanCount
        val forward = if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        val lastColumn = (layoutManager.itemCount - 1) / spanCount
        // With spanCount 3 and 7 items, lastColumn is (7 - 1) / 3 = 2; a forward fling from
        // position 4 (column 1) returns 6, and another stays at 6.
        return (if (forward) column + 1 else column - 1).coerceIn(0, lastColumn) * spanCount
    }
}
