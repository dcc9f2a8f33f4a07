/*
 * Binds a list of articles into one of four preview layouts, chosen once for the whole adapter by
 * articleViewType, so every row uses the same layout. Text comes from each Article, the image
 * loads through Config.getImage, and big and featured rows also show the category name found in
 * Config.categoryMap. Dividers are hidden at row ends when span is set and after the last item in
 * any case. A click reports the position and the item's image view to clickListener.
 */
package com.welnevel.guidetemplate.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Article
import java.util.Locale

class ArticleAdapter(
    val articleViewType: ArticleViewType,
    var articleList: List<Article>,
    private val clickListener: (Int, View) -> Unit
) :
    RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {

    /**
     * Items per row. Null means a single column, where only the last item loses its divider.
     */
    var span: Int? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val shortDescription: TextView = view.findViewById(R.id.shortDescription)
        val image: ImageView = view.findViewById(R.id.image)
        /**
         * Nullable because findViewById returns null when the inflated layout lacks the view. The
         * bind code then skips it through safe calls.
         */
        val categoryName: TextView? = view.findViewById(R.id.categoryName)
        val divider: FrameLayout? = view.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The viewType argument is ignored, so every holder uses the layout for articleViewType.
        return when (articleViewType) {
            ArticleViewType.featured -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_preview_featured, parent, false)

                ViewHolder(itemView)
            }
            ArticleViewType.big -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_preview_big, parent, false)

                ViewHolder(itemView)
            }
            ArticleViewType.small -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_preview_small, parent, false)

                ViewHolder(itemView)
            }
            ArticleViewType.medium -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_preview_medium, parent, false)

                ViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.d("HomeAdapter", "articleAdapter $position")
        val currentItem = articleList[position]
        holder.name.text = currentItem.articleName
        holder.shortDescription.text = currentItem.shortDescription

        Config.getImage(currentItem.articleImage, holder.image)


        if (articleViewType == ArticleViewType.big || articleViewType == ArticleViewType.featured) {
            val category = Config.categoryMap[currentItem.categoryId]
            if (category != null) {
                // Uppercased with the default locale. A null name leaves the label text null, but
                // the label stays visible.
                holder.categoryName?.text = category.name?.uppercase(Locale.getDefault())
                holder.categoryName?.visibility = View.VISIBLE
            } else {
                holder.categoryName?.visibility = View.GONE
            }
        }
        // Hide the divider after the last item of each row and after the last item overall
        if (span != null) {
            // With span 3 and 7 items, positions 2 and 5 end a row and position 6 is last, so
            // those hide their dividers. INVISIBLE keeps the divider's space in the layout.
            holder.divider?.visibility = if ((position + 1) % span!! == 0 || position >= articleList.size - 1) View.INVISIBLE else View.VISIBLE
        } else {
            holder.divider?.visibility = if (position >= articleList.size - 1) View.INVISIBLE else View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            // The position is captured when the item is bound, and the image view is passed along
            // with it.
            clickListener(position, holder.image)

        }
        Log.d("HomeAdapter", "articleAdapter ${currentItem.articleName}")
    }

    override fun getItemCount(): Int {
        return articleList.size
    }

}
