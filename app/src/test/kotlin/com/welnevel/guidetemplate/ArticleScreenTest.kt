/*
 * Checks the article screen reached by posting OpenArticleEvent. It covers the header fields and
 * the HTML body, and the related lists that appear only after the page reports it has finished. It
 * also covers navigation from cards, see all and close, body links that open WebActivity, and
 * one-column snapping of the related grid. Some tests add articles or categories straight into
 * Config's maps after startup, so only the screen they open sees them.
 */
package com.welnevel.guidetemplate

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Article
import com.welnevel.guidetemplate.domain.Category
import com.welnevel.guidetemplate.model.OpenArticleEvent
import com.welnevel.guidetemplate.widget.TouchyWebView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ArticleScreenTest : AppTest() {

    private fun MainActivity.openArticle(articleId: String) = post(OpenArticleEvent(articleId))

    /** The WebView reports that the article's body has loaded, as the system's WebView would. */
    private fun View.pageFinished(): View {
        // Under Robolectric no page really loads, so the test calls the client's onPageFinished
        // itself. Returning this lets a call chain as openArticle(...).pageFinished().
        val webView = findViewById<TouchyWebView>(R.id.webView)
        webView.webViewClient.onPageFinished(webView, null)
        idle()
        return this
    }

    /** The page that the WebView builds from loadData: base64 decoded, or else read as a data: URL. */
    private fun WebView.page(): String = shadowOf(this).lastLoadData.let {
        // loadData takes base64 data when its encoding says so. Otherwise the data is
        // percent-encoded like a data: URL body, so it is wrapped as one, cut after the first
        // comma and decoded back to the raw HTML.
        if (it.encoding == "base64") String(Base64.decode(it.data, Base64.DEFAULT))
        else Uri.decode(Uri.parse("data:" + it.mimeType + "," + it.data).encodedSchemeSpecificPart.substringAfter(','))
    }

    @Test
    fun articleScreenShowsTheArticle() {
        val activity = startApp()
        val view = activity.openArticle("water-signs")
        val article = Config.articleMap["water-signs"]!!
        // The name is the article's own; the category label is the category name upper-cased, so
        // Watering shows as WATERING.
        assertEquals("Signs of too much water", view.findViewById<TextView>(R.id.articleName).text)
        assertEquals(article.shortDescription, view.findViewById<TextView>(R.id.shortDescription).text)
        assertEquals("WATERING", view.findViewById<TextView>(R.id.categoryName).text)
        assertNotNull(view.findViewById<ImageView>(R.id.image).drawable)
        // The page must equal the stored body exactly, with nothing added around it.
        assertEquals(article.articleBody, view.findViewById<WebView>(R.id.webView).page())

        // A body holding '#' would be read as the start of a URL fragment and cut short if it
        // reached the data unescaped; the page must still match the body in full.
        val styled = Article("styled", "Styled", null, null, "watering", "<p style=\"color:#2e7d32\">Green</p>")
        // Only articleMap gains the entry; its categoryId names the shipped watering category, so
        // the screen still has a category to show.
        Config.articleMap = Config.articleMap + ("styled" to styled)
        assertEquals(styled.articleBody, activity.openArticle("styled").findViewById<WebView>(R.id.webView).page())
    }

    @Test
    fun relatedListsAppearOnceThePageHasLoadedAndNeverHoldTheArticle() {
        val view = startApp().openArticle("water-signs")
        val random = view.findViewById<RecyclerView>(R.id.randomArticles)
        val container = view.findViewById<View>(R.id.featuredCategoryContainer)
        assertEquals(View.GONE, random.visibility)
        assertEquals(View.GONE, container.visibility)

        // The page-finished report is what makes the related sections appear: the random list, the
        // featured-in label and the category grid.
        view.pageFinished()
        assertEquals(View.VISIBLE, random.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.featuredIn).visibility)
        assertEquals(8, random.articles.size)
        // Eight random picks, and the open article is never among them.
        assertFalse(random.articles.any { it.articleId == "water-signs" })
        assertEquals(View.VISIBLE, container.visibility)
        val sameCategory = view.findViewById<RecyclerView>(R.id.articles).articles
        // Compared as sets, so the grid's order is not checked: it must hold every other article
        // of the category and nothing more.
        assertEquals(Config.categoryMap["watering"]!!.articleList.filter { it.articleId != "water-signs" }.toSet(), sameCategory.toSet())
    }

    @Test
    fun aCategoryWithNoOtherArticleLeavesItsGridHidden() {
        val activity = startApp()
        val alone = Article("alone", "Alone", "", null, "single", "<p>Alone</p>")
        // The new category goes only into categoryMap, not categoryList, so the home screen does
        // not change.
        Config.categoryMap = Config.categoryMap + ("single" to Category("single", "Single", null, listOf(alone)))
        Config.articleMap = Config.articleMap + ("alone" to alone)
        // The only article of its category is the open one, which leaves the grid nothing to show:
        // its container stays GONE while the random list still appears.
        val view = activity.openArticle("alone").pageFinished()
        assertEquals(View.GONE, view.findViewById<View>(R.id.featuredCategoryContainer).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.randomArticles).visibility)
    }

    @Test
    fun relatedCardSeeAllAndCloseNavigate() {
        val activity = startApp()
        val grid = activity.openArticle("water-signs").pageFinished().findViewById<RecyclerView>(R.id.articles)
        // The id is read before the click, because the first card is whatever the grid placed
        // first.
        val related = grid.articles[0].articleId
        grid.card(0).click()
        assertEquals("article $related", activity.shown)

        // See all on the light-low article leads to the light category.
        activity.openArticle("light-low").findViewById<View>(R.id.seeAll).click()
        assertEquals("category light", activity.shown)

        // After close, the light category shown before soil-mix was opened is on top again.
        activity.openArticle("soil-mix").findViewById<View>(R.id.closeButton).click()
        assertEquals("category light", activity.shown)
    }

    @Test
    fun linksInTheBodyOpenWebActivityInsteadOfNavigating() {
        val activity = startApp()
        val webView = activity.openArticle("water-how-often").findViewById<WebView>(R.id.webView)
        val link = "https://en.wikipedia.org/wiki/Soil_moisture"
        // true means the WebView does not load the link itself; the screen starts WebActivity with
        // the link in the url extra.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, link))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        assertEquals(link, started.getStringExtra("url"))

        // A hand-built WebResourceRequest exercises the other overload, which must also take the
        // load over and pass its URL on.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.org/page")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, request))
        assertEquals("https://example.org/page", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        // WebActivity started with that extra loads exactly that address.
        val page = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", link)).setup().get()
        val pageView = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(link, shadowOf(pageView).lastLoadedUrl)
    }

    @Test
    fun relatedGridSnapsOneColumnAtATime() {
        val grid = startApp().openArticle("water-signs").pageFinished().findViewById<RecyclerView>(R.id.articles)
        val layoutManager = grid.layoutManager as LinearLayoutManager
        assertEquals(0, layoutManager.findFirstCompletelyVisibleItemPosition())
        // A forward fling from column 0 snaps to column 1, whose first item is position 3 when
        // each column holds three. The backward fling returns to 0.
        grid.fling(4000, 0)
        // Advancing the clock two seconds lets the snap scroll finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(3, layoutManager.findFirstCompletelyVisibleItemPosition())
        grid.fling(-4000, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, layoutManager.findFirstCompletelyVisibleItemPosition())
    }
}
