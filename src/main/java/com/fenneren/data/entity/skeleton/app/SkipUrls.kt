package com.fenneren.data.entity.skeleton.app

/**
 * Site URLs the app does not open itself.
 */
class SkipUrls(
    val list: List<String>?
)
