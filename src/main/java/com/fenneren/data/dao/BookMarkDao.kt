/*
 * Room queries on the bookmark table, keyed by article uid; the LiveData queries run on Room's
 * threads and emit again on each change, while the others block and must be called off the main
 * thread.
 */
package com.fenneren.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BookMarkDao {

    @Query("SELECT * FROM bookmark")
    fun getAll(): LiveData<List<Bookmark>>

    @Query("SELECT * FROM bookmark")
    fun getAllSync(): List<Bookmark>

    @Query("DELETE FROM bookmark WHERE uid = :uid")
    fun deleteByUid(uid: String)

    /**
     * Saving an article again replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmark: Bookmark): Long

    @Query("DELETE FROM bookmark")
    fun deleteAll()

    @Query("SELECT * FROM bookmark WHERE uid = :uid")
    fun findByUid(uid: String): LiveData<Bookmark?>

    /**
     * Counts the rows without loading them.
     */
    @Query("SELECT COUNT(*) FROM bookmark")
    fun getNbBookMark(): Int
}
