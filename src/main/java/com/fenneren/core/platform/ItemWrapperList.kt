package com.fenneren.core.platform

/**
 * A list row: its model and its view type.
 */
class ItemWrapperList<T>(private val obj: T, private val itemType: Int) {
    fun getObject(): T = obj

    fun getItemType(): Int = itemType
}
