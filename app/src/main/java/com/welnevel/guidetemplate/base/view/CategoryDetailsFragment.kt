/*
 * Shows one category's articles under a collapsing toolbar and leaves the loading to a presenter.
 * onCreateView sets up the toolbar, an icon-tint listener and an empty article list. onViewCreated
 * passes the "categoryId" argument to the presenter, which reports back through show. The options
 * menu is requested only when Config.categoriesType is "image"; its about item is kept in
 * aboutMenu so the offset listener can retint it.
 */
package com.welnevel.guidetemplate.base.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.welnevel.guidetemplate.MainActivity
import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.adapter.ArticleAdapter
import com.welnevel.guidetemplate.adapter.ArticleViewType
import com.welnevel.guidetemplate.base.presenter.CategoryDetailsPresenter
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Category
import kotlinx.android.synthetic.main.category_details_fragment.view.*

class CategoryDetailsFragment : BaseFragment<CategoryDetailsFragment, CategoryDetailsPresenter<CategoryDetailsFragment>>(), CategoryDetailsPresenter.View {

    private lateinit var adapter: ArticleAdapter
    // Set in onCreateOptionsMenu and null until then, so the offset listener leaves the icon alone
    // when no menu exists.
    var aboutMenu: MenuItem? = null

    override fun createPresenter(): CategoryDetailsPresenter<CategoryDetailsFragment> {
        return CategoryDetailsPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.category_details_fragment, container, false)

        (activity as MainActivity).setSupportActionBar(view.toolbar)
        // Not null here, because the toolbar was just installed as the action bar.
        val actionBar = (activity as MainActivity).supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)

        // Switch the toolbar icons to a dark tint once the toolbar is nearly collapsed
        view.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            var color = if (view.collapsingToolbar.height + verticalOffset <
                2 * ViewCompat.getMinimumHeight(view.collapsingToolbar)
            ) {
                // For example, with a 600 px toolbar and a 112 px minimum height, the icons turn
                // dark once 600 + offset < 224, that is, once the offset falls below -376.
                ContextCompat.getColor(view.context, R.color.black)
            } else {
                ContextCompat.getColor(view.context, R.color.white)
            }
            view.toolbar.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            aboutMenu?.icon?.let {
                // mutate gives this icon its own drawable state, so the filter does not tint other
                // users of the same resource.
                it.mutate()
                it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }

        // A grid with one span lays the items out as a single column.
        view.articleRecyclerView.setLayoutManager(GridLayoutManager(activity, 1))
        // Starts empty and is filled by show; the shared element view is ignored.
        adapter = ArticleAdapter(ArticleViewType.medium, arrayListOf(), clickListener = { position: Int, sharedElement: View ->
            presenter.articleClicked(position)
        })
        view.articleRecyclerView.adapter = this.adapter

        if (Config.categoriesType == "image") {
            setHasOptionsMenu(true)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without arguments or without "categoryId".
        val categoryId = this.arguments!!.getString("categoryId")!!
        presenter.load(categoryId)
    }

    override fun show(category: Category) {
        val actionBar = (this.activity as MainActivity).supportActionBar!!
        actionBar.setTitle(category.name)

        // The view can be null if the result arrives after the view is destroyed; the safe calls
        // then do nothing.
        view?.categoryImage?.let {
            Config.getImage(category.image, it)
        }

        if (category.articleList.isNotEmpty()) {
            adapter.articleList = category.articleList
            adapter.notifyDataSetChanged()
            view?.emptyView?.visibility = View.GONE
            view?.articleRecyclerView?.visibility = View.VISIBLE
        } else {
            view?.emptyView?.visibility = View.VISIBLE
            view?.articleRecyclerView?.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.main_menu, menu)

        aboutMenu = menu.findItem(R.id.about_menu)
        // Visibility is updated whenever the callback runs, which may be after the menu is drawn.
        Config.getAboutEnabled(this.activity!!) {
            aboutMenu?.isVisible = it
        }

        // Starting tint, used until the offset listener first runs.
        aboutMenu?.icon?.let {
            it.mutate()
            it.setColorFilter(resources.getColor(R.color.appTextColor), PorterDuff.Mode.SRC_ATOP)
        }

        super.onCreateOptionsMenu(menu, menuInflater)
    }

}
