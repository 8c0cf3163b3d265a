package com.fenneren.base.commun

/**
 * Why a request or a feature gave no result.
 */
sealed class Failure {
    /** The device is offline. */
    object NetworkConnection : Failure()

    /** The server answered with an error or an unreadable body. */
    object ServerError : Failure()

    /** The feature could not build its result from what it got. */
    object FeatureFailure : Failure()
}
