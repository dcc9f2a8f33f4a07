/*
 * Lays out items in a single row or column, sizing each one to ratio times the RecyclerView's
 * inner extent along the scroll axis. Every LayoutParams the base class makes, whether default,
 * copied or inflated, is passed through scaledLayoutParams. smoothScrollToPosition uses a private
 * scroller that aligns the target's start edge when scrolling horizontally.
 */
package com.welnevel.guidetemplate.adapter

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class PeekingLinearLayoutManager : LinearLayoutManager {


    /**
     * Public and mutable, but a new value only affects params made after the change. For example,
     * 0.8 on a 1000 px inner width gives 800 px items, while children that are already laid out
     * keep the size they were given.
     */
    var ratio: Float = 0.95f

    @JvmOverloads
    constructor(context: Context?, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : super(context, orientation, reverseLayout)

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
        // Only the axis of the orientation changes, and the result is truncated: 0.95 on 1048 px
        // gives 995.6, which becomes 995. If the view has no width yet, the item is sized to 0.
        when(orientation){
            RecyclerView.HORIZONTAL -> layoutParams.width  = ((horizontalSpace * ratio)).toInt()
            RecyclerView.VERTICAL -> layoutParams.height = ((verticalSpace * ratio)).toInt()
        }

        return layoutParams
    }


    /**
     * A null recyclerView throws here because of the !! on its context. The state is ignored.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?,
                                        position: Int) {

        val smoothScroller = SnappedSmoothScroller(recyclerView?.context!!)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }


    /**
     * The scroll direction comes from the outer layout manager, and horizontal scrolls stop with
     * the target at the start edge.
     */
    private inner class SnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@PeekingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Padding is subtracted so ratio applies to the area items can occupy.
     */
    private val horizontalSpace: Int
        get() = width - paddingStart - paddingEnd

    private val verticalSpace: Int
        get() = height - paddingTop - paddingBottom

}
