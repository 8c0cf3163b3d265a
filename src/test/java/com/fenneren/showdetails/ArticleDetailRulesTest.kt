/*
 * Checks the rules behind the article list at two levels.
 * ArticleDetailUtils.buildElementsListFromData is called directly on an ArticleView built here,
 * and ArticleScreen opens the same kind of view in the app to check row binding, banner targeting
 * and the feed. The article builder varies only the type, the brand-content flag, the element
 * types and the sound URL. Every element shares one image, body and author. Tests that open
 * screens store them in the screen field so the After method stops their server.
 */
package com.fenneren.showdetails

import android.widget.TextView
import com.fenneren.data.entity.article.Guest
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.entity.em.MultimediaElement
import com.fenneren.data.entity.image.FImage
import com.fenneren.data.mappers.detail.CustomFlashView
import com.fenneren.data.mappers.detail.MultimediaImageView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.adapter.ArticleDetailAdapter as A
import com.fenneren.showdetails.holder.EmQuoteSonVH
import com.fenneren.showdetails.utils.ArticleDetailUtils
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.SFWebView.SFWebViewWidget
import com.outbrain.OBSDK.SFWebView.SFWebViewWidgetViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the article screen rests on: its rows, the banners' screen type, the feed's activation. */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailRulesTest {
    private var screen: ArticleScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    /**
     * One image shared by every element, so image rows can be checked against its URL.
     */
    private val image = FImage("https://img.example/e.jpg", "Legend", null)
    /**
     * Each element gets the same fixed texts, so only its type decides which row it produces.
     */
    private fun element(type: String) = MultimediaElement(
        type, "Title", "<p>Body</p>", null, "Author", "https://media.example/e", listOf(image), null, null
    )

    /**
     * Sixteen element types, the last unknown, in the same order as the rows expected from them.
     */
    private val allTypes = listOf(
        "text", "image", "sound", "video", "quote", "quote_son", "slideshow", "flash", "custom_flash",
        "arena", "scbbl", "tweet", "opta", "embed", "file", "unknown"
    )

    /**
     * The defaults give an ordinary article with no elements, one guest and one related item. So a
     * guest row appears online and offline, and a related row appears online.
     */
    private fun article(
        type: String = "article",
        brandContent: Boolean? = false,
        elements: List<String> = emptyList(),
        soundUrl: String? = null
    ) = ArticleView(
        uid = "9001", type = type, title = "Rules", body = "<p>Body</p>", brandContent = brandContent,
        urlWrapper = ArticleView.UrlWrapper(articleUrl = "https://news-site.example/en/9001", soundUrl = soundUrl),
        relatedItems = listOf(RelatedView("1002", "1002", "Related", "video")),
        guests = listOf(Guest("Guest", "Role")),
        multimediaElements = elements.map(::element)
    )

    @Test
    fun eachElementTypeGetsItsRow() {
        val view = article(brandContent = true, elements = allTypes)
        // hasGoogleLogin true lets the banner row in; the no-ads case below shows the opposite.
        val rows = ArticleDetailUtils.buildElementsListFromData(view, onLine = true, hasGoogleLogin = true)
        // Brand content adds its row after the intro. The unknown type adds no row, so sixteen
        // element types give fifteen element rows.
        assertEquals(
            listOf(
                A.TYPE_ARTICLE_HEADER, A.TYPE_ARTICLE_INTRO, A.TYPE_BRAND_CONTENT, A.TYPE_GUEST, A.TYPE_ARTICLE_WEB_VIEW,
                A.TYPE_DFP, A.TYPE_ARTICLE_TEXT, A.TYPE_ARTICLE_IMAGE, A.TYPE_ARTICLE_SOUND, A.TYPE_ARTICLE_VIDEO,
                A.TYPE_ARTICLE_QUOTE_TEXT, A.TYPE_ARTICLE_QUOTE_SON, A.TYPE_ARTICLE_SLIDESHOW,
                A.TYPE_ARTICLE_FLASH_WEB_VIEW, A.TYPE_ARTICLE_FLASH_CUSTOM_WEB_VIEW, A.TYPE_ARTICLE_ARENA,
                A.TYPE_ARTICLE_SCRBBL, A.TYPE_ARTICLE_TWEET, A.TYPE_ARTICLE_OPTA, A.TYPE_ARTICLE_AP_EMBED, A.TYPE_FILE,
                A.TYPE_RELATED_ITEMS, A.TYPE_ARTICLE_FOOTER
            ),
            rows.map { it.getItemType() }
        )
        // Row 7 is the image element, after header, intro, brand, guest, body, banner and text. It
        // is mapped to an image view holding the shared image's URL.
        assertEquals("https://img.example/e.jpg", (rows[7].getObject() as MultimediaImageView).url)
        assertEquals("<p>Body</p>", (rows[15].getObject() as CustomFlashView).body)
        // The header and the intro keep their own play states.
        assertTrue(rows[0].getObject() === view)
        // assertNotSame compares identity, so the intro must hold a different object even if it
        // equals the article.
        assertNotSame(rows[0].getObject(), rows[1].getObject())
        // Each row binds to its own holder on the screen.
        val screen = ArticleScreen().also { screen = it }
        screen.open(view)
        // The quote-sound row shows the element's author text.
        assertEquals("Author", screen.row<EmQuoteSonVH>().itemView.findViewById<TextView>(R.id.em_quote_author).text.toString())
    }

    @Test
    fun offlineRowsStandForTheOnlineOnes() {
        val elements = listOf("text", "sound", "video", "quote", "tweet", "opta", "file", "quote_son")
        // Consecutive elements that need a connection collapse into one offline row: sound and
        // video give one, tweet and opta give one, and quote_son gives one. Text, quote and file
        // keep their rows, and no banner or related row is built.
        val rows = ArticleDetailUtils.buildElementsListFromData(article(elements = elements), onLine = false, hasGoogleLogin = true)
        assertEquals(
            listOf(
                A.TYPE_ARTICLE_HEADER, A.TYPE_ARTICLE_INTRO, A.TYPE_GUEST, A.TYPE_ARTICLE_WEB_VIEW, A.TYPE_ARTICLE_TEXT,
                A.TYPE_OFFLINE_EM, A.TYPE_ARTICLE_QUOTE_TEXT, A.TYPE_OFFLINE_EM, A.TYPE_FILE, A.TYPE_OFFLINE_EM,
                A.TYPE_ARTICLE_FOOTER
            ),
            rows.map { it.getItemType() }
        )
        // Without a Google login no banner row is built, even online.
        val noAds = ArticleDetailUtils.buildElementsListFromData(article(), onLine = true, hasGoogleLogin = false)
        assertTrue(noAds.none { it.getItemType() == A.TYPE_DFP })
    }

    @Test
    fun bannersCarryTheScreenType() {
        val screen = ArticleScreen().also { screen = it }
        // Ads on and feed off, so each opened article makes a banner request and no feed widget.
        screen.features(ads = true, outbrain = false)
        // Expected screen targeting: diapoflpg and edition stay as they are (edition even with a
        // sound URL), video maps to edition, and a plain article gives article.
        for ((view, expected) in listOf(
            article(type = "diapoflpg") to "diapoflpg",
            article(type = "edition", soundUrl = "https://media.example/a.mp3") to "edition",
            article(type = "video") to "edition",
            article() to "article"
        )) {
            screen.open(view)
            // Laying the list out binds the banner row, which makes its load request.
            screen.list()
            val request = AdManagerAdView.loadRequested.last().lastRequest
            assertEquals(expected, request.customTargeting["screen"])
            // Every case sends the article URL as the content URL.
            assertEquals("https://news-site.example/en/9001", request.contentUrl)
        }
    }

    @Test
    fun feedShowsOnlyForArticlesOutsideBrandContent() {
        val screen = ArticleScreen().also { screen = it }
        screen.features(ads = false, outbrain = true)
        // The created-widgets list keeps growing across opens, so counts are taken relative to
        // this starting size.
        val before = SFWebViewWidget.created.size
        screen.open(article(brandContent = false))
        val widget = SFWebViewWidget.created.last()
        assertEquals(before + 1, SFWebViewWidget.created.size)
        // The widget gets the article URL and the widget id MB_23.
        assertEquals("https://news-site.example/en/9001" to "MB_23", widget.url to widget.widgetId)
        assertEquals("YOUR_OUTBRAIN_PARTNER_KEY", Outbrain.registeredKeys.last())
        // The feed row's holder view is the widget itself.
        assertTrue(screen.row<SFWebViewWidgetViewHolder>().itemView === widget)

        // Unknown or brand content: no feed, and the last row stays empty.
        screen.open(article(brandContent = null))
        screen.open(article(brandContent = true))
        // Neither null nor true brand content creates a widget, yet a feed row is still last, left
        // empty.
        assertEquals(before + 1, SFWebViewWidget.created.size)
        assertEquals(A.TYPE_OUT_BRAIN, screen.rowTypes().last())

        screen.features(ads = false, outbrain = false)
        screen.open(article(brandContent = false))
        // With the feed flag off, even a plain article creates no widget.
        assertEquals(before + 1, SFWebViewWidget.created.size)
    }

    @Test
    fun outbrainKeyFollowsTheLanguage() {
        // Both EN and ar match their own keys. Any other code, such as ro, falls back to the
        // French key.
        assertEquals("YOUR_OUTBRAIN_PARTNER_KEY_EN", ArticleDetailUtils.getOutBrainKeyByLanguage("EN"))
        assertEquals("YOUR_OUTBRAIN_PARTNER_KEY_AR", ArticleDetailUtils.getOutBrainKeyByLanguage("ar"))
        assertEquals("YOUR_OUTBRAIN_PARTNER_KEY_FR", ArticleDetailUtils.getOutBrainKeyByLanguage("ro"))
    }
}
