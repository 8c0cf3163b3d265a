/*
 * Lists the per-device entries that Gson reads from the devices key.
 */
package com.fenneren.data.entity.deeplink

import com.google.gson.annotations.SerializedName

data class HtmlText(
    @SerializedName("devices") val devices:List<Device>
)
