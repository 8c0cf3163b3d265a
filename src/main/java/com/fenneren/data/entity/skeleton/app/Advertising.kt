/*
 * Holds two integer advertising positions, pubPositionMobile and pubPositionTablette, without
 * checking their range.
 */
package com.fenneren.data.entity.skeleton.app

class Advertising(
    val pubPositionMobile: Int,
    val pubPositionTablette: Int
)
