/*
 * Wraps the Categorie entries in a single field named list.
 */
package com.fenneren.data.entity.skeleton.menu

data class MenuCategories(
    val list: List<Categorie>
)
