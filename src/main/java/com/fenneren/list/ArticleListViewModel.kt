/*
 * Loads article lists for several kinds of list screens and publishes them as built item lists
 * through one LiveData, together with loader SHOW/HIDE events and failures. Each public entry
 * point first emits SHOW, stores the screen type, ads and sometimes a second header in fields,
 * then launches a viewModelScope coroutine that calls one use case or zips two. Zipped list and
 * tag info results become a TagResponse handled by onTagInfoSuccess. Single results go to
 * onArticleListSuccess, to the carousel handler, or to a handler that parses raw JSON. The success
 * and failure handlers emit HIDE, and bookmarks are written or removed on the IO dispatcher.
 */
package com.fenneren.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenneren.app.ViewsEvents
import com.fenneren.base.commun.Failure
import com.fenneren.base.util.AppFeature
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.FileManager
import com.fenneren.base.util.TokenMock
import com.fenneren.core.platform.ItemWrapperList
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.entity.article.TagInfoResponse
import com.fenneren.data.entity.youtube.YouTubePlayList
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.mappers.ArticleToHoroscopeMapper
import com.fenneren.data.mappers.TagToTagViewMapper
import com.fenneren.data.mappers.YoutubeToArticleViewMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselBindingView
import com.fenneren.data.mappers.list.CarouselView
import com.fenneren.data.mappers.list.HomeSecondHeaderView
import com.fenneren.data.mappers.skeleton.AdvertisingView
import com.fenneren.domain.interactors.AddArticleToBd
import com.fenneren.domain.interactors.DeleteArticleFromBd
import com.fenneren.domain.interactors.GetArticleByTagSlugUseCase
import com.fenneren.domain.interactors.GetArticleByUrl
import com.fenneren.domain.interactors.GetArticleUseCase
import com.fenneren.domain.interactors.GetArticleWithCarrouselUseCase
import com.fenneren.domain.interactors.GetTagInfoUseCase
import com.fenneren.domain.interactors.GetTagSlugInfoUseCase
import com.fenneren.domain.interactors.GetYoutubeList
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.zip
import timber.log.Timber

/**
 * The list builder always receives the injected is-tablet flag held here; the isTablet arguments
 * of the load methods are shadowed parameters and are never passed on.
 */
