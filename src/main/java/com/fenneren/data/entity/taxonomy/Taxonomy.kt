package com.fenneren.data.entity.taxonomy

/**
 * One vocabulary of tags on a content; type is "section", "theme", "author", "brand" or
 * "program_type".
 */
class Taxonomy(
    val type: String?,
    val tags: List<TaxonomyTag>?
)

class TaxonomyTag(
    val tid: String?,
    val name: String?
)
