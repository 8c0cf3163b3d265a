/*
 * Shows a list of articles filtered by one tag. `newInstance` stores the tag, the language, the
 * ads and whether the request came from an author tag. `loadData` passes these on to
 * `viewModel.getArticleByTag`.
 */
package com.fenneren.list

import android.os.Bundle
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.data.mappers.skeleton.AdvertisingView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AbstractListFragment::class)
class TagFragment : Hilt_TagFragment() {

    /**
     * A missing tag becomes "", and that value is still sent to the request.
     */
    private val loadByTag: String by lazy {
        arguments?.getString("TAG") ?: ""
    }
    /**
     * This is null only when there are no arguments; otherwise a missing key reads as false.
     */
    private val isFromAuthorTag: Boolean? by lazy {
        arguments?.getBoolean("AUTHOR_TAG", false)
    }

    companion object {
        val TAG = "TagFragment"
        fun newInstance(
            pageType: String,
            pageTitle: String,
            tag: String,
            loadByTag: String,
            language: String,
            adsList: ArrayList<AdvertisingView>?,
            isFromAuthor: Boolean = false
        ) = TagFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_MENU_VIEW_TYPE", pageType)
                putString("EXTRA_MENU_VIEW_LABEL", pageTitle)
                putString("EXTRA_MENU_VIEW_GUID", tag)
                putString("TAG", loadByTag)
                putString("EXTRA_APP_LANGUAGE", language)
                putBoolean("AUTHOR_TAG", isFromAuthor)
                putParcelableArrayList("EXTRA_ADS_ARRAY", adsList)
            }
        }
    }

    /**
     * The same tag request runs on every load, with no NID or carousel branching.
     */
    override fun loadData() {
        viewModel.getArticleByTag(
            uid = loadByTag,
            isTablet = DeviceUtils.isTablet(context),
            language = appLanguage,
            homeViewGuid = listGuid,
            homeViewType = homeViewType,
            adsList = adsList,
            isFromAuthorTag = isFromAuthorTag
        )
    }

}
