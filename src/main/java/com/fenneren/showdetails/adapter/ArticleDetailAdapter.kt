/*
 * Shows an article's detail screen as a RecyclerView list. Each wrapped item supplies an integer
 * view type and a payload object. onCreateViewHolder inflates a layout and holder for that type,
 * and onBindViewHolder casts the payload to the class that type expects and hands it to the
 * holder, along with settings given to the constructor. The row count is fixed at construction to
 * the list's size plus one extra last row, which gets type 100 and shows the widget passed to
 * setOBSmartFeed, or an empty View. updateHeader, onAudioPlayed and onVideoPlayed change fields on
 * the payloads at positions 0 and 1, then rebind every row, while the attach and detach hooks let
 * ad, web view, player and header holders add, reload, release or clear content as rows enter and
 * leave the window.
 */
package com.fenneren.showdetails.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.FmmTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import com.fenneren.base.util.FileManager
import com.fenneren.core.ads.DfpBannerArticleVH
import com.fenneren.core.platform.ItemWrapperList
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.mappers.detail.CustomFlashView
import com.fenneren.data.mappers.detail.MultimediaFileView
import com.fenneren.data.mappers.detail.MultimediaFlashView
import com.fenneren.data.mappers.detail.MultimediaImageView
import com.fenneren.data.mappers.detail.MultimediaQuoteSonView
import com.fenneren.data.mappers.detail.MultimediaQuoteView
import com.fenneren.data.mappers.detail.MultimediaSoundView
import com.fenneren.data.mappers.detail.MultimediaTextView
import com.fenneren.data.mappers.detail.MultimediaTweetView
import com.fenneren.data.mappers.detail.MultimediaVideoView
import com.fenneren.data.mappers.detail.SimpleStringView
import com.fenneren.data.mappers.detail.SlideshowView
import com.fenneren.data.mappers.detail.TagView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R
import com.fenneren.showdetails.holder.ArticleDetailBodyVH
import com.fenneren.showdetails.holder.ArticleDetailFooterVH
import com.fenneren.showdetails.holder.ArticleDetailHeaderVH
import com.fenneren.showdetails.holder.ArticleDetailIntroVH
import com.fenneren.showdetails.holder.ArticleRelatedItemsVH
import com.fenneren.showdetails.holder.BrandContentVH
import com.fenneren.showdetails.holder.EmArenaWebViewVH
import com.fenneren.showdetails.holder.EmEmbedWebViewVH
import com.fenneren.showdetails.holder.EmExternalFlashVH
import com.fenneren.showdetails.holder.EmFileVH
import com.fenneren.showdetails.holder.EmFlashWebViewVH
import com.fenneren.showdetails.holder.EmImageVH
import com.fenneren.showdetails.holder.EmOfflineVH
import com.fenneren.showdetails.holder.EmOptaViewVH
import com.fenneren.showdetails.holder.EmQuoteSonVH
import com.fenneren.showdetails.holder.EmQuoteVH
import com.fenneren.showdetails.holder.EmScbblWebViewVH
import com.fenneren.showdetails.holder.EmSlideshowVH
import com.fenneren.showdetails.holder.EmSoundVH
import com.fenneren.showdetails.holder.EmTextVH
import com.fenneren.showdetails.holder.EmTweeterVH
import com.fenneren.showdetails.holder.EmVideoVH
import com.fenneren.showdetails.holder.GuestVH
import com.outbrain.OBSDK.SFWebView.SFWebViewWidget
import com.outbrain.OBSDK.SFWebView.SFWebViewWidgetViewHolder

import java.util.ArrayList

/**
 * Most constructor arguments are not used by the adapter itself but are passed through to holders
 * at bind time. The header row gets the widest set: fragment manager, YouTube settings, privacy
 * manager, tracking objects, file manager and the bookmark callback. The ad row gets the ad flags
 * and fmmTracking.valueChap. The list is kept by reference, not copied, yet items added to it
 * later do not raise getItemCount, which stays at the size read in init.
 */
