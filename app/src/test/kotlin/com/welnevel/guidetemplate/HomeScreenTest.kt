package com.welnevel.guidetemplate

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Test
    fun startShowsHeaderThenRowsInPresenterOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.findViewById<LinearLayout>(R.id.categoryScrollView)
        val kinds = (0 until rows.childCount).map { rowKind(rows.getChildAt(it)) }
        assertEquals(listOf("header", "divider", "random", "divider", "Watering", "divider", "Light", "divider",
            "Soil and pots", "divider", "random", "divider", "Pests"), kinds)
        assertEquals("Houseplant Guide", rows.getChildAt(0).findViewById<TextView>(R.id.title).text)
    }

    private fun rowKind(row: View): String = when {
        row.findViewById<View>(R.id.title) != null -> "header"
        row.findViewById<View>(R.id.line) != null -> "divider"
        row.id == R.id.articleRecyclerView -> "random"
        else -> row.findViewById<TextView>(R.id.name).text.toString()
    }
}
