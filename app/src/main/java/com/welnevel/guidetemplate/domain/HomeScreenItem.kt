package com.welnevel.guidetemplate.domain

/**
 * One row of the home screen: a category row or tile has its category, a random block its
 * articleList.
 */
class HomeScreenItem(
    val type: HomeScreenItemType,
    val category: Category? = null,
    val articleList: List<Article>? = null
)
