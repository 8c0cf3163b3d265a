/*
 * Pairs a text string with a call-to-action string as read-only properties.
 */
package com.fenneren.data.mappers.skeleton

class UpdateApp(
    val texte: String,
    val callToAction: String
)
