/*
 * Gson-mapped deep link description: target url, type, deep link string, taxonomy terms and
 * per-device HTML text read from the html_text key.
 */
package com.fenneren.data.entity.deeplink

import com.fenneren.data.entity.taxonomy.Taxonomy
import com.google.gson.annotations.SerializedName

data class DeeplinkWs(val url:String?,
                      @SerializedName("html_text") val htmlText: HtmlText?,
                      val type:String?,
                      val deepLink: String?,
                      val taxonomy: List<Taxonomy>?
)
