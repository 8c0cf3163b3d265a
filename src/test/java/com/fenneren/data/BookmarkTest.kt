/*
 * One data graph backs the three bookmark interactors; a single test inserts two articles, checks
 * the count and stored JSON, overwrites one, deletes another, waits for the observed list to
 * match, then clears everything.
 */
package com.fenneren.data

import androidx.lifecycle.Observer
import com.fenneren.data.dao.BookMarkMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.domain.interactors.AddArticleToBd
import com.fenneren.domain.interactors.DeleteArticleFromBd
import com.fenneren.domain.interactors.GetAllFromBd
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Saving, listing, counting and deleting bookmarks on the Room database "f24-db".
 */
@RunWith(RobolectricTestRunner::class)
class BookmarkTest {

    private val graph = DataGraph(null)
    private val add = AddArticleToBd(graph.bookmarks, BookMarkMapper())
    private val all = GetAllFromBd(graph.bookmarks)
    private val delete = DeleteArticleFromBd(graph.bookmarks)

    /**
     * Each test instance builds its own graph, closed here.
     */
    @After
    fun tearDown() = graph.close()

    private fun article(uid: String) = ArticleView(
        uid = uid, type = "edition", title = "Episode $uid",
        urlWrapper = ArticleView.UrlWrapper(soundUrl = "https://media.example/$uid.mp3")
    )

    @Test
    fun saveListCountAndDelete() = runBlocking {
        val seen = mutableListOf<List<String>>()
        // observeForever needs no lifecycle owner, so every list Room publishes is recorded as its
        // uids.
        all.getAll().observeForever(Observer { list -> seen.add(list.map { it.uid }) })
        // Database calls run on the IO dispatcher because Room rejects queries on the main thread
        // by default.
        withContext(Dispatchers.IO) {
            add.insert(article("1001"))
            add.insertWithMapper(article("1003"))
            assertEquals(2, all.getNbElement())
            val saved = all.getAllSync().associateBy { it.uid }
            // The row stores the article as JSON; rebuilding it with Gson gives back title, type,
            // sound url and the audio flags.
            val restored = Gson().fromJson(saved.getValue("1003").json, ArticleView::class.java)
            assertEquals(listOf("Episode 1003", "edition", "https://media.example/1003.mp3"),
                listOf(restored.title, restored.type, restored.urlWrapper.soundUrl))
            assertEquals(true, restored.haveAudio && restored.isWithPlayer)
            // Saving again replaces the row.
            add.insert(article("1003"))
            assertEquals(2, all.getNbElement())
            delete.delete("1001")
            assertEquals(listOf("1003"), all.getAllSync().map { it.uid })
        }
        // Room refreshes the LiveData on its own thread, then posts to the main looper.
        for (i in 1..50) {
            // Polls up to 50 times at 50 ms, about 2.5 s in all, running posted main-thread tasks
            // until the last list seen is 1003 alone.
            ShadowLooper.idleMainLooper()
            if (seen.lastOrNull() == listOf("1003")) break
            Thread.sleep(50)
        }
        assertEquals(listOf("1003"), seen.last())
        withContext(Dispatchers.IO) { delete.deleteAll() }
        // deleteAll leaves an empty table.
        assertEquals(0, withContext(Dispatchers.IO) { all.getNbElement() })
    }
}
