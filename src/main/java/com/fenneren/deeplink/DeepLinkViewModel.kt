/*
 * Turns one incoming link into a DeepLinkType and sets it on deepLinkType, which DeepLinkActivity
 * observes to start the main screen. App routes and tag slug links are resolved at once. Other
 * site links are resolved asynchronously through the web service.
 */
package com.fenneren.deeplink

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.TokenMock
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.entity.deeplink.DeepLinkParams
import com.fenneren.data.entity.deeplink.ResponseBody
import com.fenneren.data.repositories.FmmProductRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import timber.log.Timber
import java.net.URLDecoder
import javax.inject.Inject

@HiltViewModel
class DeepLinkViewModel @Inject constructor(
    private val repository: FmmProductRepository,
    private val appPreference: AppPreference,
    private val tokenMock: TokenMock
) : ViewModel() {

    /**
     * Assigned through value on the main thread, including inside viewModelScope, whose dispatcher
     * is Main, so observers see each result at once.
     */
    val deepLinkType = MutableLiveData<DeepLinkType>()

    /**
     * A route is handed on as it is, except an old article route whose first level is the article's
     * site URL. A tag slug URL opens its tag without asking the web service; any other site URL is
     * resolved with getProductByUrl, and a failed or unreadable answer ends in NONE.
     */
    fun open(link: String) {
        if (Uri.parse(link).scheme == DeepLinkActivity.ROUTE_SCHEME) {
            val route = DeepLinkActivity.routeData(link)
            val url = route.screenSectionLevel1
            if (route.deepLinkParams != DeepLinkParams.ARTICLE_OLD || url.isNullOrEmpty()) {
                deepLinkType.value = DeepLinkType.APPLICATION(link)
                return
            }
            // An old article route's first level holds a site link; resolving it as a link sends
            // it through the tag slug and web service steps below.
            return open(url)
        }
        val language = Uri.parse(link).pathSegments.firstOrNull()
        val isLanguageChanged =
            DeepLinkUtils.updateDeepLinkLanguageIfNeed(language, appPreference.appLanguage)
        // Slashes are trimmed so that /thema/ and thema match alike; an empty prefix skips the tag
        // slug check.
        val prefix = appPreference.getThemaUrlPrefix().trim('/')
        val segments = URLDecoder.decode(link, "UTF-8").split("/").toTypedArray()
        if (prefix.isNotEmpty() && DeepLinkUtils.isTagBySlug(segments, prefix)) {
            // Taken from the raw link after the last /prefix/, with slashes trimmed, e.g.
            // .../thema/climat/ gives climat.
            val slug = link.substringAfterLast("/$prefix/").trim('/')
            deepLinkType.value = DeepLinkType.NONE(
                DeepLinkData(DeepLinkParams.TAG_SLUG, slug, isLanguageChanged = isLanguageChanged)
            )
            return
        }
        viewModelScope.launch {
            val response = repository.getProductByUrl(
                appPreference.getProductBySlugBase(),
                tokenMock.getApiKey(),
                link,
                if (isLanguageChanged) language!! else appPreference.appLanguage
            )
            // A failed call becomes an empty body, so a type is still derived from the link alone.
            val body = when (response) {
                is Response.SUCCESS -> response.response
                is Response.FAILURE -> ResponseBody.empty()
            }
            deepLinkType.value = try {
                DeepLinkUtils.getDeepLinkTypeFromDeepLink(body, link, isLanguageChanged, prefix)
            } catch (e: Exception) {
                Timber.e(e)
                DeepLinkUtils.getDeepLinkTypeFromDeepLink(
                    ResponseBody.empty(), link, isLanguageChanged, prefix
                )
            }
        }
    }
}
