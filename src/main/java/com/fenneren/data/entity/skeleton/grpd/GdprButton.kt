package com.fenneren.data.entity.skeleton.grpd

/**
 * One entry of the Gdpr buttons list, read from the "list" array.
 */
data class GdprButton(

    val id: String,

    val label: String
)
