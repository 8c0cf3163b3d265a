package com.fenneren.data.mappers.detail

class MultimediaImageView(val url: String, val legend: String?, val copyright: String?)
