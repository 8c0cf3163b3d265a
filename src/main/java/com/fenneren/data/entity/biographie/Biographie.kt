/*
 * Describes a biography record with its identifiers, timestamps, text, source and links, plus
 * taxonomy terms and images; only nid and role are non-nullable.
 */
package com.fenneren.data.entity.biographie

import com.fenneren.data.entity.image.FImage
import com.fenneren.data.entity.taxonomy.Taxonomy

data class Biographie(
    val nid: String,
    val created: String?,
    val changed: String?,
    val slug: String?,
    val type: String?,
    val body: String?,
    val source: String?,
    val url: String?,
    val name: String?,
    val taxonomy: List<Taxonomy>?,
    val role: String,
    val images: FImage?,
)
