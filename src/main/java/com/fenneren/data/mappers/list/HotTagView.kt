/*
 * Holds a mutable list of ArticleView items, empty unless one is supplied.
 */
package com.fenneren.data.mappers.list

class HotTagView(
    val hotTagList: MutableList<ArticleView> = mutableListOf()
)
