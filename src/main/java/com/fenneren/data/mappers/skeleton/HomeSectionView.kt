package com.fenneren.data.mappers.skeleton

import android.os.Parcelable
import com.fenneren.data.JsonParcelable
import com.fenneren.data.jsonCreator
import com.fenneren.data.mappers.list.CarouselView

/**
 * The home menu of a language: one entry per section, in menu order.
 */
class HomeSectionView(
    val menuHomeView: List<MenuHomeView>
) : JsonParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeSectionView> = jsonCreator()
    }
}

/**
 * A home section: guid and type are what ArticleListViewModel.loadArticle takes, with the
 * section's carousels and its header texts.
 */
class MenuHomeView(
    val label: String,
    val guid: String,
    val type: String,
    val screenName: String,
    val url: String,
    val deeplink: String,
    val trackingCodeChap1: String,
    val headerTitre: String,
    val headerText: String,
    val headerImage: String,
    val carousels: ArrayList<CarouselView>
)
