/*
 * Stand-in for the AppsGeyser SDK, an outside ad and about-dialog service that can't be had here.
 * It holds only what the app calls: it shows no ad, answers that the about dialog is enabled, and
 * shows a plain about dialog with the app's name.
 */
package com.appsgeyser.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/**
 * Keeps one FastTrackAdsController, created with the object and returned on every call.
 */
object AppsgeyserSDK {

    private val fastTrackAdsController = FastTrackAdsController()

    /**
     * Ignores its arguments and does nothing.
     */
    fun takeOff(activity: Activity, widgetId: String, onStartEvent: String, templateVersion: String) {
    }

    /**
     * Calls back at once, on the caller's thread, always with true.
     */
    fun isAboutDialogEnabled(context: Context, callback: (Boolean) -> Unit) {
        callback(true)
    }

    /**
     * Titles the dialog with the app's label from the package manager; OK only dismisses it.
     */
    fun showAboutDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun getFastTrackAdsController(): FastTrackAdsController = fastTrackAdsController

    /**
     * Pause and resume both do nothing.
     */
    fun onPause(context: Context) {
    }

    fun onResume(context: Context) {
    }
}
