package com.fenneren.data.mappers.list

/**
 * The cell kinds of a carousel.
 */
enum class CarouselTypeEnum {
    EMISSION,
    HOT_TAG,
    PLAYER_ITEM,
    AUDIO_VIDEO_SMALL_ITEM
}
