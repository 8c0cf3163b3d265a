/*
 * Describes one outbound link by type, title and url, all of them nullable.
 */
package com.fenneren.data.entity.article

data class ExternalLink(
    val type: String?,
    val title: String?,
    val url: String?
)
