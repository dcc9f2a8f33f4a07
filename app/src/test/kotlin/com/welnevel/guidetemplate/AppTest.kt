/*
 * Robolectric base class that the screen tests extend, plus shared extension helpers for driving
 * MainActivity. startApp builds the activity in stages, so a test can change Config or preferences
 * between create and start. It records each controller so stopApp can tear all of them down after
 * every test. The helpers post events, press back or click views, then drain the main looper, so
 * each assertion sees the screen after all posted work has run.
 */
package com.welnevel.guidetemplate

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.base.view.ArticleFragment
import com.welnevel.guidetemplate.base.view.CategoryDetailsFragment
import com.welnevel.guidetemplate.base.view.HomeScreenFragment
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as it starts (MainActivity with the shipped content) and stops it after each
 * test, so that no stopped test's activity stays registered on the EventBus.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Every activity startApp built during the current test, in launch order; one test may start
     * several.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** beforeStart runs once MainActivity is created, before the home screen is built. */
    fun startApp(beforeStart: (MainActivity) -> Unit = {}): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        started += controller
        beforeStart(controller.get())
        controller.start().postCreate(null).resume().visible()
        idle()
        return controller.get()
    }

    @After
    fun stopApp() = started.forEach { it.pause().stop().destroy() }
}

/**
 * Runs every task now queued on the main looper, so fragment transactions and other posted work
 * have finished before the caller checks anything.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * The fragment in R.id.container; !! fails the test when none is there.
 */
val MainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.container)!!

/** What the container shows: "home", "article <id>" or "category <id>". */
val MainActivity.shown: String
    get() = when (val fragment = screen) {
        is HomeScreenFragment -> "home"
        is ArticleFragment -> "article " + fragment.requireArguments().getString("articleId")
        is CategoryDetailsFragment -> "category " + fragment.requireArguments().getString("categoryId")
        else -> fragment.toString()
    }

/** Posts an event as the app's views do, and returns the screen's view once it has been handled. */
fun MainActivity.post(event: Any): View {
    EventBus.getDefault().post(event)
    idle()
    return screen.requireView()
}

fun MainActivity.back() {
    onBackPressed()
    idle()
}

val MainActivity.homeRows: List<View>
    get() = findViewById<LinearLayout>(R.id.categoryScrollView).let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }

fun View.click() {
    performClick()
    idle()
}

/**
 * Works only for positions already laid out; !! fails the test otherwise.
 */
fun RecyclerView.card(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

val RecyclerView.articles get() = (adapter as ArticleAdapter).articleList
