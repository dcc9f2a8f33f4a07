/*
 * An event with no fields: only its type carries meaning.
 */
package com.welnevel.guidetemplate.model

class ShowAboutDialog
