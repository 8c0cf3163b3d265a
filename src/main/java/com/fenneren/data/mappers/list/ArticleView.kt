package com.fenneren.data.mappers.list

import android.os.Parcelable
import com.fenneren.data.JsonParcelable
import com.fenneren.data.entity.article.Guest
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.entity.em.MultimediaElement
import com.fenneren.data.entity.image.FImage
import com.fenneren.data.jsonCreator
import com.fenneren.data.mappers.detail.TagView
import com.google.gson.annotations.SerializedName

/**
 * What every screen shows of an article, a programme, a tag or a player item. It is written to a
 * parcel as its Gson JSON, the same form the bookmark table stores.
 */
class ArticleView(
    val uid: String = "",
    var type: String = "",
    val title: String? = null,
    val surtitle: String = "",
    val intro: String = "",
    val body: String = "",
    val cartouche: String = "",
    val caption: String? = null,
    val youtubeId: String = "",
    val emissionName: String = "",
    val emissionNid: String = "",
    val audioNid: String = "",
    /** Seconds. */
    val audioDuration: Long = 0L,
    val twitterUrl: String = "",
    val deeplink: String? = null,
    val brandContent: Boolean? = null,
    val isHeader: Boolean = false,
    var isLive: Boolean = false,
    val isPlayList: Boolean = false,
    val isFromArticleList: Boolean = false,
    val isBookmarkVisible: Boolean = true,
    var isFav: Boolean = false,
    var playState: PlayState = PlayState.PAUSED,
    val urlWrapper: UrlWrapper = UrlWrapper(),
    val tagWrapper: TagWrapper = TagWrapper(),
    val dateWrapper: DateWrapper = DateWrapper(),
    val brand: Brand = Brand(),
    val slideShow: List<FImage>? = null,
    val relatedItems: List<RelatedView> = emptyList(),
    val teamMembersView: List<TeamMembersView>? = null,
    val tagAuthorView: List<TagView>? = null,
    val tags: List<TagView> = emptyList(),
    val guests: List<Guest> = emptyList(),
    val multimediaElements: List<MultimediaElement> = emptyList()
) : JsonParcelable {

    enum class PlayState { PLAYING, PAUSED }

    class UrlWrapper(
        val articleUrl: String = "",
        val originalPosterUrl: String = "",
        val lowPosterUrl: String? = null,
        @SerializedName("youtubeThumbail") val youtubeThumbnail: String = "",
        val soundUrl: String? = null,
        val videoUrl: String = "",
        val programImgUrlForChromeCast: String? = null
    )

    /**
     * Tag names for tracking: the first section and theme tags, all section and author names.
     */
    class TagWrapper(
        val superTagBatch: String = "",
        val tagBatch: String = "",
        val tagSectionChartBeat: List<String> = emptyList(),
        val tagAuthorsChartBeat: List<String> = emptyList(),
        val trackingCode: String? = null,
        val trackingCodeChap1: String? = null
    )

    class DateWrapper(
        val created: String = "",
        val carouselDate: String? = null
    )

    class Brand(
        val name: String = "",
        val subTitle: String = ""
    )

    val isVideoType: Boolean get() = type == "video"
    val isDepeche: Boolean get() = type == "depeche"
    val isBiography: Boolean get() = type == "biographie"
    /** Programme episodes play in the app's player. */
    val isWithPlayer: Boolean get() = type == "edition"
    val haveAudio: Boolean get() = !urlWrapper.soundUrl.isNullOrEmpty()
    val isImageInfoTxtVisible: Boolean get() = !caption.isNullOrEmpty()

    /**
     * The title as an analytics chapter: each run of characters other than letters and digits
     * becomes one "_".
     */
    fun formatArticleTitle(): String =
        (title ?: "").trim().replace(Regex("[^\\p{L}\\p{N}]+"), "_")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleView> = jsonCreator()
    }
}
