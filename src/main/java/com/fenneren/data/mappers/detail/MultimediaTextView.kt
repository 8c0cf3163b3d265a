/*
 * A text row of an article body, with optional title.
 */
package com.fenneren.data.mappers.detail

class MultimediaTextView(val title: String?, val body: String)
