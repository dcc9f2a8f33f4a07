/*
 * Shows each Category as a category_item row with its name and an image loaded through
 * Config.getImage. A click reports only the row position, so the caller looks up the category in
 * its own list. categoryList is a var, so the list can be replaced.
 */
package com.welnevel.guidetemplate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevel.guidetemplate.R
import com.welnevel.guidetemplate.config.Config
import com.welnevel.guidetemplate.domain.Category

class CategoryAdapter(
    var categoryList: List<Category>,
    private val clickListener: (Int) -> Unit
) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val image: ImageView = view.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = categoryList[position]
        holder.name.text = currentItem.name

        Config.getImage(currentItem.image, holder.image)


        // The click handler uses the position the row was bound at.
        holder.itemView.setOnClickListener {
            clickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }
}
