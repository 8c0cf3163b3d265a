/*
 * Holds paging counts for a playlist page; only totalResults is publicly readable.
 */
package com.fenneren.data.entity.youtube

class PageInfo {
    val totalResults = 0

    private val resultsPerPage = 0
}
