/*
 * Pairs a code with its source string, and both are required.
 */
package com.fenneren.data.entity.article

data class DeviceHtml (
        val code: String,
        val source: String
)
