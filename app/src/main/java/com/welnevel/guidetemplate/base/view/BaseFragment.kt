/*
 * Base for the app's MVP fragments. It makes the main activity's background image visible each
 * time a fragment resumes.
 */
package com.welnevel.guidetemplate.base.view

import android.view.View
import android.widget.ImageView

import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.guidetemplate.MainActivity
import com.welnevel.guidetemplate.R

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {
    override fun onResume() {
        super.onResume()

        mainBackgroundVisibility()
    }

    /**
     * Subclasses may override this to change the background. The host activity must be a
     * MainActivity, otherwise the cast throws.
     */
    open fun mainBackgroundVisibility() {
        (activity as MainActivity).findViewById<ImageView>(R.id.backgroundView).visibility = View.VISIBLE
    }
}
