/*
 * Wraps a single TextHtml value as a one-field data class.
 */
package com.fenneren.data.entity.article

data class AboutHtml (
        val textHtml: TextHtml
        )
