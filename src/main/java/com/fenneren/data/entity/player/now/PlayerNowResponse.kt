package com.fenneren.data.entity.player.now

import com.fenneren.data.entity.article.Program

/**
 * The programme on air now on a channel.
 */
data class PlayerNowResponse(
    val result: Program?
) {
    companion object {
        fun empty(): PlayerNowResponse = PlayerNowResponse(null)
    }
}
