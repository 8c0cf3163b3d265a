/*
 * Answers whether the device currently has a usable network by querying the system
 * `ConnectivityManager` through the application context. Hilt provides it as a singleton behind
 * `DeviceNetworkHandler`. The check uses the older `NetworkInfo` API below Android M and the
 * network-capabilities API from M onward.
 */
package com.fenneren.core.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.fenneren.data.util.DeviceNetworkHandler

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * An implementation of [DeviceNetworkHandler].
 */
@Singleton
class NetworkHandler @Inject constructor(@ApplicationContext private val context: Context) : DeviceNetworkHandler {

    /**
     * This is a custom getter with no backing field, so every read queries the connectivity
     * service again and two reads can return different results.
     */
    override val isConnected get() = context.isReachable()

    private fun Context.isReachable(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // `activeNetwork` and `getNetworkCapabilities` need API 23, so older devices take this
        // branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val info = connectivityManager.activeNetworkInfo
            // The network must be connected and of Wi-Fi, mobile or Ethernet type, so on this path
            // a VPN-type connection returns false even though the newer path accepts VPN
            // transport.
            return info?.isConnected == true && (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_MOBILE || info.type == ConnectivityManager.TYPE_ETHERNET)
        } else {
            // If there is no active network, the `let` block is skipped and the method falls
            // through to the final `false`.
            connectivityManager.activeNetwork?.let { network ->
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                return networkCapabilities != null &&
                    (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        )
            }
        }

        // Only the API 23+ path reaches this line, and only when there is no active network.
        return false
    }
}
