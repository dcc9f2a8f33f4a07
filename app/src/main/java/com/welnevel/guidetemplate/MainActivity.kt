/*
 * Hosts one fragment container that starts on the home screen and swaps in article or category
 * screens with back-stack entries, driven by EventBus events it receives only between onStart and
 * onStop. URL events launch WebActivity instead, and the fullscreen and about events are passed to
 * the AppsgeyserSDK. Opening an article or category first posts a ShowFullscreenEvent, which this
 * same activity handles, so an ad request goes out before the new screen. Pause and resume are
 * forwarded to the SDK.
 */
package com.welnevel.guidetemplate

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.appsgeyser.sdk.AppsgeyserSDK
import com.welnevel.guidetemplate.base.view.ArticleFragment
import com.welnevel.guidetemplate.base.view.CategoryDetailsFragment
import com.welnevel.guidetemplate.base.view.HomeScreenFragment
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.model.OpenArticleEvent
import com.welnevel.guidetemplate.model.OpenCategoryEvent
import com.welnevel.guidetemplate.model.OpenUrlEvent
import com.welnevel.guidetemplate.model.ShowAboutDialog
import com.welnevel.guidetemplate.model.ShowFullscreenEvent
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, unlike the block below.
        Config.load(this)
        setContentView(R.layout.activity_main)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // A null bundle means a fresh start. On recreation the fragment manager restores the
        // previous fragments itself, so adding the home screen again would stack a duplicate, and
        // takeOff would run twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomeScreenFragment())
                .commit()

            AppsgeyserSDK.takeOff(
                this,
                getString(R.string.widgetID),
                getString(R.string.app_metrica_on_start_event),
                getString(R.string.template_version)
            )
        }
        // Asked on every creation. The callback's answer is stored through Config rather than
        // acted on here.
        AppsgeyserSDK.isAboutDialogEnabled(this) { isShowAbout ->
            Config.setAboutEnabled(this, isShowAbout)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so layout inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openArticle(event: OpenArticleEvent) {
        // Delivered to showFullscreen below with the placement "fullscreen_main" before the
        // article fragment is committed.
        EventBus.getDefault().post(ShowFullscreenEvent("fullscreen_main"))
        val articleFragment = ArticleFragment()

        val args = Bundle()
        args.putString("articleId", event.articleId)
        articleFragment.arguments = args

        // A random suffix gives each article its own back-stack name, e.g. "ArticleFragment" plus
        // a fresh UUID, while categories always reuse one fixed name.
        showFragment(articleFragment, "ArticleFragment" + UUID.randomUUID())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openUrl(event: OpenUrlEvent) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", event.url)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCategory(event: OpenCategoryEvent) {
        EventBus.getDefault().post(ShowFullscreenEvent("fullscreen_main"))
        val categoryFragment = CategoryDetailsFragment()
        val args = Bundle()
        args.putString("categoryId", event.categoryId)
        categoryFragment.arguments = args
        showFragment(categoryFragment, "CategoryDetailsFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFullscreen(event: ShowFullscreenEvent) {
        // The first argument is always "on_start". Only the placement tag comes from the event.
        AppsgeyserSDK.getFastTrackAdsController().showFullscreen("on_start", this, event.placementTag, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAbout(event: ShowAboutDialog) {
        AppsgeyserSDK.showAboutDialog(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back key, popping the last fragment
                // added by showFragment.
                onBackPressed()
                true
            }
            R.id.about_menu -> {
                AppsgeyserSDK.showAboutDialog(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Adds the replacement to the back stack so back returns to the fragment it replaced.
     */
    private fun showFragment(fragment: Fragment, backStackId: String) {
        supportFragmentManager.beginTransaction()
            .addToBackStack(backStackId)

            .replace(R.id.container, fragment)
            .commit()
    }

    private fun showFragmentAnimated(fragment: Fragment, backStackId: String) {
        supportFragmentManager.beginTransaction()
            .addToBackStack(backStackId)
            .setCustomAnimations(R.anim.slide_in,  // enter
                R.anim.slide_out)
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun onPause() {
        super.onPause()
        AppsgeyserSDK.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        AppsgeyserSDK.onResume(this)
        // The banner container is handed to the SDK again on every resume.
        AppsgeyserSDK.getFastTrackAdsController().setBannerViewContainer(
            findViewById<RelativeLayout>(R.id.adView),
            this,
            "main_activity_small"
        )
        // Sent on every resume, including a return from WebActivity. It reaches showFullscreen
        // because registration already happened in onStart.
        EventBus.getDefault().post(ShowFullscreenEvent("fullscreen_onstart"))
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register call in onStart. Events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
}
