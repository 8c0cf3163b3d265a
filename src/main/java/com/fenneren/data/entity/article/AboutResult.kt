/*
 * Holds the AboutHtml, stored under the rfifr property, as its only field.
 */
package com.fenneren.data.entity.article

data class AboutResult (
        val rfifr: AboutHtml,
        )
