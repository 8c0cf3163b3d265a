/*
 * Holds a header title, text and image, each defaulting to an empty string.
 */
package com.fenneren.data.mappers.list

class HomeSecondHeaderView(
        val headerTitre: String? = "",
        val headerText: String? = "",
        val headerImage: String? = ""
)
