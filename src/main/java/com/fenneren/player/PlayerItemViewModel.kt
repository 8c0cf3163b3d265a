package com.fenneren.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.TokenMock
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.youtube.YouTubePlayList
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.mappers.YoutubeToArticleViewMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.MenuPlayerProductView
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.interactors.GetArticleUseCase
import com.fenneren.domain.interactors.GetYoutubeList
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads what the player's tabs show: a programme's episodes, a YouTube playlist, a live screen's
 * list, and the first video of a playlist.
 */
@HiltViewModel
class PlayerItemViewModel @Inject constructor(
    private val getArticleUseCase: GetArticleUseCase,
    private val getYoutubeList: GetYoutubeList,
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers,
    private val prefManager: AppPreference,
    private val tokenMockHandler: TokenMock,
    private val skeletonManager: SkeletonManager,
    private val articleToArticleViewMapper: ArticleToArticleViewMapper,
    private val youtubeToArticleViewMapper: YoutubeToArticleViewMapper
) : ViewModel() {

    /** The YouTube key of the skeleton, which the live video is played with; there from the start. */
    val youtubeApiKey: LiveData<String> = MutableLiveData(skeletonManager.getSkeleton()?.youtubeConfig.orEmpty())

    /** The list of the tab last loaded; empty when it could not be loaded. */
    val articlesWs = MutableLiveData<List<ArticleView>?>()

    /** The first video of the playlist last resolved. */
    val youtubeVideoId = MutableLiveData<String?>()

    /** The load of the list; a new one replaces it, so a late answer never shows on another tab. */
    private var listLoad: Job? = null

    fun getProgram(guid: String) {
        loadList {
            articlesWs.value = loadProgram(guid)
        }
    }

    fun getYoutubePlayListVideo(guid: String) {
        loadList {
            articlesWs.value = youtubeToArticleViewMapper.map(loadPlayList(guid)?.items)
        }
    }

    /**
     * The live item first, then the episodes of the programme on air on the tab's live channel.
     */
    fun getProgramForLiveScreen(live: ArticleView, products: List<MenuPlayerProductView>) {
        loadList {
            val channel = products.firstOrNull { it.isLive == true }
            val now = channel?.let {
                withContext(dispatchers.io) { fmmProductRepository.getNow(it.now ?: it.guid, tokenMockHandler.getApiKey()) }
            }
            val programme = (now as? Response.SUCCESS)?.response?.result
            articlesWs.value = listOf(live) + (programme?.let { loadProgram(it.nid) } ?: emptyList())
        }
    }

    fun getYoutubeVideoId(playListId: String) {
        if (playListId.isEmpty()) return
        viewModelScope.launch {
            youtubeVideoId.value = loadPlayList(playListId)?.items?.firstOrNull()?.snippet?.resourceId?.videoId
        }
    }

    private fun loadList(load: suspend () -> Unit) {
        listLoad?.cancel()
        listLoad = viewModelScope.launch { load() }
    }

    private suspend fun loadProgram(guid: String): List<ArticleView> {
        val response = getArticleUseCase(
            GetArticleUseCase.Param(
                guid,
                tokenMockHandler.getApiKey(),
                0,
                null,
                guid,
                prefManager.appLanguage
            )
        ).first()
        return if (response is Response.SUCCESS) articleToArticleViewMapper.map(response.response.result?.list) else emptyList()
    }

    private suspend fun loadPlayList(playListId: String): YouTubePlayList? {
        val response = getYoutubeList(
            GetYoutubeList.Param(prefManager.getVideoListApi(), playListId, tokenMockHandler.getApiKey())
        ).first()
        val json = (response as? Response.SUCCESS)?.response ?: return null
        return try {
            Gson().fromJson(json, YouTubePlayList::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
