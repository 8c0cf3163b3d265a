/*
 * Holds one thumbnail's url, width and height as nullable strings.
 */
package com.fenneren.data.entity.youtube

class ThumbDefault {
    val url: String? = null

    val width: String? = null

    val height: String? = null
}
