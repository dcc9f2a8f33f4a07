/*
 * Builds the home screen rows once from the Config category list, caches them in data and shows
 * them, so later load calls reshow the same rows, random picks included. In list mode the rows are
 * a header, a random block, then each category, with another random block after every third
 * category and a divider between rows; in image mode there is one image row per category, and any
 * other mode gives no rows. A clicked row posts its category's id as an OpenCategoryEvent on the
 * default EventBus.
 */
package com.welnevel.guidetemplate.base.presenter

import android.util.SparseIntArray

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Article
import com.welnevel.guidetemplate.domain.HomeScreenItem
import com.welnevel.guidetemplate.domain.HomeScreenItemType
import com.welnevel.guidetemplate.model.OpenCategoryEvent
import org.greenrobot.eventbus.EventBus

class HomeScreenPresenter<V : HomeScreenPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {

        fun show(homeScreenItemList: List<HomeScreenItem>)
    }

    var data: List<HomeScreenItem>? = null
    val adapterMap: HashMap<Int, ArticleAdapter> = HashMap()
    val positionList: SparseIntArray = SparseIntArray()

    fun load() {
        if (data == null) {
            val list: MutableList<HomeScreenItem> = mutableListOf()

            val categoriesTypeList = Config.categoriesType == "list"

            // header
            if (categoriesTypeList) {
                list.add(HomeScreenItem(HomeScreenItemType.header))

                list.add(HomeScreenItem(HomeScreenItemType.divider))
                // first random
                list.add(HomeScreenItem(HomeScreenItemType.random, articleList = getRandom()))
                list.add(HomeScreenItem(HomeScreenItemType.divider))

                // categories, with a random block after every third one
                Config.categoryList.forEachIndexed { i, cat ->
                    val number = i + 1

                    list.add(HomeScreenItem(HomeScreenItemType.category, category = cat))
                    list.add(HomeScreenItem(HomeScreenItemType.divider))

                    // With seven categories, random blocks follow the third and sixth.
                    if (number % 3 == 0) {
                        list.add(HomeScreenItem(HomeScreenItemType.random, articleList = getRandom()))
                        list.add(HomeScreenItem(HomeScreenItemType.divider))
                    }
                }

                // remove last divider
                list.removeAt(list.size - 1)
            } else if (Config.categoriesType == "image") {
                Config.categoryList.forEach {
                    list.add(HomeScreenItem(HomeScreenItemType.categoryImage, category = it))
                }
            }

            data = list
        }

        // data was set above on the first call, so it is not null here.
        view?.show(data!!)
    }

    fun getRandom(): List<Article> {
        val articles: MutableList<Article> = mutableListOf()

        Config.categoryList.forEach {
            articles.addAll(it.articleList)
        }

        // Gives fewer than eight when fewer articles exist; each call shuffles anew, so blocks can
        // share articles.
        return articles.shuffled().take(8)
    }

    /**
     * Opens the category of the row at position; a random block has none and does nothing.
     */
    fun categoryClicked(position: Int) {
        data?.get(position)?.category?.let {
            EventBus.getDefault().post(OpenCategoryEvent(it.id))
        }
    }
}
