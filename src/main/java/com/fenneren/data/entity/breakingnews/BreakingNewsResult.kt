/*
 * Wraps a single optional article as the breaking news content.
 */
package com.fenneren.data.entity.breakingnews

import com.fenneren.data.entity.article.Article

 data class BreakingNewsResult (
    val content: Article?
)
