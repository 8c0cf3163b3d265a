package com.fenneren.data.dao

import androidx.lifecycle.LiveData

import com.fenneren.data.repositories.DataBaseRepository

import javax.inject.Inject

/**
 * Implements [DataBaseRepository]
 *
 * @param bookMarkDao DAO object used to make operations in the DB ( insert, delete .. )
 */
class DataBaseDataSource @Inject constructor(private val bookMarkDao: BookMarkDao) :
    DataBaseRepository {

    /**
     * The LiveData re-emits whenever the queried data changes.
     */
    override fun getAll(): LiveData<List<Bookmark>> {
        return bookMarkDao.getAll()
    }

    // return all the bookmarked sync
    override fun getAllSync(): List<Bookmark> {
        // Runs on the calling thread; Room rejects main-thread queries because the builder does
        // not allow them.
        return bookMarkDao.getAllSync()
    }

    override fun delete(uid: String) {
        bookMarkDao.deleteByUid(uid)
    }

    override fun insert(bookmark: Bookmark): Long {
        return bookMarkDao.insert(bookmark)
    }

    override fun deleteAll() {
        bookMarkDao.deleteAll()
    }

    override fun findByUid(uid: String): LiveData<Bookmark?> {
        return bookMarkDao.findByUid(uid)
    }

    override fun getNbBookMark(): Int {
        return bookMarkDao.getNbBookMark()
    }
}
