/*
 * Turns web service articles into ArticleView, filling null text with empty strings. The
 * single-article map takes the first sound and video, splits the taxonomy by vocabulary through
 * the two private list helpers, and builds the url, tag, date and brand wrappers from them. The
 * list map applies it to each item, so a null list gives an empty one.
 */
package com.fenneren.data.mappers

import com.fenneren.data.entity.article.Article
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.entity.taxonomy.Taxonomy
import com.fenneren.data.mappers.detail.TagView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.TeamMembersView

import javax.inject.Inject

/**
 * Maps web service articles to the views the screens show. The tags are read by vocabulary:
 * "section" tags give the section, "theme" tags the theme, "author" tags the journalists and
 * "brand" tags mark brand content.
 */
class ArticleToArticleViewMapper @Inject constructor() {

    fun map(list: List<Article>?): List<ArticleView> = list.orEmpty().map { map(it) }

    fun map(article: Article): ArticleView {
        // Only the first sound and the first video are read; later entries of those lists feed no
        // field.
        val sound = article.sounds?.firstOrNull()
        val video = article.videos?.firstOrNull()
        // A null taxonomy becomes an empty list, so the section, theme and author values all end
        // up empty.
        val taxonomy = article.taxonomy.orEmpty()
        // All section tag names in vocabulary order; the first becomes superTagBatch and the whole
        // list the ChartBeat sections.
        val sections = taxonomy.tagNames(SECTION)
        // Author tags keep their TagView form for tagAuthorView and give their names to the
        // ChartBeat authors.
        val authors = taxonomy.tagViews().filter { it.type == AUTHOR }
        return ArticleView(
            uid = article.nid,
            type = article.type.orEmpty(),
            title = article.title ?: article.titleNews,
            surtitle = article.surtitle.orEmpty(),
            intro = article.intro.orEmpty(),
            body = article.body.orEmpty(),
            cartouche = article.cartouche.orEmpty(),
            caption = listOfNotNull(article.images?.legend, article.images?.copyright)
                .filter { it.isNotEmpty() }.joinToString(" - ").ifEmpty { null },
            youtubeId = article.youtubeID ?: video?.youtubeId.orEmpty(),
            emissionName = article.programs?.title.orEmpty(),
            emissionNid = article.programs?.nid.orEmpty(),
            audioNid = sound?.nid.orEmpty(),
            audioDuration = sound?.duration ?: 0L,
            brandContent = article.brandContent,
            isFav = article.isFav,
            urlWrapper = ArticleView.UrlWrapper(
                articleUrl = article.url ?: article.shortyUrl.orEmpty(),
                originalPosterUrl = article.images?.url.orEmpty(),
                lowPosterUrl = article.formats?.firstOrNull { it.code == "low" }?.url ?: article.images?.url,
                youtubeThumbnail = article.youtubeThumbnail.orEmpty(),
                soundUrl = sound?.url,
                videoUrl = video?.url.orEmpty(),
                programImgUrlForChromeCast = article.programs?.images?.url
            ),
            tagWrapper = ArticleView.TagWrapper(
                superTagBatch = sections.firstOrNull().orEmpty(),
                tagBatch = taxonomy.tagNames(THEME).firstOrNull().orEmpty(),
                tagSectionChartBeat = sections,
                tagAuthorsChartBeat = authors.map { it.name }
            ),
            dateWrapper = ArticleView.DateWrapper(article.created.orEmpty(), article.created),
            brand = ArticleView.Brand(
                article.source.orEmpty(),
                if (article.brandContent == true) article.cartouche.orEmpty() else ""
            ),
            slideShow = article.slideshow,
            relatedItems = article.relatedItems.orEmpty().map { RelatedView(it.entreprise_id, it.nid, it.title, it.type) },
            teamMembersView = article.teamMembers?.map {
                // A member without a biography image gets an empty picture URL.
                TeamMembersView(it.nid.orEmpty(), it.name.orEmpty(), it.biography?.images?.url.orEmpty())
            },
            tagAuthorView = authors,
            tags = taxonomy.tagViews(),
            guests = article.guests.orEmpty(),
            multimediaElements = article.multimediaElements.orEmpty()
        )
    }

    /**
     * Names of every tag in vocabularies of the given type; tags with a null name are dropped,
     * unlike in tagViews.
     */
    private fun List<Taxonomy>.tagNames(type: String) =
        filter { it.type == type }.flatMap { it.tags.orEmpty() }.mapNotNull { it.name }

    /**
     * Every tag of every vocabulary, each carrying its vocabulary type; isBrand is set only when
     * that type is "brand".
     */
    private fun List<Taxonomy>.tagViews() = flatMap { taxonomy ->
        taxonomy.tags.orEmpty().map { TagView(it.tid.orEmpty(), it.name.orEmpty(), taxonomy.type == BRAND, taxonomy.type) }
    }

    companion object {
        const val SECTION = "section"
        const val THEME = "theme"
        const val AUTHOR = "author"
        const val BRAND = "brand"
    }
}
