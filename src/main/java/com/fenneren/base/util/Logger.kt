package com.fenneren.base.util

import timber.log.Timber
import javax.inject.Inject

/**
 * Debug logging through Timber (which logs nothing unless a tree is planted).
 */
class Logger @Inject constructor() {
    fun d(message: String) {
        Timber.d(message)
    }
}
