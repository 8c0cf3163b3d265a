/*
 * One key and value of a tracking list, matched by key.
 */
package com.fenneren.data.entity.skeleton

class TrackingCode(
    val key: String?,
    val value: String?
)
