/*
 * Wraps an optional AboutResult; empty() builds one whose result is null.
 */
package com.fenneren.data.entity.article

data class AboutResponse(
        val result: AboutResult?
){
    companion object {
        fun empty() : AboutResponse = AboutResponse(null)
    }
}