@HiltViewModel
class ArticleListViewModel @Inject constructor(
    private val getArticleUseCase: GetArticleUseCase,
    private val getTagInfoUseCase: GetTagInfoUseCase,
    private val getArticleWithCarrouselUseCase: GetArticleWithCarrouselUseCase,
    internal val getArticleByTagSlugUseCase: GetArticleByTagSlugUseCase,
    internal val getTagSlugInfoUseCase: GetTagSlugInfoUseCase,
    private val getArticleByUrl: GetArticleByUrl,
    private val getYoutubeList: GetYoutubeList,
    internal val prefManager: AppPreference,
    internal val tokenMockHandler: TokenMock,
    private val addArticleToBd: AddArticleToBd,
    private val deleteArticleFromBd: DeleteArticleFromBd,
    private val fileManager: FileManager,
    private val articleToArticleViewMapper: ArticleToArticleViewMapper,
    private val articleToHoroscopeMapper: ArticleToHoroscopeMapper,
    private val youtubeToArticleViewMapper: YoutubeToArticleViewMapper,
    private val tagInfoToTagInfoViewMapper: TagToTagViewMapper,
    private val feature: AppFeature,
    @Named("is-tablet") private val isTablet: Boolean
) : ViewModel() {

    /**
     * Set only by loadArticle, getArticleByUrl and getArticleByExternalTagLink. The other entry
     * points leave it unchanged, so a header stored by an earlier call is still passed to the
     * builder.
     */
    private var homeSecondHeaderView: HomeSecondHeaderView? = null

    companion object {
        const val ARTICLE_BANNER_POSITION = 7
        const val ARTICLE_BANNER_POSITION_TAB = 6
        const val ARTICLE_ITEM_START = 0
        const val ARTICLE_ITEM_START_TABLET = 0
    }

    /**
     * Pairs the article list response with the tag info response from two zipped requests.
     * isFromAuthorTag decides the type that onTagInfoSuccess gives the first tag view.
     */
    data class TagResponse(
        val list: Response<ArticleResponse>,
        val tag: Response<TagInfoResponse>,
        val isFromAuthorTag: Boolean = false
    )

    /**
     * Every public load entry point sets this before its request starts, and the success handlers
     * read it to choose the horoscope mapper. Reading it before any load call throws, because it
     * is lateinit.
     */
    private lateinit var screenType: String

    /**
     * The success handlers replace this value with the full built list. They run in viewModelScope
     * coroutines on the main dispatcher, which is why setting value directly works.
     */
    var getArticleListWithBookmark: MutableLiveData<List<ItemWrapperList<Any>>> = MutableLiveData()
    /**
     * Set to true after each bookmark insert or delete completes. It is never reset to false here.
     */
    var isBookMarkLoaded: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Receives FeatureFailure or the failure carried by a FAILURE response, always through
     * onArticleListFailure or the JSON parsing handlers.
     */
    var failure: SingleLiveEvent<Failure> = SingleLiveEvent()

    /**
     * Every load entry point replaces this list with the list passed in, which may be null, before
     * the builder reads it.
     */
    private var adsList: ArrayList<AdvertisingView>? = arrayListOf()

    /**
     * SHOW is sent at the start of each load, and HIDE when a result or a failure is handled.
     */
    val controllersListener = SingleLiveEvent<ViewsEvents>()

    /**
     * Loads the main list together with its carousels. The carousel list goes to the use case,
     * which returns the articles and one response per carousel.
     */
    fun loadArticle(
        isTablet: Boolean,
        homeViewGuid: String,
        homeViewType: String,
        carouselList: ArrayList<CarouselView>? = null,
        adsList: ArrayList<AdvertisingView>? = null,
        homeSecondHeaderView: HomeSecondHeaderView? = null
    ) {
        controllersListener.value = ViewsEvents.SHOW
        // The fields must be stored before the request starts, since the success handlers read
        // them rather than receiving them as arguments.
        this.screenType = homeViewType
        this.adsList = adsList
        this.homeSecondHeaderView = homeSecondHeaderView
        getArticleList(homeViewGuid, homeViewType, carouselList)
    }

    /**
     * The nid is used as the uid of a single article request. The result is handled the same way
     * as a brand list.
     */
    fun loadProgram(
        nid: String?,
        isTablet: Boolean,
        language: String,
        homeViewType: String,
        homeViewGuid: String,
        adsList: ArrayList<AdvertisingView>?
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        // A null nid makes no request, and the loader is hidden again.
        nid?.let {
            getProgramByNid(nid, isTablet, language, homeViewGuid)
        } ?: run { controllersListener.value = ViewsEvents.HIDE }
    }

    /**
     * homeViewGuid is the tag slug itself. getArticleBySlugTag sends it unchanged for the list and
     * URL-decoded for the tag info.
     */
    fun getArticleByTagSlug(
        language: String,
        homeViewType: String,
        homeViewGuid: String,
        adsList: ArrayList<AdvertisingView>?
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        getArticleBySlugTag(language, homeViewGuid)
    }

    /**
     * The single-String private overload below performs the request; Kotlin selects it by argument
     * count.
     */
    fun getArticleByUrl(
        homeViewType: String,
        homeViewGuid: String,
        adsList: ArrayList<AdvertisingView>?,
        homeSecondHeaderView: HomeSecondHeaderView? = null

    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        this.homeSecondHeaderView = homeSecondHeaderView
        getArticleByUrl(homeViewGuid)
    }

    /**
     * homeViewGuid is the playlist id. The result comes back as raw JSON and is parsed as a
     * YouTube playlist.
     */
    fun getYoutubePlayList(
        homeViewType: String,
        homeViewGuid: String,
        adsList: ArrayList<AdvertisingView>?
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        getYoutubePlayListVideo(homeViewGuid)
    }

    // true when the value holds none of the characters that would need escaping in a URL, nor a
    // '%' that starts no escape
    private fun isAlreadyEncoded(passedUrl: String): Boolean {
        // matches needs the whole string to fit, so the leading and trailing .* let the characters
        // sit anywhere. For example "foo bar" and "100%-bio" give false and "foo%20bar" gives true.
        val regex = Regex(""".*([\ \"\<\>\{\}|\\^~\[\]]|%(?![0-9A-Fa-f]{2})).*""")
        return !regex.matches(passedUrl)
    }

    /**
     * Derives a tag slug from a link, then loads that tag's articles zipped with its tag info.
     */
    fun getArticleByExternalTagLink(
        language: String,
        homeViewType: String,
        homeViewGuid: String,
        adsList: ArrayList<AdvertisingView>?,
        homeSecondHeaderView: HomeSecondHeaderView? = null
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        this.homeSecondHeaderView = homeSecondHeaderView
         // For an encoded link, the slug is the text after the last thema URL prefix with every
         // slash removed; if the prefix is absent, substringAfterLast keeps the whole string.
         // Otherwise the slug is the last path segment, e.g. "/tag/sport/" gives "sport".
         val slugTag =if (isUrlEncoded(homeViewGuid))   homeViewGuid.substringAfterLast(prefManager.getThemaUrlPrefix()).replace("/","") else extractStringAfterLastSlash(homeViewGuid)
         // Decided once on the derived slug, before the coroutine starts.
         val encoded = isAlreadyEncoded(slugTag)

        viewModelScope.launch {
            launch {
                // a tag that still holds unescaped characters is encoded before the request
                val tag = if (encoded) slugTag else URLEncoder.encode(slugTag, StandardCharsets.UTF_8.name())
                // The list request gets the possibly encoded tag and the info request gets it
                // decoded. zip pairs the emissions of both flows in order and stops when either
                // ends. flowOn runs the requests on Default, while collect and the LiveData writes
                // stay on the main dispatcher. catch turns any thrown error into FeatureFailure.
                getArticleByTagSlugUseCase(
                    GetArticleByTagSlugUseCase.Param(
                        prefManager.getProductBySlugBase(),
                        tokenMockHandler.getApiKey(),
                        tag,
                        language
                    )
                ).zip(
                    getTagSlugInfoUseCase(
                        GetTagSlugInfoUseCase.Param(
                            prefManager.getProductBySlugBase(),
                            tokenMockHandler.getApiKey(),
                            URLDecoder.decode(tag, StandardCharsets.UTF_8.name()),
                            language
                        )
                    )
                ) { tagList, tagInfo ->
                    ExternalTagLinkTagResponseProvider(tagList, tagInfo)
                }
                    .flowOn(Dispatchers.Default)
                    .catch { Timber.e(it); onArticleListFailure(Failure.FeatureFailure) }
                    .collect { onTagInfoSuccess(it()) }
            }
        }
    }

    /**
     * Only the first emission is used. FAILURE reports its throwable, and SUCCESS hands the raw
     * JSON string to onByUrlLoadedSuccess.
     */
    private fun getArticleByUrl(partnerUrl: String) {
        viewModelScope.launch {
            getArticleByUrl.invoke(GetArticleByUrl.Param(partnerUrl)).first()
                .run {
                    if (this is Response.FAILURE) onArticleListFailure(throwable)
                    else if (this is Response.SUCCESS) {
                        onByUrlLoadedSuccess(response)
                    }
                }
        }
    }

    /**
     * Trailing slashes are trimmed first, so "a/b/" gives "b". A string with no slash comes back
     * whole.
     */
    private fun extractStringAfterLastSlash(url: String ): String {
        return url.trimEnd('/').split("/").lastOrNull() ?: ""
    }

    private fun isUrlEncoded(url: String): Boolean {
        // A change after decoding means escapes were present. "caf%C3%A9" and "a+b" both count,
        // since '+' decodes to a space. A malformed escape such as a lone '%' means not encoded.
        val decodedUrl = try { URLDecoder.decode(url, "UTF-8") } catch (e: IllegalArgumentException) { url }
        return url != decodedUrl
    }

    /**
     * The request combines the video list API base from preferences, the playlist id and the API
     * key. Only the first emission is used, with the same FAILURE and SUCCESS branches as
     * getArticleByUrl.
     */
    private fun getYoutubePlayListVideo(playList: String) {
        viewModelScope.launch {
            getYoutubeList.invoke(GetYoutubeList.Param(prefManager.getVideoListApi(), playList ,tokenMockHandler.getApiKey() )).first()
                .run {
                    if (this is Response.FAILURE) onArticleListFailure(throwable)
                    else if (this is Response.SUCCESS) {
                        onKeyLoadedSuccess(response)
                    }
                }
        }
    }

    /**
     * HIDE is sent before parsing. Gson parses the JSON into ArticleResponse, and the general
     * article mapper is used whatever the screen type, with no carousels and no tag view. A null
     * response publishes nothing and no failure. Any exception from parsing, mapping or building
     * becomes FeatureFailure.
     */
    private fun onByUrlLoadedSuccess(response: String?) {
        controllersListener.value = ViewsEvents.HIDE
        response?.let {
            try {
                val gson = Gson()
                val articleResponse = gson.fromJson(it, ArticleResponse::class.java)
                getArticleListWithBookmark.value = ArticleBuilderUtils.buildArticleListWrapper(
                    screenType,
                    articleToArticleViewMapper.map(articleResponse.result?.list),
                    mutableListOf(),
                    isTablet,
                    feature.isGooglePlayAdsEnabled,
                    adsList,
                    null,
                    homeSecondHeaderView,
                )

            } catch (e: Exception) {
                failure.value = Failure.FeatureFailure
            }
        }
    }

    /**
     * Works like onByUrlLoadedSuccess, except that the JSON is parsed as YouTubePlayList and its
     * items go through the YouTube mapper.
     */
    private fun onKeyLoadedSuccess(response: String?) {
        controllersListener.value = ViewsEvents.HIDE
        response?.let {
            try {
                val gson = Gson()
                val youTubePlayList = gson.fromJson(it, YouTubePlayList::class.java)
                Timber.d(youTubePlayList.toString())
                getArticleListWithBookmark.value = ArticleBuilderUtils.buildArticleListWrapper(
                    screenType,
                    youtubeToArticleViewMapper.map(youTubePlayList.items),
                    mutableListOf(),
                    isTablet,
                    feature.isGooglePlayAdsEnabled,
                    adsList,
                    null,
                    homeSecondHeaderView,
                )

            } catch (e: Exception) {
                failure.value = Failure.FeatureFailure
            }
        }
    }

    /**
     * The screenType parameter shadows the field and holds the same value that loadArticle has
     * just stored. The use case gets 1 for horoscope screens and null otherwise. Its first
     * emission goes directly to the carousel handler, which checks each carousel response on its
     * own.
     */
    private fun getArticleList(
        homeViewGuid: String,
        screenType: String,
        carouselList: ArrayList<CarouselView>? = null
    ) {
        viewModelScope.launch {
            getArticleWithCarrouselUseCase(
                GetArticleWithCarrouselUseCase.Param(
                    homeViewGuid,
                    tokenMockHandler.getApiKey(),
                    0,
                    if (screenType == "horoscope") 1 else null,
                    carouselList,
                    feature.isZmaEnabled()
                )
            ).first().let {
                onArticleListWithCarrouselSuccess(it)
            }
        }
    }

    /**
     * This works like the external link path, but homeViewGuid is not re-encoded. For example,
     * "caf%C3%A9" goes to the list request as is and to the info request as "café".
     */
    private fun getArticleBySlugTag(language: String, homeViewGuid: String) {
        viewModelScope.launch {
            getArticleByTagSlugUseCase(
                GetArticleByTagSlugUseCase.Param(
                    prefManager.getProductBySlugBase(),
                    tokenMockHandler.getApiKey(),
                    homeViewGuid,
                    language
                )
            ).zip(
                getTagSlugInfoUseCase(
                    GetTagSlugInfoUseCase.Param(
                        prefManager.getProductBySlugBase(),
                        tokenMockHandler.getApiKey(),
                        URLDecoder.decode(homeViewGuid, StandardCharsets.UTF_8.name()),
                        language
                    )
                )
            ) { tagList, tagInfo ->
                SlugTagResponseProvider(tagList, tagInfo)
            }
                .flowOn(Dispatchers.Default).catch { Timber.e(it); onArticleListFailure(Failure.FeatureFailure) }
                .collect { onTagInfoSuccess(it()) }
        }
    }

    /**
     * A single article request keyed by uid, with no tag info, so the list is built without a tag
     * view.
     */
    fun getArticleByBrand(
        uid: String,
        isTablet: Boolean,
        language: String,
        homeViewGuid: String,
        homeViewType: String,
        adsList: ArrayList<AdvertisingView>?
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        viewModelScope.launch {
            getArticleUseCase.invoke(
                GetArticleUseCase.Param(
                    uid,
                    tokenMockHandler.getApiKey(),
                    0,
                    language = language,
                    homeViewGuid = homeViewGuid,
                )
            ).first().run {
                if (this is Response.FAILURE) onArticleListFailure(throwable)
                else if (this is Response.SUCCESS) onArticleListSuccess(response)
            }
        }
    }

    /**
     * The zip lambda returns a function that builds the TagResponse, which is why collect calls
     * it(). The slug providers are invoked the same way. Tag info is always requested with type
     * "author", and a null isFromAuthorTag counts as false.
     */
    fun getArticleByTag(
        uid: String,
        isTablet: Boolean,
        language: String,
        homeViewGuid: String,
        homeViewType: String,
        adsList: ArrayList<AdvertisingView>?,
        isFromAuthorTag: Boolean? = false
    ) {
        controllersListener.value = ViewsEvents.SHOW
        this.screenType = homeViewType
        this.adsList = adsList
        viewModelScope.launch {

            getArticleUseCase.invoke(
                GetArticleUseCase.Param(
                    uid,
                    tokenMockHandler.getApiKey(),
                    0,
                    language = language,
                    homeViewGuid = homeViewGuid,
                )
            ).zip(
                getTagInfoUseCase.invoke(
                    GetTagInfoUseCase.Param(
                        uid,
                        tokenMockHandler.getApiKey(),
                        0,
                        language = language,
                        homeViewGuid = homeViewGuid,
                        type = "author"
                    )
                )
            ) { response, response1 -> { TagResponse(response, response1, isFromAuthorTag ?: false) } }
                .flowOn(Dispatchers.Default).catch { Timber.e(it); onArticleListFailure(Failure.FeatureFailure) }
                .collect { onTagInfoSuccess(it()) }
        }
    }


    /**
     * A failed tag info request only drops the tag view, while a failed list request reports its
     * throwable. On success only the first mapped tag view is used. apply sets its type to
     * "biographie" for author tags and to an empty string otherwise before it reaches the builder.
     */
    internal fun onTagInfoSuccess(tagResponse: TagResponse) {
        val tagInfoViews = when (val tagInfo = tagResponse.tag) {
            is Response.FAILURE -> null

            is Response.SUCCESS -> tagInfoToTagInfoViewMapper.map(tagInfo.response.result?.list)
        }

        when (val tagList = tagResponse.list) {
            is Response.FAILURE -> onArticleListFailure(tagList.throwable)
            is Response.SUCCESS -> onArticleListSuccess(
                tagList.response,
                tagInfoViews?.firstOrNull()?.apply {
                    type = if (tagResponse.isFromAuthorTag) "biographie" else ""
                }
            )
        }
    }


    /**
     * The nid is the request key, and the result is handled as in getArticleByBrand.
     */
    private fun getProgramByNid(
        nid: String,
        isTablet: Boolean,
        language: String,
        homeViewGuid: String
    ) {
        viewModelScope.launch {
            getArticleUseCase.invoke(
                GetArticleUseCase.Param(
                    nid,
                    tokenMockHandler.getApiKey(),
                    0,
                    null,
                    homeViewGuid,
                    language
                )
            ).first().run {
                if (this is Response.FAILURE) onArticleListFailure(throwable)
                else if (this is Response.SUCCESS) onArticleListSuccess(response)
            }
        }
    }

    /**
     * A null or empty list is reported as FeatureFailure instead of being shown as an empty
     * screen. Horoscope screens use the horoscope mapper and all other screens use the article
     * mapper. The result goes to the builder with no carousels, the optional tag view, and the
     * stored ads and header. HIDE is sent last on both branches.
     */
    private fun onArticleListSuccess(
        articleResponse: ArticleResponse,
        tagInfoView: ArticleView? = null
    ) {

        val list = articleResponse.result?.list
        if (!list.isNullOrEmpty()) {

            val response = when (screenType) {
                "horoscope" -> articleResponse.result?.list
                    ?.let { articleToHoroscopeMapper.map(it) }

                else -> articleResponse.result?.list
                    ?.let { articleToArticleViewMapper.map(it) }
            }

            getArticleListWithBookmark.value = ArticleBuilderUtils.buildArticleListWrapper(
                screenType,
                response,
                mutableListOf(),
                isTablet,
                feature.isGooglePlayAdsEnabled,
                adsList,
                tagInfoView,
                homeSecondHeaderView,
            )

        } else {
            onArticleListFailure(Failure.FeatureFailure)
        }
        controllersListener.value = ViewsEvents.HIDE
    }

    /**
     * Main articles are mapped by screen type, as in onArticleListSuccess. A carousel is kept only
     * when its response is SUCCESS with a non-empty list, and its position and positionTab are
     * passed through unchanged to CarouselBindingView.
     */
    private fun onArticleListWithCarrouselSuccess(articleResponse: GetArticleWithCarrouselUseCase.ArticleWithCarrouselResponse) {
        var articleListCarrousel = mutableListOf<ArticleView>()
        val carrouselList = arrayListOf<CarouselBindingView>()
        val list = articleResponse.articleList?.result?.list
        if (!list.isNullOrEmpty()) {
            when (screenType) {
                "horoscope" -> articleListCarrousel = articleResponse.articleList?.result
                    ?.list
                    ?.let { articleToHoroscopeMapper.map(it) } as MutableList<ArticleView>

                else -> articleListCarrousel =
                    articleResponse.articleList?.result?.list
                        ?.let { articleToArticleViewMapper.map(it) } as MutableList<ArticleView>
            }

        } else {
            // The method continues after reporting the failure, so carousels are still built and
            // published with an empty main list.
            onArticleListFailure(Failure.FeatureFailure)
        }
        for (res in articleResponse.carrouselResponseList) {
            val response = res.response
            if (response is Response.SUCCESS) {
                val carrouselArticles = response.response.result?.list
                if (!carrouselArticles.isNullOrEmpty()) {
                    // ZMA carousels take their title and show-more data from the response body.
                    // All other carousels take them from their request entry.
                    if (res.type == GetArticleWithCarrouselUseCase.ZMA) {
                        if (feature.isZmaEnabled()) {
                            carrouselList.add(
                                CarouselBindingView(
                                    response.response.bodyTitle,
                                    res.type,
                                    res.position,
                                    res.positionTab,
                                    articleToArticleViewMapper.map(response.response.result?.list),
                                    showMoreGuid = response.response.bodyBtnPlusGuid,
                                    showMoreTitle = response.response.bodyBtnPlusLabel
                                )
                            )
                        }
                        // continue skips the generic add below, so a ZMA carousel is added at most
                        // once and is dropped when the feature flag is off.
                        continue
                    }
                    carrouselList.add(
                        CarouselBindingView(
                            res.title,
                            res.type,
                            res.position,
                            res.positionTab,
                            articleToArticleViewMapper.map(response.response.result?.list),
                            showMoreGuid = res.showMoreGuid,
                            showMoreTitle = res.showMoreTitle
                        )
                    )
                }
            }
        }
        getArticleListWithBookmark.value = ArticleBuilderUtils.buildArticleListWrapper(
            screenType,
            articleListCarrousel,
            carrouselList,
            isTablet,
            feature.isGooglePlayAdsEnabled,
            adsList,
            null,
            homeSecondHeaderView,
        )
        controllersListener.value = ViewsEvents.HIDE
    }

    /**
     * The shared failure end point hides the loader first, then sets the failure event.
     */
    private fun onArticleListFailure(failure: Failure) {
        controllersListener.value = ViewsEvents.HIDE
        this.failure.value = failure
    }

    /**
     * isFav holds the wanted state: true stores the article and its poster image, and false
     * deletes it by uid. isBookMarkLoaded is set on the main dispatcher once the IO work has
     * returned.
     */
    fun saveArticle(article: ArticleView) {
        if (article.isFav) {
            viewModelScope.launch {
                saveToBd(article = article)
                isBookMarkLoaded.value = true
            }
        } else viewModelScope.launch {
            deleteFromBd(article.uid)
            isBookMarkLoaded.value = true
        }
    }

    /**
     * The poster image is saved under the article uid before the row is inserted, both on the IO
     * dispatcher. An exception from either call propagates to the calling coroutine.
     */
    suspend fun saveToBd(
        article: ArticleView
    ) =
        withContext(Dispatchers.IO) {
            fileManager.saveImage(
                article.urlWrapper.lowPosterUrl,
                article.uid
            )
            addArticleToBd.insert(article)
        }


    private suspend fun deleteFromBd(guid: String): Unit = withContext(Dispatchers.IO) {
        deleteArticleFromBd.delete(guid)
    }


}
