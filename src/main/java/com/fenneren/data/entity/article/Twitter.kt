/*
 * Pairs a code with a username; TagInfo lists these under socials.
 */
package com.fenneren.data.entity.article

data class Twitter(
    val code: String,
    val username: String
)
