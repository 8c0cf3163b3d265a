/*
 * Models a full article for Gson deserialization. The first eight constructor parameters are plain
 * parameters passed on to ArticleBase, which owns those properties. The rest are properties
 * declared here, all nullable. @SerializedName maps snake_case JSON keys to camelCase properties,
 * and the unannotated properties match keys by their own names. isFav lies outside the
 * constructor, so it is local state that callers set after creation.
 */
package com.fenneren.data.entity.article

import com.fenneren.data.entity.em.MultimediaElement
import com.fenneren.data.entity.image.FImage
import com.fenneren.data.entity.image.Format
import com.fenneren.data.entity.multimedia.FSound
import com.fenneren.data.entity.multimedia.FVideo
import com.fenneren.data.entity.taxonomy.Taxonomy
import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so two Articles holding the same values are not equal under equals(), and the
 * class has no copy().
 */
class Article(
        nid: String,
        created: String?,
        changed: String?,
        title: String?,
        type: String?,
        surtitle: String?,
        intro: String?,
        images: FImage?,
        val texteJson: String?,
        val body: String?,
        val source: String?,
        val url: String?,
        val copyright: String?,
        val location: String?,
        val estimatedReadingTime: String?,
        val brandContent: Boolean?,
        val taxonomy: List<Taxonomy>?,
        val authors: List<Author>?,
        val videos: List<FVideo>?,
        val formats: List<Format>?,
        val sounds: List<FSound>?,
        val programs: Program?,
        val guests: List<Guest>?,
        @SerializedName("multimedia_elements") val multimediaElements: List<MultimediaElement>?,
        @SerializedName("shorty_url") val shortyUrl: String?,
        @SerializedName("title_news") val titleNews: String?,
        val cartouche: String?,
        @SerializedName("overlayed_label") val overlayedLabel: String?,
        @SerializedName("source_origin") val sourceOrigin: String?,
        @SerializedName("youtube_url") val youtubeUrl: String?,
        @SerializedName("youtube_id") val youtubeID: String?,
        @SerializedName("youtube_thumbnail_url") val youtubeThumbnail: String?,
        @SerializedName("external_link") val link: ExternalLink?,
        @SerializedName("team_members") val teamMembers: List<Author>?,
        @SerializedName("total_views") val nbView: Int?,
        @SerializedName("related") val relatedItems: List<Related>?,
        @SerializedName("slideshow_images") val slideshow: List<FImage>?,
) : ArticleBase(
        nid,
        created,
        changed,
        title,
        type,
        surtitle,
        intro,
        images) {
        // This is not a constructor parameter, so every new instance starts at false, and any code
        // that rebuilds an Article must set it again.
        var isFav = false
}
