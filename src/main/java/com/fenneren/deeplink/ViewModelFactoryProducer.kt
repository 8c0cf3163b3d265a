/*
 * Wraps an activity as a function that returns its default ViewModelProvider.Factory, for APIs
 * that take a factory producer.
 */
package com.fenneren.deeplink

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
