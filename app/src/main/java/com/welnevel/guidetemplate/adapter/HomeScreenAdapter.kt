/*
 * Supplies a RecyclerView with home screen rows, one per HomeScreenItem in a list that can be
 * replaced. RecyclerView takes the row count from getItemCount and each row's type from
 * getItemViewType, which returns the ordinal of the item's HomeScreenItemType. onCreateViewHolder
 * then maps that ordinal to a layout and a holder class. Each holder class looks up its child
 * views once, when it is built, so later code can reach them without searching the view tree
 * again.
 */
package com.welnevel.guidetemplate.adapter

import android.util.Log
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.domain.HomeScreenItem
import com.welnevel.guidetemplate.domain.HomeScreenItemType

/**
 * homeScreenItemList is a public var, so after assigning a new list the caller has to notify the
 * adapter; RecyclerView keeps the old count and types until it is told of the change.
 */
class HomeScreenAdapter(
    var homeScreenItemList: List<HomeScreenItem>,
    private val clickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adapterMap: HashMap<Int, ArticleAdapter> = HashMap()
    private val positionList: SparseIntArray = SparseIntArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each branch returns from the function itself, so the value of the when is never used.
        // The view type is an ordinal made by getItemViewType, so both sides stay in step if the
        // enum is reordered. Inflating with attachToRoot false leaves attaching the view to
        // RecyclerView.
        return when(viewType) {
            HomeScreenItemType.category.ordinal -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_category_item, parent, false)
                return HomeCategoryViewHolder(inflatedView)
            }
            HomeScreenItemType.random.ordinal -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.random_articles_list, parent, false)
                return RandomArticlesViewHolder(inflatedView)
            }
            HomeScreenItemType.divider.ordinal -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_divider, parent, false)
                return DividerViewHolder(inflatedView)
            }
            HomeScreenItemType.header.ordinal -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_toolbar, parent, false)
                return HeaderViewHolder(inflatedView)
            }
            HomeScreenItemType.categoryImage.ordinal -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.category_image_item, parent, false)
                return CategoryImageViewHolder(inflatedView)
            }
            else -> {
                val inflatedView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.home_divider, parent, false)
                return HomeCategoryViewHolder(inflatedView)
            }
        }
    }

    /**
     * Reads the item at position, which throws if the list has shrunk without the adapter being
     * told, and writes the position to the debug log. The holder's views keep what was inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val homeScreenItem: HomeScreenItem = homeScreenItemList[position]
        Log.d("HomeAdapter", "onBind ${position}")
    }

    /**
     * Each enum constant gets its own integer type, e.g. the first declared constant gives 0, and
     * onCreateViewHolder matches against the same ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return homeScreenItemList[position].type.ordinal

    }

    override fun getItemCount(): Int {
        return homeScreenItemList.size
    }

    /**
     * The layout must contain the name, articles and seeAll ids, or the non-null fields fail when
     * the holder is built.
     */
    class HomeCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val articleRecyclerView: RecyclerView = view.findViewById(R.id.articles)
        val seeAll: TextView = view.findViewById(R.id.seeAll)
        var layoutManager: PeekingGridLayoutManager? = null
    }

    class RandomArticlesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val articleRecyclerView: RecyclerView = view.findViewById(R.id.articleRecyclerView)
        var layoutManager: PeekingLinearLayoutManager? = null
    }

    class CategoryImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val image: ImageView = view.findViewById(R.id.image)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val aboutButton: ImageView = view.findViewById(R.id.aboutButton)

    }

    class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val line: FrameLayout = view.findViewById(R.id.line)

    }


}
