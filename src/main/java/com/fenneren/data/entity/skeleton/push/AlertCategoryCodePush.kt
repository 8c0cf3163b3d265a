package com.fenneren.data.entity.skeleton.push

/**
 * The push notification categories of a language.
 */
class AlertCategoryCodePush(
    val list: List<String>?
)
