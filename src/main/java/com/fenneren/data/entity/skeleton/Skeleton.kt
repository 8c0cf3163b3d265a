package com.fenneren.data.entity.skeleton

/**
 * The app's configuration: global settings, feature flags and one entry per language.
 */
class Skeleton(
    val app: GlobalApp?,
    val features: Features?,
    val languages: List<Language>?
)
