package com.fenneren.base.util

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps a copy of a bookmarked article's image in the app's files folder, named by the article
 * uid, so the article can show it offline. Blocking: call it off the main thread.
 */
@Singleton
class FileManager @Inject constructor(@ApplicationContext private val context: Context) {

    /** Downloads url into the file of name; a failed download leaves no file. */
    fun saveImage(url: String?, name: String) {
        if (url.isNullOrEmpty()) return
        val file = getImageFile(name)
        try {
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        } catch (e: IOException) {
            file.delete()
            Timber.e(e)
        }
    }

    fun isSavedToStorage(uid: String): Boolean = getImageFile(uid).exists()

    fun getImageFile(uid: String): File = File(context.filesDir, uid)
}
