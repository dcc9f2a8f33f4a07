/*
 * Carries the address of one page to open.
 */
package com.welnevel.guidetemplate.model

class OpenUrlEvent(val url: String)
