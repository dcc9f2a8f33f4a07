/*
 * Checks the category screen reached by posting OpenCategoryEvent. It covers the title, the header
 * image, and the article list or the empty view. It also covers navigation by card, back and the
 * up arrow, the image-mode about item and toolbar tinting, and CategoryAdapter driven by hand.
 */
package com.welnevel.guidetemplate

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.adapter.ArticleViewType
import com.welnevel.guidetemplate.adapter.CategoryAdapter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Category
import com.welnevel.guidetemplate.model.OpenCategoryEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CategoryScreenTest : AppTest() {

    private fun MainActivity.openCategory(categoryId: String) = post(OpenCategoryEvent(categoryId))

    @Test
    fun categoryScreenShowsTheCategoryOrItsEmptyView() {
        val activity = startApp()
        val view = activity.openCategory("watering")
        // The action bar shows the category name as stored, not upper-cased as on article cards.
        assertEquals("Watering", activity.supportActionBar!!.title)
        assertNotNull(view.findViewById<ImageView>(R.id.categoryImage).drawable)
        val list = view.findViewById<RecyclerView>(R.id.articleRecyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyView).visibility)
        // The list uses the medium preview and holds the category's articles in stored order,
        // compared as a list.
        assertEquals(ArticleViewType.medium, (list.adapter as ArticleAdapter).articleViewType)
        assertEquals(Config.categoryMap["watering"]!!.articleList, list.articles)

        // Added to categoryMap after startup. With no articles, the empty view replaces the list,
        // and the null image leaves the header with no drawable.
        Config.categoryMap = Config.categoryMap + ("empty" to Category("empty", "Empty", null, emptyList()))
        val empty = activity.openCategory("empty")
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.articleRecyclerView).visibility)
        assertNull(empty.findViewById<ImageView>(R.id.categoryImage).drawable)
    }

    @Test
    fun cardOpensItsArticleAndBackReturnsThroughTheCategoryToHome() {
        val activity = startApp()
        // card(2) is the third article, soil-drainage. Each back then removes one screen: first
        // the article, then the category.
        activity.openCategory("soil").findViewById<RecyclerView>(R.id.articleRecyclerView).card(2).click()
        assertEquals("article soil-drainage", activity.shown)
        activity.back()
        assertEquals("category soil", activity.shown)
        activity.back()
        assertEquals("home", activity.shown)
    }

    @Test
    fun upArrowReturnsLikeBack() {
        val activity = startApp()
        activity.openCategory("pests")
        // android.R.id.home is the up arrow's menu id; pressing it must end on home, as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertEquals("home", activity.shown)
    }

    @Test
    fun imageModeAboutMenuFollowsTheStoredFlagAndToolbarIconsFollowTheBar() {
        // Image mode is set in beforeStart, before the screen is built. With no flag written by
        // this test, the about item is visible and opens a dialog.
        val activity = startApp { Config.categoriesType = "image" }
        val view = activity.openCategory("light")
        val about = view.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.about_menu)
        assertTrue(about.isVisible)
        shadowOf(activity).clickMenuItem(R.id.about_menu)
        assertTrue((ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing)

        val appBar = view.findViewById<AppBarLayout>(R.id.appBar)
        val navigationIcon = view.findViewById<Toolbar>(R.id.toolbar).navigationIcon!!
        // setExpanded(false, false) collapses the bar without animation. Collapsed, both toolbar
        // icons take a black SRC_ATOP filter; expanding again turns the navigation icon white.
        appBar.setExpanded(false, false)
        idle()
        assertEquals(PorterDuffColorFilter(activity.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP), navigationIcon.colorFilter)
        assertEquals(PorterDuffColorFilter(activity.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP), about.icon.colorFilter)
        appBar.setExpanded(true, false)
        idle()
        assertEquals(PorterDuffColorFilter(activity.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP), navigationIcon.colorFilter)

        // A second app, started with the flag stored as false, hides the about item.
        val withoutAbout = startApp {
            Config.categoriesType = "image"
            Config.setAboutEnabled(it, false)
        }
        val hidden = withoutAbout.openCategory("light").findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.about_menu)
        assertFalse(hidden.isVisible)
    }

    @Test
    fun categoryAdapterShowsTheShippedCategoriesAndReportsTheTappedPosition() {
        val activity = startApp()
        var tapped = -1
        val adapter = CategoryAdapter(Config.categoryList) { tapped = it }
        // View type 0 and a bare FrameLayout parent are enough to make a holder. Binding position
        // 2 shows the third shipped category, and a click reports 2 to the lambda.
        val holder = adapter.createViewHolder(FrameLayout(activity), 0)
        adapter.bindViewHolder(holder, 2)
        assertEquals("Soil and pots", holder.name.text)
        assertNotNull(holder.image.drawable)
        holder.itemView.performClick()
        assertEquals(2, tapped)
    }
}
