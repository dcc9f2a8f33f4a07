/*
 * Builds the home screen by inflating one view per home-screen item and appending each to a
 * LinearLayout, rather than giving the outer list a RecyclerView adapter. Once the view exists,
 * the presenter is asked to load, and the list arrives in show. For each item, show picks a layout
 * from the ordinal of the item's type, binds the item and appends the result. Category and random
 * rows each hold a horizontal RecyclerView whose ArticleAdapter is cached in presenter.adapterMap
 * and whose scroll position is kept in presenter.positionList, both keyed by row index, so a later
 * show restores them. Taps post events on the default EventBus instead of navigating directly.
 */
package com.welnevel.guidetemplate.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.adapter.ArticleViewType
import com.welnevel.guidetemplate.adapter.HomeScreenAdapter
import com.welnevel.guidetemplate.adapter.PeekingGridLayoutManager
import com.welnevel.guidetemplate.adapter.PeekingLinearLayoutManager
import com.welnevel.guidetemplate.base.PagerSnapHelperGrid
import com.welnevel.guidetemplate.base.presenter.HomeScreenPresenter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.HomeScreenItem
import com.welnevel.guidetemplate.domain.HomeScreenItemType
import com.welnevel.guidetemplate.model.OpenArticleEvent
import com.welnevel.guidetemplate.model.OpenCategoryEvent
import com.welnevel.guidetemplate.model.ShowAboutDialog

import org.greenrobot.eventbus.EventBus

