package com.fenneren.data.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved article: its uid and the JSON of its ArticleView.
 */
@Entity(tableName = "bookmark")
data class Bookmark(
    @PrimaryKey val uid: String,
    val json: String
)
