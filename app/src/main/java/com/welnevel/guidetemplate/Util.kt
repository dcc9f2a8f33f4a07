/*
 * Converts dp to px: 8dp at density 2.0 gives 16f.
 */
package com.welnevel.guidetemplate

import android.content.Context

fun Context.pxFromDp(dp: Float): Float {
    return dp * resources.displayMetrics.density
}
