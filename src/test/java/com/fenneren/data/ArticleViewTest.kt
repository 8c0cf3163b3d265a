/*
 * One JSON episode is mapped once per test into the view under test; the first test sends it
 * through a parcelled Bundle and checks derived fields and body rows, the second reads tracking
 * values from the same view.
 */
package com.fenneren.data

import android.os.Bundle
import android.os.Parcel
import com.fenneren.data.entity.article.Article
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.mappers.detail.CustomFlashView
import com.fenneren.data.mappers.detail.MultimediaImageView
import com.fenneren.data.mappers.detail.MultimediaQuoteView
import com.fenneren.data.mappers.detail.MultimediaTextView
import com.fenneren.data.mappers.detail.MultimediaTweetView
import com.fenneren.data.mappers.detail.toDetailView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toTrackingItem
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The article model the screens pass around: what the mapper reads from the web service JSON,
 * the parcel round trip, the body rows and the tracking values.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleViewTest {

    /**
     * Six body elements, the last of an unknown type, plus a 600 second sound, a programme, and
     * section and author tags feed the derived fields checked below.
     */
    private val json = """{"nid":"1003","type":"edition","title":"Morning Show of 5 March",
        "images":{"url":"https://img.example/1003.jpg","legend":"Fields","copyright":"AFP"},
        "sounds":[{"nid":"s-1003","url":"https://media.example/audio/1003.mp3","duration":600}],
        "programs":{"nid":"p-100","title":"Morning Show","display_title":"Morning Show"},
        "taxonomy":[{"type":"section","tags":[{"tid":"t-africa","name":"Africa"}]},
                    {"type":"author","tags":[{"tid":"t-ana","name":"Ana Lopez"}]}],
        "multimedia_elements":[{"type":"text","body":"<p>Hi</p>"},{"type":"image","images":[{"url":"u"}]},
          {"type":"quote","body":"Q","author":"A"},{"type":"arena","url":"https://arena.example"},
          {"type":"opta","body":"<div/>"},{"type":"unknown"}]}"""

    private val view = ArticleToArticleViewMapper().map(Gson().fromJson(json, Article::class.java))

    @Test
    fun anEpisodeCrossesABundleWithItsRowsAndTags() {
        val parcel = Parcel.obtain()
        // Writes the whole bundle to a parcel and rewinds to position 0 before reading it back.
        Bundle().apply { putParcelable("a", view) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader has to be set before getParcelable, or the bundle cannot resolve
        // ArticleView while unparcelling.
        val bundle = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = ArticleView::class.java.classLoader }
        val copy = bundle.getParcelable<ArticleView>("a")!!
        assertEquals(listOf("1003", "Africa", "Morning Show", "p-100", "Fields - AFP"),
            listOf(copy.uid, copy.tagWrapper.superTagBatch, copy.emissionName, copy.emissionNid, copy.caption))
        assertEquals(listOf(true, true, true), listOf(copy.haveAudio, copy.isWithPlayer, copy.isImageInfoTxtVisible))
        val rows = copy.multimediaElements.map { it.toDetailView() }
        // Arena maps to a CustomFlashView whose body is the arena url, opta to a
        // MultimediaTweetView, and the unknown type to null.
        assertEquals(listOf(MultimediaTextView::class, MultimediaImageView::class, MultimediaQuoteView::class,
            CustomFlashView::class, MultimediaTweetView::class, null), rows.map { it?.let { row -> row::class } })
        assertEquals("https://arena.example", (rows[3] as CustomFlashView).body)
    }

    @Test
    fun trackingValuesCarryTheCursorAndLength() {
        val audio = view.toAudioTrackingItem(1.5f, 120)
        // The 600 second sound gives soundEstimatedTime 600 and the 5-15min range; cursor 120 and
        // speed 1.5 pass through unchanged.
        assertEquals(listOf<Any>("s-1003", 600L, 120, 1.5f, "5-15min", "Morning Show", "1003"),
            listOf(audio.soundNid, audio.soundEstimatedTime, audio.currentPosition, audio.speedRate,
                audio.contentDurationRange, audio.showName, audio.episodeNid))
        val video = view.toVideoTrackingItem(1f, 30L, 45)
        // For video the third argument, 45, becomes the length and falls in 0-1min, while the
        // second, 30, is the cursor.
        assertEquals(listOf<Any>(45L, 30, "0-1min"), listOf(video.soundEstimatedTime, video.currentPosition, video.contentDurationRange))
        val page = view.toTrackingItem("article")
        // Spaces in the title become underscores in the page name; author and category come from
        // the author and section tags.
        assertEquals(listOf("Morning_Show_of_5_March", "article", "Ana Lopez", "Africa"),
            listOf(page.pageName, page.contentType, page.contentAuthor, page.contentCategory1))
    }
}
