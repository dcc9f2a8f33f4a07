/*
 * Groups one category's articles with its id, name and image.
 */
package com.welnevel.guidetemplate.domain

class Category(
    val id: String,
    val name: String?,
    val image: String?,
    val articleList: List<Article>
)
