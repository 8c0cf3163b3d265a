/*
 * Room database with only the bookmark table; any schema change needs a version bump.
 */
package com.fenneren.data.dao

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Bookmark::class], version = 1, exportSchema = false)
abstract class FmmDatabase : RoomDatabase() {
    abstract fun bookMarkDao(): BookMarkDao
}
