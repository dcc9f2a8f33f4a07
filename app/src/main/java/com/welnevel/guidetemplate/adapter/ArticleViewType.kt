/*
 * Choices of article preview layout; the category screen's list uses medium.
 */
package com.welnevel.guidetemplate.adapter

/**
 * Picks the preview layout that ArticleAdapter inflates.
 */
enum class ArticleViewType {
    featured, big, small, medium
}
