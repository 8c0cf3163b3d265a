/*
 * Holds one zipped pair of slug list and tag info responses and, when invoked, returns them as a
 * TagResponse not marked as an author tag.
 */
package com.fenneren.list

import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.entity.article.TagInfoResponse

internal class SlugTagResponseProvider(
    private val tagList: Response<ArticleResponse>,
    private val tagInfo: Response<TagInfoResponse>
) : () -> ArticleListViewModel.TagResponse {

    override fun invoke(): ArticleListViewModel.TagResponse {
       return ArticleListViewModel.TagResponse(tagList, tagInfo, false)
    }

}