class HomeScreenFragment: BaseFragment<HomeScreenFragment, HomeScreenPresenter<HomeScreenFragment>>(), HomeScreenPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain a LinearLayout with id categoryScrollView, since show
        // looks it up and appends every row to it.
        return inflater.inflate(R.layout.category_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after super has run and the view exists, because show returns early
        // while view is null.
        presenter.load()
    }

    override fun createPresenter(): HomeScreenPresenter<HomeScreenFragment> {
        return HomeScreenPresenter()
    }

    /**
     * Maps a view type to a holder, as a RecyclerView adapter would, but show calls it directly.
     * Inflating with attachToRoot false uses parent only for layout params, so show must add
     * itemView itself.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        return if(viewType == HomeScreenItemType.category.ordinal){
            HomeScreenAdapter.HomeCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_category_item, parent, false))
        } else if(viewType == HomeScreenItemType.random.ordinal) {
            HomeScreenAdapter.RandomArticlesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.random_articles_list, parent, false))
        } else if(viewType == HomeScreenItemType.divider.ordinal) {
            HomeScreenAdapter.DividerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_divider, parent, false))
        } else if(viewType == HomeScreenItemType.header.ordinal) {
            HomeScreenAdapter.HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_toolbar, parent, false))
        } else if(viewType == HomeScreenItemType.categoryImage.ordinal) {
            HomeScreenAdapter.CategoryImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_image_item, parent, false))
        } else {
            HomeScreenAdapter.HomeCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_divider, parent, false))
        }
    }

    /**
     * The view type is the enum ordinal, the same value onCreateViewHolder compares against, so
     * both sides stay in step if the enum order changes.
     */
    fun getItemViewType(homeScreenItemList: List<HomeScreenItem>, position: Int): Int {
        return homeScreenItemList[position].type.ordinal
    }

    override fun show(homeScreenItemList: List<HomeScreenItem>) {
        // Returns when the fragment has no view, for instance after it was destroyed.
        if (view == null) return

        for((i, item) in homeScreenItemList.withIndex()) {
            // Every call inflates a fresh holder, and nothing is recycled, so each show appends a
            // full new set of rows.
            val holder = onCreateViewHolder(view!!.findViewById<LinearLayout>(R.id.categoryScrollView), getItemViewType(homeScreenItemList, i)) // create view holder based on VIEW_TYPE

            when (item.type) {
                HomeScreenItemType.category -> {
                    (holder as HomeScreenAdapter.HomeCategoryViewHolder).name.text = item.category!!.name

                    // The adapter is cached by row index i, not by category, so repeated show
                    // calls reuse it. A list in a different order would pair a cached adapter with
                    // whatever item now sits at that index.
                    val adapter: ArticleAdapter = if (presenter.adapterMap.containsKey(i)) {
                        presenter.adapterMap[i]!!
                    } else {
                        val a = ArticleAdapter(ArticleViewType.small, item.category!!.articleList) { position, sharedView ->
                            EventBus.getDefault().post(OpenArticleEvent(item.category!!.articleList[position].articleId, sharedView))
                        }
                        presenter.adapterMap[i] = a
                        a
                    }

                    holder.articleRecyclerView.adapter = adapter
                    // Rows are capped at three: with 5 articles the grid has 3 rows, and with 2
                    // articles it has 2. An empty category still gets 1, as a grid needs a row.
                    val spanCount = if(item.category!!.articleList.size > 2) 3 else maxOf(item.category!!.articleList.size, 1)
                    // The adapter gets the same row count that the grid layout manager and the
                    // snap helper receive below.
                    adapter.span = spanCount
                    holder.layoutManager = PeekingGridLayoutManager(holder.articleRecyclerView.context, spanCount, RecyclerView.HORIZONTAL, false)

                    holder.articleRecyclerView.layoutManager = holder.layoutManager

                    // attachToRecyclerView throws if an OnFlingListener is already set, so any
                    // earlier one is cleared first.
                    holder.articleRecyclerView.onFlingListener = null
                    val snapHelper = PagerSnapHelperGrid(spanCount)
                    snapHelper.attachToRecyclerView(holder.articleRecyclerView)
                    // With nested scrolling off, these horizontal rows do not pass their scroll to
                    // the enclosing scroll container.
                    holder.articleRecyclerView.isNestedScrollingEnabled = false

                    holder.seeAll.setOnClickListener {
                        EventBus.getDefault().post(OpenCategoryEvent(item.category!!.id))
                    }

                    // The position defaults to 0 for a row that has never been scrolled. A row
                    // left with item 6 as its first fully visible item scrolls back to 6 at offset
                    // 0.
                    val savedPosition = presenter.positionList.get(i, 0)
                    if(savedPosition >= 0){
                        holder.layoutManager?.scrollToPositionWithOffset(savedPosition, 0)
                    }

                    holder.articleRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // When no item is fully visible,
                                // findFirstCompletelyVisibleItemPosition returns -1. That value is
                                // stored, and the >= 0 check then skips restoring it next time.
                                val pos = holder.layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                                presenter.positionList.put(i, pos)
                            }
                            super.onScrollStateChanged(recyclerView, newState)
                        }
                    })

                    // A tap on the whole row hands only its index to the presenter. The presenter
                    // decides what the index means.
                    holder.itemView.setOnClickListener { presenter.categoryClicked(i) }
                }
                HomeScreenItemType.random -> {
                    (holder as HomeScreenAdapter.RandomArticlesViewHolder)

                    val adapter: ArticleAdapter = if (presenter.adapterMap.containsKey(i)) {
                        presenter.adapterMap[i]!!
                    } else {
                        // Random articles use the big article view and a plain linear layout, so
                        // they show one page per snap instead of a grid.
                        val a = ArticleAdapter(ArticleViewType.big, item.articleList!!) { position, sharedView ->
                            EventBus.getDefault().post(OpenArticleEvent(item.articleList[position].articleId, sharedView))
                        }
                        presenter.adapterMap[i] = a
                        a
                    }

                    holder.articleRecyclerView.adapter = adapter
                    holder.layoutManager = PeekingLinearLayoutManager(holder.articleRecyclerView.context, RecyclerView.HORIZONTAL, false)

                    holder.articleRecyclerView.layoutManager = holder.layoutManager
                    holder.articleRecyclerView.isNestedScrollingEnabled = false

                    holder.articleRecyclerView.onFlingListener = null
                    val snapHelper = PagerSnapHelper()
                    snapHelper.attachToRecyclerView(holder.articleRecyclerView)

                    val savedPosition = presenter.positionList.get(i, 0)
                    if(savedPosition >= 0){
                        holder.layoutManager?.scrollToPositionWithOffset(savedPosition, 0)
                    }

                    // Any listeners already on the RecyclerView are removed, so after this only
                    // the position-saving listener below is attached.
                    holder.articleRecyclerView.clearOnScrollListeners()

                    holder.articleRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                val pos = holder.layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                                presenter.positionList.put(i, pos)
                            }
                            super.onScrollStateChanged(recyclerView, newState)
                        }
                    })

                    holder.itemView.setOnClickListener { presenter.categoryClicked(i) }
                }
                HomeScreenItemType.header -> {
                    holder as HomeScreenAdapter.HeaderViewHolder

                    holder.aboutButton.setOnClickListener {
                        EventBus.getDefault().post(ShowAboutDialog())
                    }

                    // The visibility is set in a callback. INVISIBLE rather than GONE keeps the
                    // button's space, so the title does not shift.
                    Config.getAboutEnabled(holder.aboutButton.context) { enabled ->
                        holder.aboutButton.visibility = if(enabled) View.VISIBLE else View.INVISIBLE
                    }

                    holder.title.text = Config.name
                }
                HomeScreenItemType.categoryImage -> {
                    holder as HomeScreenAdapter.CategoryImageViewHolder

                    holder.name.text = item.category!!.name
                    // The category's image value and the target ImageView are both handed to
                    // Config, which fills the image.
                    Config.getImage(item.category.image, holder.image)
                    holder.itemView.setOnClickListener {
                        EventBus.getDefault().post(OpenCategoryEvent(item.category.id))
                    }
                }
                HomeScreenItemType.divider -> {
                    holder as HomeScreenAdapter.DividerViewHolder

                    // With the image category style the line is hidden. INVISIBLE still keeps the
                    // divider's height between rows.
                    if(Config.categoriesType == "image") holder.line.visibility = View.INVISIBLE
                    else holder.line.visibility = View.VISIBLE
                }
            }

            // holder is bound
            view?.findViewById<LinearLayout>(R.id.categoryScrollView)?.addView(holder.itemView)
        }
    }

}
