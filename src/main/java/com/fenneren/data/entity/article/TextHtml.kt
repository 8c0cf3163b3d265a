/*
 * Wraps a non-null list of DeviceHtml entries.
 */
package com.fenneren.data.entity.article

data class TextHtml(
    val devices: List<DeviceHtml>
)
