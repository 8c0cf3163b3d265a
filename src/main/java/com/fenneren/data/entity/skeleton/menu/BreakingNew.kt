/*
 * Wraps the BreakingNewItem entries in a single field named list.
 */
package com.fenneren.data.entity.skeleton.menu

data class BreakingNew(
    val list: List<BreakingNewItem>
)
