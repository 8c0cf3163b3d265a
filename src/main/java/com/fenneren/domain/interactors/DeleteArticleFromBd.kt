/*
 * Deletes bookmarks through the repository, either one by string id or all at once, passing each
 * call straight through.
 */
package com.fenneren.domain.interactors

import com.fenneren.data.repositories.DataBaseRepository

import javax.inject.Inject

class DeleteArticleFromBd @Inject constructor(
    private val dataBaseRepository: DataBaseRepository
) {
    fun delete(id: String) {
        return dataBaseRepository.delete(id)
    }

    fun deleteAll() {
        return dataBaseRepository.deleteAll()
    }
}
