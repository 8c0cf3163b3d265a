package com.fenneren.player

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.core.extension.loadResColor
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toTrackingItem
import com.fenneren.data.mappers.skeleton.MenuPlayerView
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlayerFragment : Hilt_PlayerFragment(),
    SingleViewTouchableMotionLayout.MotionLayoutStateListener,
    MediaBrowserHelperCallback,
    UpdateSeekBarListener,
    PlayerStateListener,
    PlaybackStateListener,
    UpdateSeekBarForAdListener {

    private lateinit var videoMotionLayout: SingleViewTouchableMotionLayout
    private var isViewClickable: Boolean = false
    private var appLanguage: String? = null
    private var articleToPlay: ArticleView? = null
    private lateinit var tabLayout: TabLayout
    private var deepLinkScreen: String? = null
    private var deepLinkEmission: String? = null
    private var deepLinkVideo: String? = null
    private var selectedHeaderPlayerData: ArticleView? = null

    //Expended View List Of Program
    private lateinit var programAdapter: CarouselItemAdapter
    private lateinit var openCloseImg: ImageView
    private var expendedHeaderImg: ImageView? = null
    private lateinit var expendedTitle: TextView
    private lateinit var expendedSubTitle: TextView

    private var expendedTxtViewVideoIntroTablet: TextView? = null
    private var expendedTextViewVideoDescEtcTablet: TextView? = null

    private var youtubeWsKey: String? = null

    fun automaticPlayVideo(article: ArticleView? = null) {
        videoMotionLayout.transitionToEnd()
        autoPlay(article)
    }

    fun playerTransitionToStart() {
        videoMotionLayout.transitionToStart()
    }

    /**
     * Fills the carousel with four header/live placeholder items and blanks the texts and header
     * image, so stale content is not shown until the program list is replaced.
     */
    private fun setEmptyData() {
        expendedTitle.text = String.empty()
        expendedSubTitle.text = String.empty()
        programAdapter.updateProgram(
            listOf(
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true }
            )
        )

        expendedHeaderImg?.loadResColor(Color.WHITE)
    }

    /**
     * Clears the UI and blocks clicks before fetching. An out-of-range position or a screen
     * without products fetches nothing, and the placeholders stay.
     */
    private fun initOtherVideoScreen(position: Int) {
        setEmptyData()
        setViewState(false)
        isViewClickable = false
        getMenuPlayerView().getOrNull(position)?.products?.firstOrNull()?.let {
            // Outside F24, "view_video" screens are loaded as a YouTube playlist. Every other case
            // loads the program by guid.
            if (getAppName() != AppName.F24 && getMenuPlayerView()[position].screenName == "view_video") {
                getViewModel().getYoutubePlayListVideo(it.guid)
            } else {
                getViewModel().getProgram(it.guid)
            }
        }
    }

    private fun setTabletUiVisibility(visibility: Int) {
        expendedTxtViewVideoIntroTablet?.visibility = visibility
        expendedTextViewVideoDescEtcTablet?.visibility = visibility
    }

    private fun initLiveScreen(position: Int) {
        if (getMenuPlayerView().isEmpty()) {
            return
        }

        if (getMenuPlayerView().size < position) {
            return
        }
        // The guard above lets position equal size through, and indexing needs position < size.
        val menuPlayerItem = getMenuPlayerView()[position]
        val videoList =
            PlayerUtils.getLiveScreenVideoList(menuPlayerItem)
        // RFI fetches the live-screen program from the view model. Other apps fill the carousel
        // straight from the live video list.
        if (getAppName() == AppName.RFI) {

            setEmptyData()
            setViewState(false)
            isViewClickable = false
            // first() throws when the live video list is empty.
            getViewModel().getProgramForLiveScreen(videoList.first(), menuPlayerItem.products)
        } else {
            selectedHeaderPlayerData = videoList.firstOrNull()
            programAdapter.updateProgram(videoList)
            setTabletUiVisibility(View.GONE)
            updateAudioUi(menuPlayerItem.headerLabel, String.empty(), View.INVISIBLE)

            if (getAppName() == AppName.MCD) {
                setEmptyData()
                setViewState(false)

                // first() throws on an empty list, so the !! below is only reached when
                // selectedHeaderPlayerData holds the first video.
                getViewModel().getProgramForLiveScreen(videoList.first(), menuPlayerItem.products)

                mapArticleToMediaMetadataCompat(videoList)
                loadCurrentPlayingMetaData(selectedHeaderPlayerData!!)
            } else {
                expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                    menuPlayerItem.playerViewPlaceHolder,
                    true
                )
            }
        }
    }


    private fun setOpenCloseIcon(newState: PlayerViewState) {
        val context = context
        when (newState) {
            is PlayerViewState.COLLAPSED -> {
                // Context is null while the fragment is detached, and then the icon is left
                // unchanged.
                context?.let { context ->
                    openCloseImg.setImageDrawable(
                        DeviceUtils.getDrawable(
                            context, R.drawable.ic_icon_volet_player
                        )
                    )
                }

            }

            is PlayerViewState.EXPENDED -> {
                context?.let { context ->
                    openCloseImg.setImageDrawable(
                        DeviceUtils.getDrawable(
                            context, R.drawable.ic_icon_volet_ouvert
                        )
                    )
                }
            }
        }
    }

    fun playEmission(view: ArticleView, screenName: String) {
        videoMotionLayout.transitionToEnd()
        articleToPlay = view

        // The YouTube player is unbound before another tab is selected.
        unBindYoutubePlayer()

        val tabIndex = if (getAppName() == AppName.F24) {
            1 // F24 always opens the second tab
        } else {
            getMenuPlayerView().indexOfFirst { it.screenName == screenName || it.screenName == "view_$screenName" }
            // match the screen name with or without the "view_" prefix, first tab when none matches
                .takeIf { it >= 0 } ?: 0
        }

        // getTabAt returns null for an out-of-range index, and then no tab is selected.
        tabLayout.getTabAt(tabIndex)?.select()
    }

    private fun autoPlayLiveDeepLink() {
        // The screen is matched by deep link, and on live screens the video too. The
        // expand-and-play only runs for a live article.
        getMenuPlayerView().firstOrNull { it.deepLink == deepLinkScreen }?.let {
            if (it.screenName.contains("view_live")) {
                PlayerUtils.getLiveScreenVideoList(it)
                    .firstOrNull { article -> article.deeplink == deepLinkVideo }?.let { article ->
                        if (article.isLive) {
                            // Handler() posts to the current thread's looper. The expand and
                            // header click run 200 ms later.
                            Handler().postDelayed({
                                videoMotionLayout.transitionToEnd()
                                onHeaderPlayerClick()
                            }, 200)
                        }
                    }
                // Returns from autoPlayLiveDeepLink itself, because let is inline.
                return
            }
        }
    }


    fun initDeepLink() {
        // An emission deep link takes precedence and opens the "view_emissions" tab. Otherwise the
        // screen deep link selects its tab first.
        if (deepLinkEmission.isNullOrEmpty()) {
            getMenuPlayerView().firstOrNull { it.deepLink == deepLinkScreen }?.let {
                openPlayerFragmentTab(getMenuPlayerView().indexOf(it))
                if (it.screenName.contains("view_live")) {
                    PlayerUtils.getLiveScreenVideoList(it)
                        .firstOrNull { article -> article.deeplink == deepLinkVideo }?.let { article ->
                            if (!article.isLive) {
                                selectedHeaderPlayerData = article
                                itemClicked(article)
                            } else if (getAppName() == AppName.F24 && !youtubeWsKey.isNullOrEmpty()) {
                                autoPlayLiveDeepLink()
                            } else if (getAppName() != AppName.F24) {
                                autoPlayLiveDeepLink()
                            }
                        }
                    return
                }
            }
            return
        } else {
            playEmission(getStringMapper().map(deepLinkEmission), "view_emissions")
            return
        }
    }

    private fun tagPlayerPlay() {
        if (isLiveVideoSelected()) {
            getFmmTracking().tagLiveVideoPlay()
        } else {
            getFmmTracking().tagPlayVideo()
        }
    }

    private fun tagPlayerStart() {
        getFmmTracking().tagChapitreAtInternet(
            getTrackingCode(),
            "player",
            getTabTagCode()
        )

        if (isLiveVideoSelected()) {
            getFmmTracking().tagLiveVideo(
                getTrackingCode(),
                getTrackingCodeChap1()
            )
        } else {
            getFmmTracking().tagNewVideo(
                getTrackingCode(),
                getTrackingCodeChap1(),
                getTrackingCodeChap2()
            )
        }
    }

    private fun tagStopPlayer() {
        if (isLiveVideoSelected()) {
            getFmmTracking().tagPauseLiveVideo()
        } else {
            getFmmTracking().tagPauseVideo()
        }
    }

    private fun tagSuspendPlayer() {
        if (isLiveVideoSelected()) {
            getFmmTracking().tagPauseLiveVideo()
        } else {
            getFmmTracking().tagPauseVideo()
        }
    }

    /**
     * Live screens use the tag wrapper's code, and others use the title. With no selection the
     * result is an empty string.
     */
    private fun getTrackingCode(): String {
        return if (isLiveScreen()) {
            selectedHeaderPlayerData?.tagWrapper?.trackingCode
                ?: String.empty()
        } else {
            selectedHeaderPlayerData?.title ?: String.empty()
        }
    }

    private fun getTrackingCodeChap1(): String {
        return if (isLiveScreen()) {
            selectedHeaderPlayerData?.tagWrapper?.trackingCodeChap1
                ?: String.empty()
        } else {
            // The selected tab position must be a valid menu index. It is -1 when no tab is
            // selected, and that throws here.
            getMenuPlayerView()[tabLayout.selectedTabPosition].trackingCodeChap1

        }
    }

    private fun getTrackingCodeChap2(): String {
        return if (isLiveScreen()) {
            String.empty()
        } else {
            selectedHeaderPlayerData?.surtitle ?: String.empty()
        }
    }

    private fun tagBatch() {
        getFmmBatchTracking().tagBatchEvent(
            "shared_emission",
            selectedHeaderPlayerData?.surtitle + "|" + appLanguage,
            null
        )
    }

    private fun tagPianoArticleShare() {
        selectedHeaderPlayerData?.let {
            val trackingItem = it.toTrackingItem(it.type)
            // Items with no tracking mapping send no share click.
            if (trackingItem != null) {
                pianoTracking
                    .sendClickAction(
                        "click.share",
                        trackingItem,
                        "share"
                    )
            }
        }
    }

    private fun tagEmissionVideo() {
        if (isLiveScreen()) {
            // Live screens tag by audioNid and others by surtitle, both suffixed with "|" and the
            // app language.
            getFmmBatchTracking().tagBatchEvent(
                "watched_video",
                selectedHeaderPlayerData?.audioNid + "|" + appLanguage,
                null
            )
        } else {
            getFmmBatchTracking().tagBatchEvent(
                "watched_video",
                selectedHeaderPlayerData?.surtitle + "|" + appLanguage,
                null
            )
        }
    }
}
