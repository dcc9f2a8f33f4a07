package com.welnevel.guidetemplate.domain

/**
 * One article of the guide. articleBody is HTML, shown in the article's WebView.
 */
class Article(
    val articleId: String,
    val articleName: String?,
    val shortDescription: String?,
    val articleImage: String?,
    val categoryId: String,
    val articleBody: String?
)
