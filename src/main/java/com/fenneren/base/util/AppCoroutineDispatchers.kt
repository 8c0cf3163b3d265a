package com.fenneren.base.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

/**
 * The dispatchers the use cases run on.
 */
class AppCoroutineDispatchers @Inject constructor() {
    val io: CoroutineDispatcher = Dispatchers.IO
}
