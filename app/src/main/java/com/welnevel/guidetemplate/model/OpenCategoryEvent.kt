/*
 * Carries only the string id of a category to open.
 */
package com.welnevel.guidetemplate.model

class OpenCategoryEvent(val categoryId: String)
