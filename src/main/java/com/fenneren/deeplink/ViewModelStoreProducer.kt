/*
 * Supplies the activity's ViewModelStore through a function object, reading it each time it is
 * invoked.
 */
package com.fenneren.deeplink

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
