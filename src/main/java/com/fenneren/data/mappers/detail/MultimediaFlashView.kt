package com.fenneren.data.mappers.detail

/**
 * An HTML block shown in a web view.
 */
class MultimediaFlashView(val body: String, val title: String?, val legend: String?)
