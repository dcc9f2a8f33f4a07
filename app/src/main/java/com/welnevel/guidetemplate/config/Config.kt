/*
 * Parses guide.json from assets into shared in-memory state, and keeps the about flag in
 * SharedPreferences. load must run before anything reads categoryList or the maps. It builds the
 * list first, then derives categoryMap by category id and articleMap from every category's
 * articles. A later direct write to one of these vars leaves the others as they were. getImage
 * reads a named image from assets/images only when asked.
 */
package com.welnevel.guidetemplate.config

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.welnevel.guidetemplate.domain.Article
import com.welnevel.guidetemplate.domain.Category
import org.json.JSONArray
import org.json.JSONObject

/**
 * The guide's content, read from guide.json in the app's assets, and the stored about flag.
 */
object Config {

    var name: String? = null
    /** "list" or "image": how the home screen shows the categories. */
    var categoriesType: String? = null
    var categoryList: List<Category> = emptyList()
    var categoryMap: Map<String, Category> = emptyMap()
    var articleMap: Map<String, Article> = emptyMap()

    fun load(context: Context) {
        val guide = JSONObject(context.assets.open("guide.json").bufferedReader().use { it.readText() })
        name = guide.getString("name")
        categoriesType = guide.getString("categoriesType")
        // getString keys are required and throw JSONException when absent. optString gives an
        // empty string instead, so a missing name, image or body arrives empty, never null.
        categoryList = guide.getJSONArray("categories").objects().map { category ->
            val id = category.getString("id")
            val articles = category.getJSONArray("articles").objects().map {
                Article(it.getString("id"), it.optString("name"), it.optString("shortDescription"),
                    it.optString("image"), id, it.optString("body"))
            }
            Category(id, category.optString("name"), category.optString("image"), articles)
        }
        categoryMap = categoryList.associateBy { it.id }
        // associateBy keeps the last entry for a repeated id, so a duplicate article id in any
        // category hides the earlier article.
        articleMap = categoryList.flatMap { it.articleList }.associateBy { it.articleId }
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /**
     * Shows the named image from the app's assets/images; no image, no picture.
     */
    fun getImage(image: String?, imageView: ImageView) {
        // Null or empty means no image, which covers optString's empty default. A name that is not
        // in assets makes open throw.
        val bitmap = image?.takeIf { it.isNotEmpty() }?.let { name ->
            imageView.context.assets.open("images/$name").use { BitmapFactory.decodeStream(it) }
        }
        // A null drawable clears the view, so a reused view never keeps an earlier picture.
        imageView.setImageDrawable(bitmap?.let { BitmapDrawable(imageView.resources, it) })
    }

    fun setAboutEnabled(context: Context, enabled: Boolean) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences(context).edit().putBoolean("aboutEnabled", enabled).apply()
    }

    /**
     * Hands the stored about flag to callback: off until it is stored.
     */
    fun getAboutEnabled(context: Context, callback: (Boolean) -> Unit) {
        callback(preferences(context).getBoolean("aboutEnabled", false))
    }

    private fun preferences(context: Context) =
        context.getSharedPreferences("config", Context.MODE_PRIVATE)
}
