/*
 * Wraps the MenuPlayerItem entries in a single field named list.
 */
package com.fenneren.data.entity.skeleton.menu

data class MenuPlayer(
    val list: List<MenuPlayerItem>
)
