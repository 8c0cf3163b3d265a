package com.fenneren.base.util

import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.mappers.skeleton.FeatureUtils

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The feature flags of the loaded skeleton; while none is loaded, each flag has the skeleton's
 * own default (on).
 */
@Singleton
class AppFeature @Inject constructor(private val skeletonManager: SkeletonManager) {

    private val features: FeatureUtils
        get() = skeletonManager.getSkeleton()?.featureUtils ?: FeatureUtils()

    val isGooglePlayAdsEnabled: Boolean get() = features.isGooglePlayAdsEnabled

    fun isZmaEnabled(): Boolean = features.isZmaEnabled

    val isYoutubeEnabled: Boolean get() = features.isYoutubeEnabled

    val isOutbrainEnabled: Boolean get() = features.isOutbrainEnabled
}
