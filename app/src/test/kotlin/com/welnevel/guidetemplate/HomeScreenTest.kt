/*
 * Checks the home screen as the rows under R.id.categoryScrollView. It covers the list-mode order
 * of header, dividers, category rows and random blocks, and each category grid's size and divider
 * rule. It also covers image-mode tiles, navigation from cards, rows and see all, the about
 * button, and that coming back home keeps the same rows and random articles. kind reduces each row
 * to one label, so whole layouts compare as plain lists.
 */
package com.welnevel.guidetemplate

import android.app.AlertDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class HomeScreenTest : AppTest() {

    /**
     * The checks run in order: a row holding R.id.title is the header, one holding R.id.line is a
     * divider, and a RecyclerView row is a random block. Any other row is named by its R.id.name
     * text.
     */
    private fun kind(row: View): String = when {
        row.findViewById<View>(R.id.title) != null -> "header"
        row.findViewById<View>(R.id.line) != null -> "divider"
        row is RecyclerView -> "random"
        else -> row.findViewById<TextView>(R.id.name).text.toString()
    }

    private val MainActivity.randomBlocks get() = homeRows.filterIsInstance<RecyclerView>()

    /**
     * The first row whose name view shows that text; rows without a name view are passed over
     * through ?. and no match throws NoSuchElementException.
     */
    private fun MainActivity.row(name: String) = homeRows.first { it.findViewById<TextView>(R.id.name)?.text == name }

    @Test
    fun listModeShowsHeaderThenRowsWithARandomBlockAfterEveryThirdCategory() {
        val activity = startApp()
        // A random block opens each group of three categories: one comes before Watering, Light
        // and Soil and pots, and another before Pests. A divider separates every pair of rows.
        assertEquals(listOf("header", "divider", "random", "divider", "Watering", "divider", "Light", "divider",
            "Soil and pots", "divider", "random", "divider", "Pests"), activity.homeRows.map { kind(it) })
        assertEquals("Houseplant Guide", activity.homeRows[0].findViewById<TextView>(R.id.title).text)

        val random = activity.randomBlocks[0]
        assertEquals(8, random.articles.size)
        val card = random.findViewHolderForAdapterPosition(0) as ArticleAdapter.ViewHolder
        // The card's label is its category's name upper-cased, found through the article's
        // categoryId.
        assertEquals(Config.categoryMap[random.articles[0].categoryId]!!.name!!.uppercase(), card.categoryName!!.text)
        assertEquals(random.articles[0].articleName, card.name.text)
    }

    @Test
    fun categoryRowHasAtMostThreeRowsAndHidesDividersAtRowEnds() {
        val activity = startApp()
        val grid = activity.row("Watering").findViewById<RecyclerView>(R.id.articles)
        // The Watering row's grid holds seven articles in three rows.
        assertEquals(7, grid.articles.size)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)

        val adapter = grid.adapter as ArticleAdapter
        // Holders are created and bound by hand, so every position is checked, not only those on
        // screen.
        val dividers = (0 until 7).map { position ->
            adapter.createViewHolder(FrameLayout(activity), 0).also { adapter.bindViewHolder(it, position) }.divider!!.visibility
        }
        val shown = View.VISIBLE
        val hidden = View.INVISIBLE
        // With three rows the columns are 0-2, 3-5 and 6. Positions 2 and 5 end a column and 6 is
        // the last item, so these three hide their divider.
        assertEquals(listOf(shown, shown, hidden, shown, shown, hidden, hidden), dividers)

        // A category appended in beforeStart gets its own row; even empty, its see all opens it.
        val withEmpty = startApp { Config.categoryList += Category("empty", "Empty", null, emptyList()) }
        val emptyGrid = withEmpty.row("Empty").findViewById<RecyclerView>(R.id.articles)
        assertEquals(0, emptyGrid.articles.size)
        withEmpty.row("Empty").findViewById<View>(R.id.seeAll).click()
        assertEquals("category empty", withEmpty.shown)
    }

    @Test
    fun imageModeShowsOneTilePerCategoryAndATileOpensIt() {
        // Image mode shows only one tile per category, in stored order, with no header, dividers
        // or random blocks.
        val activity = startApp { Config.categoriesType = "image" }
        val tiles = activity.homeRows
        assertEquals(listOf("Watering", "Light", "Soil and pots", "Pests"), tiles.map { kind(it) })
        assertNotNull(tiles[1].findViewById<ImageView>(R.id.image).drawable)

        tiles[1].click()
        assertEquals("category light", activity.shown)
    }

    @Test
    fun cardsOpenTheirArticleAndSeeAllOpensTheRowsCategory() {
        val activity = startApp()
        val grid = activity.row("Watering").findViewById<RecyclerView>(R.id.articles)
        grid.card(1).click()
        assertEquals("article water-signs", activity.shown)

        activity.back()
        val random = activity.randomBlocks[0]
        random.card(0).click()
        assertEquals("article " + random.articles[0].articleId, activity.shown)

        activity.back()
        activity.row("Light").findViewById<View>(R.id.seeAll).click()
        assertEquals("category light", activity.shown)
    }

    @Test
    fun tappingACategoryRowOpensItsCategoryAndARandomBlockDoesNothing() {
        val activity = startApp()
        // Clicking the second random block as a whole leaves home on screen.
        activity.randomBlocks[1].click()
        assertEquals("home", activity.shown)

        activity.row("Soil and pots").click()
        assertEquals("category soil", activity.shown)
    }

    @Test
    fun aboutButtonFollowsTheStoredFlagAndShowsTheAboutDialog() {
        val activity = startApp()
        val about = activity.homeRows[0].findViewById<View>(R.id.aboutButton)
        assertEquals(View.VISIBLE, about.visibility)
        about.click()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog carries the app's label, not the header's guide title.
        assertEquals("Reading Guide", shadowOf(dialog).title)

        val withoutAbout = startApp { Config.setAboutEnabled(it, false) }
        // INVISIBLE rather than GONE, so the button keeps its space in the header.
        assertEquals(View.INVISIBLE, withoutAbout.homeRows[0].findViewById<View>(R.id.aboutButton).visibility)
    }

    @Test
    fun comingBackHomeShowsTheSameRowsAndRandomBlocks() {
        val activity = startApp()
        // Row kinds and each random block's articles are paired in one value, so the return home
        // is compared in a single assertion.
        val before = activity.homeRows.map { kind(it) } to activity.randomBlocks.map { it.articles }
        activity.randomBlocks[0].card(0).click()
        activity.back()
        assertEquals("home", activity.shown)
        // Equal lists show that the random picks were kept, not drawn again, when home came back.
        assertEquals(before, activity.homeRows.map { kind(it) } to activity.randomBlocks.map { it.articles })
    }
}
