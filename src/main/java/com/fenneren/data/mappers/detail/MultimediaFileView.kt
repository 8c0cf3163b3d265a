/*
 * A downloadable file row of an article body: title and address.
 */
package com.fenneren.data.mappers.detail

class MultimediaFileView(val title: String?, val url: String)
