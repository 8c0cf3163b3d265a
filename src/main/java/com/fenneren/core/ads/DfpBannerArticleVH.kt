package com.fenneren.core.ads

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.base.commun.AppName
import com.fenneren.core.R
import com.fenneren.data.mappers.list.ArticleView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * An Ad Manager banner row of the article screen. The grey strip shows until an ad has loaded.
 */
class DfpBannerArticleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val adContainer: FrameLayout = itemView.findViewById(R.id.act_article_layout_dfp)
    private val notLoadedView: View = itemView.findViewById(R.id.act_article_layout_dfp_not_loaded)
    private var adView: AdManagerAdView? = null

    fun bindView(
        obj: ArticleView,
        valueChap: String,
        appName: AppName,
        isTest: Boolean,
        language: String,
        adsScreenType: String,
        isBrand: Boolean,
        isTablet: Boolean
    ) {
        removeView()
        notLoadedView.visibility = View.VISIBLE
        adView = AdManagerAdView(itemView.context).apply {
            setAdUnitId(if (isTest) TEST_AD_UNIT else adUnit(appName, language, adsScreenType, isTablet))
            setAdSizes(AdSize.MEDIUM_RECTANGLE)
            setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    notLoadedView.visibility = View.GONE
                }
            })
            loadAd(
                AdManagerAdRequest.Builder()
                    .addCustomTargeting("chap", valueChap)
                    .addCustomTargeting("screen", adsScreenType)
                    .addCustomTargeting("brand_content", isBrand.toString())
                    .setContentUrl(obj.urlWrapper.articleUrl)
                    .build()
            )
        }
    }

    /** Puts the banner in its row when the row comes on screen. */
    fun addView() {
        adView?.let { if (it.parent == null) adContainer.addView(it) }
    }

    fun removeView() {
        adContainer.removeAllViews()
    }

    companion object {
        /** The network part of the ad unit path, to be set to the app's Ad Manager network code. */
        private const val AD_UNIT_PREFIX = "/YOUR_AD_MANAGER_NETWORK"
        /** Google's published Ad Manager test banner unit. */
        private const val TEST_AD_UNIT = "/6499/example/banner"

        /** For example "/…/f24_app_phone/fr/article". */
        private fun adUnit(appName: AppName, language: String, adsScreenType: String, isTablet: Boolean): String {
            val app = when (appName) {
                AppName.F24 -> "f24"
                AppName.RFI -> "rfi"
                AppName.MCD -> "mcd"
            }
            val device = if (isTablet) "tablet" else "phone"
            return "$AD_UNIT_PREFIX/${app}_app_$device/${language.lowercase()}/$adsScreenType"
        }
    }
}
