package com.fenneren.data.repositories

import androidx.lifecycle.LiveData
import com.fenneren.data.dao.Bookmark

/**
 * The bookmark table. The calls other than getAll and findByUid block, so they run off the main
 * thread.
 */
interface DataBaseRepository {
    fun getAll(): LiveData<List<Bookmark>>
    fun getAllSync(): List<Bookmark>
    fun delete(uid: String)
    fun insert(bookmark: Bookmark): Long
    fun deleteAll()
    fun findByUid(uid: String): LiveData<Bookmark?>
    fun getNbBookMark(): Int
}
