/*
 * Holds the kind and video id nested in a snippet's resource.
 */
package com.fenneren.data.entity.youtube

class ItemResource {
    val kind: String? = null

    val videoId: String? = null
}
