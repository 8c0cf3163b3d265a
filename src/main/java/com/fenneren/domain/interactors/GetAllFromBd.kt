/*
 * Reads bookmarks from the repository in three forms: an observable LiveData list, a plain list
 * returned directly, and a count of stored bookmarks, each delegated without change.
 */
package com.fenneren.domain.interactors

import androidx.lifecycle.LiveData

import com.fenneren.data.dao.Bookmark
import com.fenneren.data.repositories.DataBaseRepository

import javax.inject.Inject

class GetAllFromBd @Inject constructor(
    private val dataBaseRepository: DataBaseRepository
) {
    fun getAll(): LiveData<List<Bookmark>> {
        return dataBaseRepository.getAll()
    }

    fun getAllSync(): List<Bookmark> {
        return dataBaseRepository.getAllSync()
    }

    fun getNbElement(): Int {
        return dataBaseRepository.getNbBookMark()
    }
}
