/*
 * Breaking news answer; empty() builds one whose result is null.
 */
package com.fenneren.data.entity.breakingnews

data class BreakingNewsResponse(
    val result: BreakingNewsResult?
) {
    companion object {
        fun empty(): BreakingNewsResponse = BreakingNewsResponse(null)
    }
}
