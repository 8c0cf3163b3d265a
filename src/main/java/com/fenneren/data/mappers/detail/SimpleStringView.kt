package com.fenneren.data.mappers.detail

/**
 * A piece of the article body as HTML.
 */
class SimpleStringView(val text: String)
