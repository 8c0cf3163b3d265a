/*
 * Groups four tag strings: superTags and thematicTags are non-null, while authorTags and
 * programTypeTags may be null.
 */
package com.fenneren.data.entity.skeleton.app

data class TaxonomyIdentifier(
    val superTags: String,
    val thematicTags: String,
    val authorTags: String?,
    val programTypeTags: String?
)
