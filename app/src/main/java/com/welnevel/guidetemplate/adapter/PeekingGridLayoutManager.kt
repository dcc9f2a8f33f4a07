/*
 * Lays out items in a grid but sizes each one to 95 percent of the RecyclerView's inner extent
 * along the scroll axis. Every LayoutParams the base class makes, whether default, copied or
 * inflated from attributes, passes through scaledLayoutParams before it is returned. Smooth
 * scrolling to a position goes through a private scroller that stops with the target at the start
 * edge when scrolling horizontally.
 */
package com.welnevel.guidetemplate.adapter

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class PeekingGridLayoutManager : GridLayoutManager {


    private val ratio = 0.95f

    @JvmOverloads
    constructor(context: Context?, spanCount: Int, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : super(context, spanCount, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val layoutParams: RecyclerView.LayoutParams = super.generateDefaultLayoutParams()
        return scaledLayoutParams(layoutParams)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val layoutParams: RecyclerView.LayoutParams = super.generateLayoutParams(lp)
        return scaledLayoutParams(layoutParams)
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?):
            RecyclerView.LayoutParams {
        val layoutParams: RecyclerView.LayoutParams = super.generateLayoutParams(c, attrs)
        return scaledLayoutParams(layoutParams)
    }

    // Sizes each item to a fraction of the visible space so the next item peeks in
    private fun scaledLayoutParams(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // Only the dimension along the orientation is replaced. For example, a width of 1080 with
        // 16 px padding on each side gives 1048 * 0.95 = 995.6, truncated to 995. Size is read
        // when the params are made, so before the RecyclerView has a width it is 0 and the item
        // gets 0.
        when(orientation){
            RecyclerView.HORIZONTAL -> layoutParams.width  = ((horizontalSpace * ratio)).toInt()
            RecyclerView.VERTICAL -> layoutParams.height = ((verticalSpace * ratio)).toInt()
        }

        return layoutParams
    }


    /**
     * recyclerView must not be null, because its context is taken with !!. The state argument is
     * not consulted.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?,
                                        position: Int) {

        val smoothScroller = SnappedSmoothScroller(recyclerView?.context!!)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)

    }




    /**
     * Takes the direction toward the target from the outer layout manager. SNAP_TO_START ends a
     * horizontal scroll with the target's start edge at the list's start edge, while vertical
     * snapping keeps the LinearSmoothScroller default.
     */
    private inner class SnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@PeekingGridLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Padding is excluded so the share is taken of the space items can actually occupy.
     */
    private val horizontalSpace: Int
        get() = width - paddingStart - paddingEnd

    private val verticalSpace: Int
        get() = height - paddingTop - paddingBottom

}
