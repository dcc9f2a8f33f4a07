/*
 * Stand-in for the AppsGeyser SDK's ad controller, an outside ad service that can't be had here:
 * it shows no ad.
 */
package com.appsgeyser.sdk

import android.app.Activity
import android.widget.RelativeLayout

/**
 * Every method ignores its arguments and does nothing, so callers get no fullscreen ad and their
 * container gets no banner.
 */
class FastTrackAdsController {

    fun showFullscreen(type: String, activity: Activity, placementTag: String, showIfReady: Boolean) {
    }

    fun setBannerViewContainer(container: RelativeLayout, activity: Activity, placementTag: String) {
    }
}
