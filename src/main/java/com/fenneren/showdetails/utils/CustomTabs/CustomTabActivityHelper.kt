package com.fenneren.showdetails.utils.CustomTabs

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabActivityHelper {

    /**
     * Opens the uri in a Custom Tab when a browser on the device offers them, else hands it to
     * the fallback.
     */
    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback) {
        val packageName = CustomTabsClient.getPackageName(activity, null)
        if (packageName == null) {
            fallback.openUri(activity, uri)
        } else {
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(activity, uri)
        }
    }

    fun interface CustomTabFallback {
        fun openUri(activity: Activity, uri: Uri)
    }
}
