/*
 * Tells which kind of home-screen row a HomeScreenItem is.
 */
package com.welnevel.guidetemplate.domain

enum class HomeScreenItemType {
    header, divider, random, category, categoryImage
}
