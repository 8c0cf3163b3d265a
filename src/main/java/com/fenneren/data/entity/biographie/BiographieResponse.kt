/*
 * Biography list answer; empty() builds one whose result is null.
 */
package com.fenneren.data.entity.biographie

data class BiographieResponse(
    val result: List<Biographie>?
) {
    companion object {
        fun empty(): BiographieResponse = BiographieResponse(null)
    }
}
