package com.fenneren.data.entity.skeleton.grpd

/**
 * One entry of the Grpd buttons list, read from the "list" array.
 */
data class GrpdButton(

    val id: String,

    val label: String
)
