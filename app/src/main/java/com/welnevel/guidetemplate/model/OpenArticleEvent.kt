/*
 * Carries the string id of an article to open, plus an optional View defaulting to null.
 */
package com.welnevel.guidetemplate.model

import android.view.View

class OpenArticleEvent(val articleId: String, val sharedView: View? = null)
