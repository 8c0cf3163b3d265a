package com.fenneren.core.utils

import com.fenneren.data.mappers.skeleton.SkeletonView

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the skeleton the launcher loaded, for every screen that reads it.
 */
@Singleton
class SkeletonManager @Inject constructor() {

    private var skeleton: SkeletonView? = null

    /**
     * Null until the launcher has loaded the skeleton.
     */
    fun getSkeleton(): SkeletonView? = skeleton

    fun setSkeleton(skeletonView: SkeletonView?) {
        skeleton = skeletonView
    }
}
