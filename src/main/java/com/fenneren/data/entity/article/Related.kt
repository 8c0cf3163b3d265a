/*
 * Carries one related entry's entreprise_id, nid, title and type, each nullable.
 */
package com.fenneren.data.entity.article

data class Related(
    val entreprise_id: String?,
    val nid: String?,
    val title: String?,
    val type: String?
)
