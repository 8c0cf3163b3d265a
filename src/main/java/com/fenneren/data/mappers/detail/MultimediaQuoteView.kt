/*
 * A quote row of an article body, with optional author.
 */
package com.fenneren.data.mappers.detail

class MultimediaQuoteView(val body: String, val author: String?)
