/*
 * Shows one article. In onViewCreated the presenter gets the "articleId" argument, and it fills
 * the views through showArticle, showCategory, showFeaturedRandom and showFeaturedCategory.
 * showArticle loads the HTML body into the web view and asks the presenter for the two related
 * lists. Their adapters are kept in fields so the page-finished callback can reveal each related
 * section only when it has items. Taps on related items, links in the body and "see all" are not
 * handled here but posted on the EventBus as open events.
 */
package com.welnevel.guidetemplate.base.view

import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.adapter.ArticleViewType
import com.welnevel.guidetemplate.adapter.PeekingGridLayoutManager
import com.welnevel.guidetemplate.adapter.PeekingLinearLayoutManager
import com.welnevel.guidetemplate.base.PagerSnapHelperGrid
import com.welnevel.guidetemplate.base.presenter.ArticlePresenter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Article
import com.welnevel.guidetemplate.domain.Category
import com.welnevel.guidetemplate.model.OpenArticleEvent
import com.welnevel.guidetemplate.model.OpenCategoryEvent
import com.welnevel.guidetemplate.model.OpenUrlEvent
import com.welnevel.guidetemplate.widget.TouchyWebView

import org.greenrobot.eventbus.EventBus

class ArticleFragment : BaseFragment<ArticleFragment, ArticlePresenter<ArticleFragment>>(), ArticlePresenter.View {
    var randomAdapter: ArticleAdapter? = null
    var featuredCategoryAdapter: ArticleAdapter? = null
    /**
     * Last vertical scroll offset of the article. The scroll listener set in onPageFinished
     * updates it, and it is reapplied the next time a page finishes loading.
     */
    var scrollPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_article, container, false)
        view.findViewById<TouchyWebView>(R.id.webView).settings.setSupportZoom(true)
        view.findViewById<TouchyWebView>(R.id.webView).settings.builtInZoomControls = true
        view.findViewById<TouchyWebView>(R.id.webView).settings.displayZoomControls = false
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // Keeps this fragment instance, and so scrollPosition and both adapters, across
        // configuration changes, while the view itself is inflated again.
        setRetainInstance(true)
        return view
    }

    override fun showFeaturedRandom(articleList: List<Article>) {
        view?.findViewById<RecyclerView>(R.id.randomArticles)?.apply {
            randomAdapter = ArticleAdapter(ArticleViewType.featured, articleList) { position, _ ->
                EventBus.getDefault().post(OpenArticleEvent(articleList[position].articleId))
            }
            adapter = randomAdapter
            layoutManager = PeekingLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false).apply { ratio = 0.65f }
            // A SnapHelper refuses to attach when an onFlingListener is already set, so clearing
            // it lets this method run again on the same RecyclerView.
            onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(this)
        }
    }

    override fun showFeaturedCategory(articleList: List<Article>) {
        view?.findViewById<RecyclerView>(R.id.articles)?.apply {
            featuredCategoryAdapter = ArticleAdapter(ArticleViewType.small, articleList) { position, _ ->
                EventBus.getDefault().post(OpenArticleEvent(articleList[position].articleId))
            }
            // Uses up to three rows, or fewer when there are fewer items: 2 articles give span 2,
            // and 5 articles give span 3.
            val span = if (this@ArticleFragment.featuredCategoryAdapter!!.articleList.size > 2) 3 else this@ArticleFragment.featuredCategoryAdapter!!.articleList.size
            adapter = this@ArticleFragment.featuredCategoryAdapter
            // The adapter, layout manager and snap helper all get the same span value.
            this@ArticleFragment.featuredCategoryAdapter!!.span = span
            layoutManager = PeekingGridLayoutManager(context, span, GridLayoutManager.HORIZONTAL, false)
            onFlingListener = null
            PagerSnapHelperGrid(span).attachToRecyclerView(this)
        }
    }

    override fun showArticle(article: Article) {
        Config.getImage(article.articleImage, view?.findViewById<ImageView>(R.id.image)!!)
        // Replaced on every showArticle call, so the callbacks always close over the current
        // fragment state.
        view?.findViewById<TouchyWebView>(R.id.webView)!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String?) {
                super.onPageFinished(webView, url)

                // The container is shown only when the category list has items.
                val hasFeaturedCategory = featuredCategoryAdapter?.articleList?.isNotEmpty() == true
                if (hasFeaturedCategory) {
                    this@ArticleFragment.view?.findViewById<ConstraintLayout>(R.id.featuredCategoryContainer)?.visibility = View.VISIBLE
                }

                // Both a null list and an empty list keep the random section hidden.
                val isRandomListHidden = randomAdapter?.articleList == null || randomAdapter?.articleList?.isEmpty() == true
                if (!isRandomListHidden) {
                    view?.findViewById<RecyclerView>(R.id.randomArticles)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.featuredIn)?.visibility = View.VISIBLE
                }

                // Only a nonzero offset is restored. pos holds the saved value so that scroll
                // events reported before the delayed post runs cannot change the target.
                if (scrollPosition != 0) {
                    val pos = scrollPosition
                    Handler().postDelayed({
                        this@ArticleFragment.view?.findViewById<NestedScrollView>(R.id.articleScrollView)?.scrollTo(0, pos)
                    }, 100)
                }

                // Registered after the restore is scheduled, so each later scroll overwrites
                // scrollPosition with the newest offset.
                view?.findViewById<NestedScrollView>(R.id.articleScrollView)?.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                    scrollPosition = scrollY
                }
            }

            // Every link navigation is cancelled in the web view by returning true and is posted
            // as an OpenUrlEvent instead.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                EventBus.getDefault().post(OpenUrlEvent(request.url.toString()))
                return true
            }

            // The older String overload is used before the WebResourceRequest form existed. A null
            // url posts nothing but is still cancelled.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                url?.let {
                    EventBus.getDefault().post(OpenUrlEvent(url))
                }
                return true
            }
        }

        // Sent as base64, as loadData otherwise reads the body as a URL, cut at '#' and decoding '%'.
        view?.findViewById<TouchyWebView>(R.id.webView)!!.loadData(Base64.encodeToString(article.articleBody.orEmpty().toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
        // These lists are requested after the web view client is set. Visibility is only changed
        // in onPageFinished, so a list whose adapter is not yet set when the page finishes stays
        // hidden.
        presenter.loadFeaturedRandom(article.articleId)
        presenter.loadFeaturedCategory(article.categoryId, article.articleId)

        view?.findViewById<TextView>(R.id.articleName)!!.text = article.articleName
        view?.findViewById<TextView>(R.id.shortDescription)!!.text = article.shortDescription
        view?.findViewById<TextView>(R.id.seeAll)!!.setOnClickListener {
            EventBus.getDefault().post(OpenCategoryEvent(article.categoryId))
        }
    }

    override fun showCategory(category: Category) {
        view?.findViewById<TextView>(R.id.categoryName)!!.text = category.name!!.toUpperCase()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs an arguments bundle with an "articleId" string. If either is missing, the !!
        // throws.
        val articleId = arguments!!.getString("articleId")!!
        presenter.load(articleId)
    }

    /**
     * Mosby calls this to build the presenter that this fragment attaches to.
     */
    override fun createPresenter() = ArticlePresenter<ArticleFragment>()
}
