/*
 * Looks up an article by id in the shared Config maps and shows it, then its category, on the
 * attached view, and builds two featured lists: random articles from all categories and others
 * from one category. Each list is computed on the first call and cached in its field, so later
 * calls reshow the same picks, even for a different article id; empty lists are never shown.
 */
package com.welnevel.guidetemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Article
import com.welnevel.guidetemplate.domain.Category

class ArticlePresenter<V : ArticlePresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {

        fun showArticle(article: Article)
        fun showCategory(category: Category)
        fun showFeaturedRandom(articleList: List<Article>)
        fun showFeaturedCategory(articleList: List<Article>)
    }

    var featuredRandom: List<Article>? = null
    var featuredCategory: List<Article>? = null

    fun load(articleId: String) {
        Config.articleMap[articleId]?.let {
            view?.showArticle(it)

            Config.categoryMap[it.categoryId]?.let { cat ->
                view?.showCategory(cat)
            }
        }
    }

    fun loadFeaturedRandom(articleId: String) {
        if (featuredRandom == null) {
            val articles: MutableList<Article> = mutableListOf()

            Config.categoryList.forEach {
                articles.addAll(it.articleList)
            }

            // Other articles are dropped after shuffling, so ten articles including the current
            // one still give eight picks.
            articles.shuffled().filter { it.articleId != articleId }.take(8).also {
                featuredRandom = it
            }
        }

        featuredRandom?.takeIf { it.isNotEmpty() }?.let {
            view?.showFeaturedRandom(it)
        }
    }

    fun loadFeaturedCategory(categoryId: String, articleId: String) {
        Config.categoryMap[categoryId]?.let {
            if (featuredCategory == null) {
                featuredCategory = it.articleList.filter { art -> art.articleId != articleId }.shuffled().take(9)
            }

            featuredCategory?.takeIf { list -> list.isNotEmpty() }?.let {
                view?.showFeaturedCategory(it)
            }
        }
    }
}
