/*
 * A quote row that also plays a sound from soundUrl.
 */
package com.fenneren.data.mappers.detail

class MultimediaQuoteSonView(val body: String, val author: String?, val soundUrl: String)
