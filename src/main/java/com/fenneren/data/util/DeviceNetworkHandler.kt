/*
 * Declares a contract exposing one Boolean connection state for callers to query.
 */
package com.fenneren.data.util

interface DeviceNetworkHandler {
    val isConnected: Boolean
}
