/*
 * Resolves a category by id from Config, keeps it and shows it; a clicked list position is mapped
 * to that category's article, whose id is posted as an OpenArticleEvent on the default EventBus.
 */
package com.welnevel.guidetemplate.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Category
import com.welnevel.guidetemplate.model.OpenArticleEvent

import org.greenrobot.eventbus.EventBus

class CategoryDetailsPresenter<V : CategoryDetailsPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {

        fun show(category: Category)
    }

    var category: Category? = null

    fun load(categoryId: String) {
        Config.categoryMap[categoryId]?.let {
            category = it

            view?.show(it)
        }
    }

    /**
     * Does nothing until load has found a category; position must lie within that category's
     * article list.
     */
    fun articleClicked(position: Int) {
        category?.also {
            EventBus.getDefault().post(OpenArticleEvent(it.articleList[position].articleId))
        }
    }
}
