/*
 * One device entry of HtmlText, pairing a code with its source.
 */
package com.fenneren.data.entity.deeplink

data class Device(val code:String, val source:String
)
