/*
 * Keeps a multi-finger gesture inside the WebView by asking the parent chain to stop intercepting,
 * then passes every event on to the normal WebView handling.
 */
package com.welnevel.guidetemplate.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * The article's WebView. A touch of two or more fingers (pinch zoom) is kept from the scrolling
 * parent; one finger still scrolls the article.
 */
class TouchyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            // parent may be null before attachment, hence ?. — the request holds only until the
            // gesture ends, so each pinch asks again.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
