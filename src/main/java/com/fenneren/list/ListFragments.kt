package com.fenneren.list

import com.fenneren.core.utils.DeviceUtils
import dagger.hilt.android.AndroidEntryPoint

/** A home section: its articles and carousels. */
@AndroidEntryPoint(AbstractListFragment::class)
class HomeFragment : Hilt_HomeFragment() {
    override fun loadData() =
        viewModel.loadArticle(DeviceUtils.isTablet(context), listGuid, homeViewType, carrouselList, adsList)
}

/** The articles of the brand whose tag is the "TAG" argument. */
@AndroidEntryPoint(AbstractListFragment::class)
class BrandFragment : Hilt_BrandFragment() {
    override fun loadData() = viewModel.getArticleByBrand(
        arguments?.getString("TAG") ?: "", DeviceUtils.isTablet(context), appLanguage, listGuid, homeViewType, adsList
    )
}

/** The articles of the tag whose slug is the list guid. */
@AndroidEntryPoint(AbstractListFragment::class)
class TagSlugFragment : Hilt_TagSlugFragment() {
    override fun loadData() = viewModel.getArticleByTagSlug(appLanguage, homeViewType, listGuid, adsList)
}

/** The videos of the YouTube playlist whose id is the list guid. */
@AndroidEntryPoint(AbstractListFragment::class)
class YoutubePlayListFragment : Hilt_YoutubePlayListFragment() {
    override fun loadData() = viewModel.getYoutubePlayList(homeViewType, listGuid, adsList)
}
