/*
 * Wraps an optional result and version; empty() sets both to null.
 */
package com.fenneren.data.entity.article

data class ArticleResponse(
        val result: ArticleResult?,
        val version: String?
){

        /**
         * Properties declared in the class body are left out of equals, hashCode, toString and
         * copy.
         */
        var bodyTitle: String = ""
        var bodyBtnPlusLabel: String = ""
        var bodyBtnPlusGuid: String = ""

        companion object {
                fun empty() : ArticleResponse = ArticleResponse(null, null)
        }
}
