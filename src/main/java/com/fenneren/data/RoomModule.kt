package com.fenneren.data

import android.content.Context

import androidx.room.Room

import com.fenneren.data.dao.BookMarkDao
import com.fenneren.data.dao.DataBaseDataSource
import com.fenneren.data.dao.FmmDatabase
import com.fenneren.data.repositories.DataBaseRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

/**
 * This is Hilt module class where the object of room database and DAO classes are created
 * This is where the database instance created and the Dao object
 */

@Module
@InstallIn(SingletonComponent::class)
object RoomModule {

    /**
     * One database instance for the whole app, because Room databases are costly to open.
     */
    @Singleton
    @Provides
    fun providesRoomDatabase(@ApplicationContext context: Context): FmmDatabase {
        // Changing the file name opens a different, empty database and leaves existing bookmarks
        // behind.
        return Room.databaseBuilder(
            context,
            FmmDatabase::class.java,
            "f24-db"
        ).build()
    }

    @Singleton
    @Provides
    fun providesProductDao(demoDatabase: FmmDatabase): BookMarkDao {
        return demoDatabase.bookMarkDao()
    }

    @Singleton
    @Provides
    fun productRepository(productDao: BookMarkDao): DataBaseRepository {
        return DataBaseDataSource(productDao)
    }
}