class ArticleDetailAdapter(private var listItem: ArrayList<ItemWrapperList<Any>>,
                           private var mainContainer: CoordinatorLayout,
                           private var onEmClickListener: OnEmClickListener,
                           private var fragmentManager: FragmentManager,
                           private var youtubeId: String,
                           private var isOnline: Boolean,
                           private var youtubeConfig: String,
                           private var apiKey: String,
                           private var appName: AppName,
                           private var privacyManager: PrivacyManager,
                           private var adsTestMode: Boolean,
                           private var language: String,
                           private var adsScreenType: String,
                           private var isBrand: Boolean,
                           private var isOutBrainActive: Boolean,
                           private var isTablet: Boolean,
                           private var isYoutubeSdkEnable: Boolean,
                           private var fmmTracking: FmmTracking,
                           private var pianoTracking: PianoTrackingRepository,
                           private var fmmBatchTracking: FmmBatchTracking,
                           private var fileManager: FileManager,
                           private var saveToBookmark: ((ArticleView) -> Unit),
                           private var onTagClickListener: ((TagView) -> Unit),
                           private var onRelatedItemClickListener: ((RelatedView) -> Unit))
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Set to true by loadAds the first time a related-items row, or a footer row whose article has
    // no related items, is bound; nothing in this class sets it back to false.
    private var isSmartFeedLoaded = false
    // Widget shown by the extra last row; it stays null until setOBSmartFeed is called, and while
    // null that row is built as an empty View.
    private var obSmartFeed: SFWebViewWidget? = null
    // Each adapter keeps its own count, so another article's adapter leaves this one's rows alone.
    private var ORIGINAL_RECYCLE_VIEW_SIZE = 0

    // View type numbers returned by each item's getItemType(). The create, bind and attach hooks
    // all switch on them, so a type added here needs a branch in onCreateViewHolder and
    // onBindViewHolder before it shows anything. A number with no case in onCreateViewHolder falls
    // to its else branch, the same as TYPE_OUT_BRAIN.
    companion object {
        const val TYPE_ARTICLE_INTRO = 0
        const val TYPE_ARTICLE_WEB_VIEW = 1
        const val TYPE_ARTICLE_TEXT = 2
        const val TYPE_ARTICLE_SOUND = 3
        const val TYPE_ARTICLE_IMAGE = 4
        const val TYPE_ARTICLE_QUOTE_TEXT = 5
        const val TYPE_ARTICLE_SLIDESHOW = 6
        const val TYPE_ARTICLE_VIDEO = 7
        const val TYPE_ARTICLE_TWEET = 10
        const val TYPE_ARTICLE_FLASH_CUSTOM_WEB_VIEW = 11
        const val TYPE_ARTICLE_FLASH_WEB_VIEW = 12
        const val TYPE_ARTICLE_HEADER = 13
        const val TYPE_ARTICLE_FOOTER = 14
        const val TYPE_OFFLINE_EM = 15
        const val TYPE_ARTICLE_SCRBBL = 16
        const val TYPE_DFP = 17
        /**
         * Returned by getItemViewType when reading an item's type throws an exception.
         */
        const val TYPE_EMPTY = 18
        const val TYPE_FILE = 19
        const val TYPE_ARTICLE_QUOTE_SON = 20
        const val TYPE_RELATED_ITEMS = 21
        const val TYPE_BRAND_CONTENT = 22
        const val TYPE_GUEST = 23
        const val TYPE_ARTICLE_AP_EMBED = 24
        const val TYPE_ARTICLE_OPTA = 26
        const val TYPE_ARTICLE_ARENA = 27
        /**
         * No item is expected to report this number; getItemViewType gives it to the position just
         * past the list, which is the one extra row counted by getItemCount.
         */
        const val TYPE_OUT_BRAIN = 100
    }

    init {
        // Read once, so getItemCount ignores later changes to listItem's size. With 5 items at
        // construction, the adapter reports 6 rows whatever the list holds later.
        ORIGINAL_RECYCLE_VIEW_SIZE = listItem.size
    }

    // Copies only the favourite flag onto the ArticleView already at position 0, so the rest of
    // that payload stays as it was. Position 0 must hold an ArticleView, or the cast throws.
    fun updateHeader(articleView: ArticleView) {
        (listItem[0].getObject() as ArticleView).apply {
            this.isFav = articleView.isFav
        }
        // Rebinds every row, not just position 0, so the bindView of every visible holder runs
        // again.
        notifyDataSetChanged()
    }

    // Marks the payload at position 0 PAUSED and the one at position 1 PLAYING. Both positions
    // must exist and hold ArticleView objects, or the index or the cast throws.
    fun onAudioPlayed(){
        (listItem[0].getObject() as ArticleView).apply { playState = ArticleView.PlayState.PAUSED }
        (listItem[1].getObject() as ArticleView).apply { playState = ArticleView.PlayState.PLAYING }
        // A full refresh binds both rows again, so their holders receive the changed play state.
        notifyDataSetChanged()
    }

    // Reverse of onAudioPlayed: position 0 becomes PLAYING and position 1 PAUSED, with the same
    // requirement that both positions hold ArticleView objects.
    fun onVideoPlayed(){
        val headerArticle = listItem[0].getObject() as ArticleView
        headerArticle.playState = ArticleView.PlayState.PLAYING
        (listItem[1].getObject() as ArticleView).apply { playState = ArticleView.PlayState.PAUSED }
        notifyDataSetChanged()
    }

    // Picks the related-items layout from isTablet, so phones and tablets inflate different
    // layouts behind the same ArticleRelatedItemsVH.
    private fun getLayoutId(): Int {
        return if (isTablet) {
            R.layout.inflate_related_items_tablet
        } else {
            R.layout.inflate_related_items
        }
    }

    // Builds one holder per view type, inflating with attachToRoot false so that the RecyclerView
    // adds the view itself. Several types share a layout: flash web view, tweet, OPTA and AP embed
    // all inflate inflate_em_webview, and arena and scribble both inflate inflate_em_scrible. In
    // each case only the holder class that drives the view differs.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ARTICLE_INTRO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_intro, parent, false)
                ArticleDetailIntroVH(v)
            }
            TYPE_ARTICLE_WEB_VIEW -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_webview_body, parent, false)
                ArticleDetailBodyVH(v)
            }
            TYPE_ARTICLE_ARENA -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_scrible, parent, false)
                EmArenaWebViewVH(v)
            }
            TYPE_ARTICLE_TEXT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_text, parent, false)
                EmTextVH(v)
            }
            TYPE_ARTICLE_SOUND -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_audio, parent, false)
                EmSoundVH(v)
            }
            TYPE_ARTICLE_IMAGE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_image, parent, false)
                EmImageVH(v)
            }
            TYPE_ARTICLE_QUOTE_TEXT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_quote, parent, false)
                EmQuoteVH(v)
            }
            TYPE_ARTICLE_QUOTE_SON -> EmQuoteSonVH(LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_quote_son, parent, false))
            TYPE_ARTICLE_SLIDESHOW -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_diaporama, parent, false)
                EmSlideshowVH(v)
            }
            TYPE_ARTICLE_VIDEO -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_video, parent, false)
                EmVideoVH(v)
            }
            TYPE_ARTICLE_FLASH_CUSTOM_WEB_VIEW -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_custom_webview, parent, false)
                EmExternalFlashVH(v)
            }
            TYPE_ARTICLE_FLASH_WEB_VIEW -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_webview, parent, false)
                EmFlashWebViewVH(v)
            }
            TYPE_ARTICLE_TWEET -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_webview, parent, false)
                EmTweeterVH(v)
            }
            TYPE_ARTICLE_OPTA -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_webview, parent, false)
                EmOptaViewVH(v)
            }
            TYPE_ARTICLE_AP_EMBED -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_webview, parent, false)
                EmEmbedWebViewVH(v)
            }
            TYPE_RELATED_ITEMS -> {
                val v = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
                ArticleRelatedItemsVH(v)
            }
            TYPE_ARTICLE_HEADER -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_header, parent, false)
                ArticleDetailHeaderVH(v)
            }
            TYPE_ARTICLE_FOOTER -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_footer, parent, false)
                ArticleDetailFooterVH(v)
            }
            TYPE_OFFLINE_EM -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_offline, parent, false)
                EmOfflineVH(v)
            }
            TYPE_ARTICLE_SCRBBL -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_scrible, parent, false)
                EmScbblWebViewVH(v)
            }
            TYPE_BRAND_CONTENT -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_brand_content, parent, false)
                BrandContentVH(v)
            }
            TYPE_GUEST -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_guest, parent, false)
                GuestVH(v)
            }
            TYPE_FILE -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.inflate_em_file, parent, false)
                EmFileVH(v)
            }
            // TYPE_EMPTY rows still get a real ad holder, so a row whose type lookup failed has a
            // view. onBindViewHolder has no TYPE_EMPTY branch and the attach hook does not add its
            // view, so that row keeps the layout exactly as inflated.
            TYPE_DFP, TYPE_EMPTY -> {
                val v = LayoutInflater.from(parent.context).inflate(com.fenneren.core.R.layout.inflate_dfp_inner, parent, false)
                DfpBannerArticleVH(v)
            }
            else -> {
                when {
                    // The widget row needs setOBSmartFeed to have been called before this row is
                    // created. Otherwise, or when the feed is inactive, a bare View stands in and
                    // nothing is bound to it.
                    isOutBrainActive && obSmartFeed != null -> SFWebViewWidgetViewHolder(obSmartFeed!!)
                    else -> object : RecyclerView.ViewHolder(View(parent.context)) {

                    }
                }

            }
        }
    }

    // Switches on the type the holder was created with and casts the payload at this position to
    // the class that type expects; a payload of another class throws ClassCastException.
    // TYPE_EMPTY, TYPE_OUT_BRAIN and unlisted numbers have no branch here, so those rows are left
    // as they were created.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_ARTICLE_INTRO -> (holder as ArticleDetailIntroVH)
                    .bindView(listItem[position].getObject() as ArticleView,
                            language,
                            appName,
                            onEmClickListener,
                            onTagClickListener)
            TYPE_ARTICLE_WEB_VIEW -> (holder as ArticleDetailBodyVH)
                    .bindView(listItem[position].getObject() as SimpleStringView, language, onEmClickListener)
            // Only the body of the CustomFlashView reaches the arena holder, together with the
            // language.
            TYPE_ARTICLE_ARENA -> (holder as EmArenaWebViewVH)
                    .bindView((listItem[position].getObject() as CustomFlashView).body, language)
            TYPE_ARTICLE_TEXT -> (holder as EmTextVH)
                    .bindView(listItem[position].getObject() as MultimediaTextView, language, onEmClickListener)
            TYPE_ARTICLE_SOUND -> (holder as EmSoundVH)
                    .bindView(listItem[position].getObject() as MultimediaSoundView, onEmClickListener)
            TYPE_ARTICLE_IMAGE -> (holder as EmImageVH)
                    .bindView(listItem[position].getObject() as MultimediaImageView, onEmClickListener)
            TYPE_ARTICLE_QUOTE_TEXT -> (holder as EmQuoteVH)
                    .bindView(listItem[position].getObject() as MultimediaQuoteView)
            TYPE_ARTICLE_QUOTE_SON -> (holder as EmQuoteSonVH)
                    .bindView(listItem[position].getObject() as MultimediaQuoteSonView, onEmClickListener)
            TYPE_ARTICLE_SLIDESHOW -> (holder as EmSlideshowVH)
                    .bindView(listItem[position].getObject() as SlideshowView)
            TYPE_ARTICLE_VIDEO -> (holder as EmVideoVH)
                    .bindView(listItem[position].getObject() as MultimediaVideoView)
            // Body, title and legend are read from the same CustomFlashView payload and passed as
            // separate arguments.
            TYPE_ARTICLE_FLASH_CUSTOM_WEB_VIEW -> (holder as EmExternalFlashVH)
                    .bindView((listItem[position].getObject() as CustomFlashView).body,
                            (listItem[position].getObject() as CustomFlashView).title,
                            (listItem[position].getObject() as CustomFlashView).legend)
            TYPE_ARTICLE_FLASH_WEB_VIEW -> (holder as EmFlashWebViewVH)
                    .bindView(listItem[position].getObject() as MultimediaFlashView, language)
            // The tweet holder gets a fixed base URL ahead of the tweet's body, title and legend.
            TYPE_ARTICLE_TWEET -> {
                (holder as EmTweeterVH)
                        .bindView(
                                "https://twitter.com",
                                (listItem[position].getObject() as MultimediaTweetView).body,
                                (listItem[position].getObject() as MultimediaTweetView).title,
                                (listItem[position].getObject() as MultimediaTweetView).legend,
                                language
                        )
            }
            // OPTA and AP embed rows also expect a MultimediaTweetView payload but pass only its
            // body, so items of these types must carry that class.
            TYPE_ARTICLE_OPTA ->
                (holder as EmOptaViewVH)
                        .bindView((listItem[position].getObject() as MultimediaTweetView).body)

            TYPE_ARTICLE_AP_EMBED -> (holder as EmEmbedWebViewVH)
                    .bindView((listItem[position].getObject() as MultimediaTweetView).body)
            TYPE_BRAND_CONTENT -> (holder as BrandContentVH)
                    .bindView(listItem[position].getObject() as ArticleView, onEmClickListener)
            TYPE_GUEST -> (holder as GuestVH)
                    .bindView(
                            listItem[position].getObject() as ArticleView
                    )
            // Binding this row calls loadAds before the holder is filled. When the row scrolls
            // back into view, it is bound again and calls loadAds again, which then changes
            // nothing.
            TYPE_RELATED_ITEMS -> {
                loadAds()
                (holder as ArticleRelatedItemsVH)
                        .bindView(listItem[position].getObject() as ArticleView, appName, onRelatedItemClickListener)
            }
            // Only the header holder is given the row's context, the CoordinatorLayout, the online
            // flag, the fragment manager and all the media, privacy and tracking settings.
            TYPE_ARTICLE_HEADER -> (holder as ArticleDetailHeaderVH)
                    .bindView(
                            listItem[position].getObject() as ArticleView,
                            holder.itemView.context,
                            mainContainer, isOnline,
                            onEmClickListener,
                            saveToBookmark,
                            fragmentManager,
                            youtubeConfig,
                            youtubeId,
                            apiKey,
                            appName,
                            privacyManager,
                            isYoutubeSdkEnable,
                            fmmTracking,
                            pianoTracking,
                            fmmBatchTracking,
                            fileManager,
                            language
                    )
            TYPE_ARTICLE_FOOTER -> {
                val articleFooter = listItem[position].getObject() as ArticleView
                // loadAds runs from the footer only when the article has no related items;
                // otherwise the call is left to the related-items row's bind.
                if (articleFooter.relatedItems.isEmpty()) loadAds()
                (holder as ArticleDetailFooterVH).bindView(
                        articleFooter,
                        holder.itemView.context,
                        onTagClickListener
                )
            }
            TYPE_FILE -> {
                (holder as EmFileVH)
                        .bindView(listItem[position].getObject() as MultimediaFileView)
            }
            // Offline rows take no payload, and the item at this position is not read.
            TYPE_OFFLINE_EM -> (holder as EmOfflineVH).bindView()
            TYPE_ARTICLE_SCRBBL -> (holder as EmScbblWebViewVH)
                    .bindView((listItem[position].getObject() as CustomFlashView).body)
            // The ad holder gets the tracking value valueChap plus the test mode, language, screen
            // type, brand and tablet flags given to the constructor.
            TYPE_DFP -> (holder as DfpBannerArticleVH)
                    .bindView(
                            obj = listItem[position].getObject() as ArticleView,
                            valueChap = fmmTracking.valueChap,
                            appName = appName,
                            isTest = adsTestMode,
                            language = language,
                            adsScreenType = adsScreenType,
                            isBrand = isBrand,
                            isTablet = isTablet
                    )
        }
    }

    // Positions inside the list take the item's own type, and the position past it gets
    // TYPE_OUT_BRAIN. With 4 items, positions 0 to 3 read getItemType() and position 4 returns
    // 100. The check uses the list's current size while getItemCount uses the size from
    // construction, so if the list shrinks, every position past its new end is typed
    // TYPE_OUT_BRAIN. Any exception while reading yields TYPE_EMPTY instead of propagating into
    // the layout pass.
    override fun getItemViewType(position: Int): Int {
        return try {
            when (position < listItem.size) {
                true -> listItem[position].getItemType()
                else -> TYPE_OUT_BRAIN
            }
        } catch (e: Exception) {
            return TYPE_EMPTY
        }
    }

    // Runs each time a row enters the window, including when a recycled holder returns. Body web
    // views reload, video and intro holders call releasePlayer, and ad rows add their view, which
    // is paired with removeView on detach.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder.itemViewType) {
            TYPE_ARTICLE_WEB_VIEW -> (holder as ArticleDetailBodyVH).reloadView()
            TYPE_ARTICLE_VIDEO -> (holder as EmVideoVH).releasePlayer()
            TYPE_ARTICLE_INTRO -> (holder as ArticleDetailIntroVH).releasePlayer()
            TYPE_DFP -> (holder as DfpBannerArticleVH).addView()
        }
    }

    // Counterpart of the attach hook: ad rows remove the view added on attach, and header rows
    // call removeBackgroundIfNeed. All other types do nothing on detach.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder.itemViewType) {
            TYPE_DFP -> (holder as DfpBannerArticleVH).removeView()
            TYPE_ARTICLE_HEADER -> (holder as ArticleDetailHeaderVH).removeBackgroundIfNeed()
        }
    }

    // Only flips isSmartFeedLoaded to true; because of the check, repeat calls from later binds do
    // nothing.
    private fun loadAds() {
        if (!isSmartFeedLoaded) {
            isSmartFeedLoaded = true
        }
    }

    // The size captured in init plus one row for the smart-feed widget. With 5 items this returns
    // 6, and position 5 becomes the TYPE_OUT_BRAIN row.
    override fun getItemCount(): Int = ORIGINAL_RECYCLE_VIEW_SIZE + 1 // +1 for smartFeed

    // Stores the widget for the TYPE_OUT_BRAIN row. It must be set before that row's holder is
    // created, because onCreateViewHolder reads it only then and this method does not notify the
    // adapter.
    fun setOBSmartFeed(obSmartFeed: SFWebViewWidget) {
        this.obSmartFeed = obSmartFeed
    }

}
