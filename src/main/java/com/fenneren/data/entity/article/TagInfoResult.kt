/*
 * One page of TagInfo entries plus paging counters, mapped from hyphenated and snake_case JSON
 * keys.
 */
package com.fenneren.data.entity.article

import com.google.gson.annotations.SerializedName

/**
 * lastPage is an Int, while the other counters stay strings.
 */
data class TagInfoResult(
        @SerializedName("data-translate") val translate: String?,
        val list: List<TagInfo>?,
        @SerializedName("nb_total_item") val nbElement: String?,
        @SerializedName("current_page") val currentPage: String?,
        @SerializedName("last_page") val lastPage: Int?,
        @SerializedName("nb_item_per_page") val nbItemPage: String?
)
