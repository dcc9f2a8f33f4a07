/*
 * Carries a placement tag string, declared var so it can be reassigned after construction.
 */
package com.welnevel.guidetemplate.model

class ShowFullscreenEvent(var placementTag: String)
