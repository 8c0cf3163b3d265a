package com.fenneren.showdetails.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.FileManager
import com.fenneren.base.util.TokenMock
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.youtube.YouTubePlayList
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.interactors.AddArticleToBd
import com.fenneren.domain.interactors.DeleteArticleFromBd
import com.fenneren.domain.interactors.GetAllFromBd
import com.fenneren.domain.interactors.GetYoutubeList
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The article screen's data: the bookmark toggle, the articles opened from related items and the
 * YouTube video of the header.
 */
@HiltViewModel
class ArticleDetailViewModel @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val articleToArticleViewMapper: ArticleToArticleViewMapper,
    private val addArticleToBd: AddArticleToBd,
    private val deleteArticleFromBd: DeleteArticleFromBd,
    private val getAllFromBd: GetAllFromBd,
    private val getYoutubeList: GetYoutubeList,
    private val fileManager: FileManager,
    private val prefManager: AppPreference,
    private val tokenMock: TokenMock,
    private val dispatchers: AppCoroutineDispatchers
) : ViewModel() {

    private val bookMarkLoaded = MutableLiveData<ArticleView?>()
    val articleViewResponse = MutableLiveData<ArticleView?>()
    /** True while an article is loading. */
    val controllersListener = MutableLiveData<Boolean?>()
    val youtubeVideoId = MutableLiveData<String?>()

    /** Gives the article after each bookmark change, its isFav telling what the table now holds. */
    fun isBookMarkLoaded(): LiveData<ArticleView?> = bookMarkLoaded

    /**
     * Toggles the bookmark: an article the table holds is removed, any other is stored with its
     * poster image.
     */
    fun saveArticle(article: ArticleView) {
        viewModelScope.launch {
            val isSaved = withContext(dispatchers.io) {
                val wasSaved = getAllFromBd.getAllSync().any { it.uid == article.uid }
                if (wasSaved) {
                    deleteArticleFromBd.delete(article.uid)
                } else {
                    fileManager.saveImage(article.urlWrapper.lowPosterUrl, article.uid)
                    addArticleToBd.insert(article)
                }
                !wasSaved
            }
            article.isFav = isSaved
            bookMarkLoaded.value = article
        }
    }

    fun getArticleByNid(nid: String, language: String) = loadArticle(nid, language, ARTICLE_GUID)

    fun getArticleByNidBrandContent(nid: String, language: String) = loadArticle(nid, language, BRAND_CONTENT_GUID)

    /** Posts the article with that nid; nothing when it can't be had. */
    private fun loadArticle(nid: String, language: String, guid: String) {
        controllersListener.value = true
        viewModelScope.launch {
            val response = withContext(dispatchers.io) {
                fmmProductRepository.getArticle(guid, tokenMock.getApiKey(), null, null, null, null, null, nid, language, null)
            }
            controllersListener.value = false
            if (response is Response.SUCCESS) {
                articleToArticleViewMapper.map(response.response.result?.list).firstOrNull()?.let {
                    articleViewResponse.value = it
                }
            }
        }
    }

    /**
     * Resolves a channel, uploads or playlist id to the playlist's first video. When that fails,
     * the id itself is given, so the article still shows.
     */
    fun getYoutubeVideoId(id: String) {
        viewModelScope.launch {
            val response = getYoutubeList(GetYoutubeList.Param(prefManager.getVideoListApi(), id, tokenMock.getApiKey())).first()
            val videoId = (response as? Response.SUCCESS)?.response?.let { json ->
                runCatching { Gson().fromJson(json, YouTubePlayList::class.java) }.getOrNull()
                    ?.items?.firstOrNull()?.snippet?.resourceId?.videoId
            }
            youtubeVideoId.value = videoId ?: id
        }
    }

    companion object {
        private const val ARTICLE_GUID = "article"
        private const val BRAND_CONTENT_GUID = "brand-content"
    }
}
