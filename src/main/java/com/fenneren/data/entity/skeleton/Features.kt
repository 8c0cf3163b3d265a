/*
 * Groups the global feature flags with the Sdk settings in one immutable value.
 */
package com.fenneren.data.entity.skeleton

data class Features(
    val global: GlobalFeature,
    val sdk: Sdk
)
