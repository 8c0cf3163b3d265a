package com.fenneren.player

import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs

@AndroidEntryPoint
class PlayerFragment : BasePlayerFragment(), SingleViewTouchableMotionLayout.MotionLayoutStateListener,
    MediaBrowserHelperCallback, UpdateSeekBarListener, PlayerStateListener,
    PlaybackStateListener, UpdateSeekBarForAdListener {

    private var firstArticleClick = false
    private var wasConfigurationChange = false

    private var currentArticleView: ArticleView? = null
    private var selectedHeaderPlayerData: ArticleView? = null

    var playerWebView: WebView? = null
    private var isPlaying = false
    private var youtubeWsKey = ""
    private var remainingTime: Long = 0L
    private var mediaDuration: Long = 0L
    private var appLanguage: String? = null

    private lateinit var videoMotionLayout: SingleViewTouchableMotionLayout
    private lateinit var playerFragment: FrameLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var expendedTitle: TextView
    private lateinit var expendedSubTitle: TextView
    private lateinit var imageViewShare: ImageView
    private lateinit var expendedProgramListView: RecyclerView
    private lateinit var programAdapter: CarouselItemAdapter

    var expendedNativeVideoView: VideoView? = null
    var expendedHeaderImg: ImageView? = null
    private var expendedGrpdYoutubeView: LinearLayout? = null
    private var expendedTxtViewVideoIntroTablet: TextView? = null
    private var expendedTextViewVideoDescEtcTablet: TextView? = null
    private lateinit var collapsedTitle: TextView
    private lateinit var collapsedSubTitle: TextView
    private var playerListener: PlayerFragmentListener? = null

    interface PlayerFragmentListener {
        fun onPlayButtonClicked()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Set on every configuration change, not only on rotation.
        wasConfigurationChange = true
        // A change to portrait, or to landscape while nothing plays, sends no message.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && isPlaying) {
            // ask the web player to switch to fullscreen in landscape
            postWebViewMessage("{\"data\": {\"action\" : \"fullscreen\"}}")
        }
    }

    fun getMotionLayout(): SingleViewTouchableMotionLayout = videoMotionLayout

    private fun onPlayListFirstVideoLoaded(videoID: String) {
        playYoutube(videoID)
    }

    /**
     * send hit av.ad.start for the header media
     **/
    private fun sendStartAdHit() {
        selectedHeaderPlayerData?.let {
            getPianoTracking().sendPlayerEvent("av.ad.start", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /**
     * send hit av.ad.skip for the header media
     **/
    private fun sendSKipAdHit() {
        selectedHeaderPlayerData?.let {
            getPianoTracking().sendPlayerEvent("av.ad.skip", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /**
     * send hit av.ad.end for the header media
     **/
    private fun sendAdEndtHit() {
        selectedHeaderPlayerData?.let {
            getPianoTracking().sendPlayerEvent("av.ad.end", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /*Tracking while player Resume--->  av.resume */
    private fun trackResumePlayer(curentPosition: Long) {
        selectedHeaderPlayerData?.let {
            // Uses the stored mediaDuration, which is 0 until a start hit has stored a positive
            // duration.
            val trackItem = it.toVideoTrackingItem(
                1f,
                position = curentPosition,
                duration = mediaDuration.toInt()
            )
            if (trackItem != null) {
                getPianoTracking().sendResumeMediaEvent(trackItem, false)
            }
        }
    }

    /*Tracking cases
    * position close to the end of media ---->  av.stop
    * otherwise --->  av.pause
    **/
    private fun trackSuspendedState(curentPosition: Long) {

        // Reports av.stop when the position is within 400 units of mediaDuration on either side,
        // so a position slightly past the end still counts; for example, duration 120000 and
        // position 119700 give 300 and a stop. Any other position reports av.pause for
        // currentArticleView.
        if (abs(curentPosition - mediaDuration) in 0..400) {  //refers to end of media av.stop

            selectedHeaderPlayerData?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = curentPosition,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    getPianoTracking().sendStopMediaEvent(trackItem, false)
                }
            }
        } else {
            currentArticleView?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = curentPosition,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    getPianoTracking().sendPauseMediaEvent(trackItem, false)
                }
            }
        }

    }

    /**
     * create Tracking media state----->   av.start
     * send hit on video media start
     * (internally : if media duration come 0 or null So current media duration will be used)
     **/
    private fun trackingStartVideoAfterGettingDuration(duration: Long?) {
        /*
         *Tracking video start
         */
        if (duration != null && duration > 0L) {
            // The duration is stored first so later pause, stop and resume hits use it. The else
            // branch falls back to the stored mediaDuration, which stays 0 if nothing was ever
            // stored.
            updateMediaDuration(duration)
            selectedHeaderPlayerData?.let {
                // toInt keeps only the low 32 bits, so a duration above Int.MAX_VALUE would wrap.
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = 0L,
                    duration = duration.toInt()
                )
                if (trackItem != null) {
                    getPianoTracking().sendStartMediaEvent(trackItem, false)
                }
            }
        } else {
            selectedHeaderPlayerData?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = 0L,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    getPianoTracking().sendStartMediaEvent(trackItem, false)
                }
            }
        }
    }

    /**
     * expands the player and selects the given tab
     **/
    private fun openPlayerFragmentTab(existingTabNumber: Int) {

        // Expands the player before the web player is released and the tab changes.
        videoMotionLayout.transitionToEnd()

        unBindYoutubePlayer()
        tabLayout.getTabAt(existingTabNumber)?.select()
        // Clears any remaining time left from the previous media.
        remainingTime = 0
    }

    /**
     * "header player play button : CLICKED "   => F24 notifies the listener, other apps play the header audio
     **/
    private fun onPlayerButtonClick() {
        // F24 leaves playback to the listener; with no listener set, the click does nothing.
        if (getAppName() == AppName.F24)
            playerListener?.onPlayButtonClicked()
        else {
            playHeaderAudioMedia()
        }
    }

    /**
     * Bind : fill the program carousel of the player screen
     **/
    private fun initPlayerProgramCarousel() {
        // Starts with an empty list, and the click handler ignores the second and third arguments.
        programAdapter = CarouselItemAdapter(
            ArrayList(),
            if (getAppName() == AppName.F24) CarouselTypeEnum.PLAYER_ITEM else CarouselTypeEnum.AUDIO_VIDEO_SMALL_ITEM,
            DeviceUtils.isTablet(context), isWithAds(), appLanguage
        ) { article, _, _ ->
            itemClicked(article)
        }

        val grid = expendedProgramListView
        grid.isNestedScrollingEnabled = false
        val layoutManager =
            PlayerUtils.getLayoutPlayerManagerType(
                view,
                grid.context,
                getAppName() == AppName.F24
            )

        // right-to-left languages
        if (appLanguage.equals("ar", true) || appLanguage.equals("fa", true)) {
            // The comparison ignores case, and a null appLanguage matches neither value, so the
            // list keeps its default stacking.
            layoutManager.stackFromEnd = true
        }

        grid.layoutManager = layoutManager

        grid.adapter = programAdapter
    }

    /**
     * return True if context not null  and appName = RFI app and app  !pure player
     **/
    private fun isWithAds() =
        context?.let {
            (getAppName() == AppName.RFI) && !DeviceUtils.isPackageInstalled(
                "com.summview.rfi.pureradio",
                it.packageManager
            )
        } ?: false

    private fun unBindYoutubePlayer() {
        ytPlayerStopVideo()
        playerWebView?.destroy()
        playerWebView = null
        // Removes the web player's views from the container before hiding it.
        playerFragment.removeAllViews()
        playerFragment.gone()
        playerWebView?.visibility = View.GONE

        // go back to header image
        expendedNativeVideoView?.apply {
            // Swaps the video area back to the header image.
            gone()
        }

        expendedHeaderImg?.apply {
            visible()
        }
    }

    /**
     * Click Listener Share : share video
     */
    private fun shareYoutube() {

        tagBatch()
        tagPianoArticleShare()
        DeviceUtils.shareArticle(context, selectedHeaderPlayerData)
    }

    /**
     * plays the carousel article when given,
     * otherwise the live stream (F24 first tab) or the header media
     */
    private fun autoPlay( articleFromCarouseil: ArticleView? = null) {
        if (articleFromCarouseil != null) {
            playFromCarouselAndListVideo(articleFromCarouseil)
        } else {
            if (getAppName() == AppName.F24) {
                // The first tab is the live stream; returning early keeps the header media from
                // also starting.
                if (tabLayout.selectedTabPosition == 0) {         // play LiveTv
                    getYoutubeIdAndPlay()
                    return
                }
            }
            val currentHeaderPlayerData = selectedHeaderPlayerData
            // A null header or one without audio goes to the video player.
            if(currentHeaderPlayerData?.haveAudio == true)
                playAudio(selectedHeaderPlayerData)
            else
                playYoutube(selectedHeaderPlayerData, false)
        }
    }

    /**
     * plays the live stream with the loaded key
     **/
    private fun getYoutubeIdAndPlay() {
        playYoutube(youtubeWsKey, true)
    }

    /**
     * plays the clicked carousel article in the second tab
     **/
    private fun playFromCarouselAndListVideo(articleFromCarouseil: ArticleView) {

        // The current web player is torn down before the new video starts, so only one exists at a
        // time.
        unBindYoutubePlayer()
        // Moves the tab indicator to the second tab, which matches initOtherVideoScreen(1).
        tabLayout.setScrollPosition(1, 0f, true)
        initOtherVideoScreen(1)
        playYoutube(articleFromCarouseil, false)
    }

    private fun onYoutubeApiKeyLoaded(key: String) {
        youtubeWsKey = key
        // Must run after the assignment, because live playback reads youtubeWsKey.
        autoPlayLiveDeepLink()
    }

    private fun getTitleFromScreenType(article: ArticleView?): String =
        if (isLiveScreen()) {
            // Live screens show the article intro, or an empty title when the article or its intro
            // is null.
            article?.intro ?: String.empty()
        } else {
            getTabLabelInfo()
        }

    /**
     * True only when the article is the selected header media by uid, is PAUSED, and an article
     * has already been clicked.
     */
    private fun isCurrentMediaPaused(article: ArticleView?): Boolean =
        selectedHeaderPlayerData != null &&
            selectedHeaderPlayerData?.uid == article?.uid &&
            article?.playState == ArticleView.PlayState.PAUSED &&
            firstArticleClick

    private fun setCollapsedUi(title: String?, subTitle: String?) {
        collapsedTitle.text = title
        collapsedSubTitle.text = subTitle
    }

    private fun setExpendedUi(
        title: String?,
        subTitle: String?,
        intro: String? = String.empty(),
        titleTab: String? = String.empty()
    ) {
        expendedTitle.text = title
        expendedSubTitle.text = subTitle
        // The defaults are empty, so a two-argument call hides both tablet text views.
        if (!intro.isNullOrEmpty()) {
            expendedTxtViewVideoIntroTablet?.text = intro
            expendedTxtViewVideoIntroTablet?.visible()
        } else {
            expendedTxtViewVideoIntroTablet?.gone()
        }
        if (!titleTab.isNullOrEmpty()) {
            expendedTextViewVideoDescEtcTablet?.visible()
            expendedTextViewVideoDescEtcTablet?.text = titleTab
        } else {
            expendedTextViewVideoDescEtcTablet?.gone()
        }
        // The grouped video view is hidden on every call, whatever the arguments.
        expendedGrpdYoutubeView?.gone()
        imageViewShare.visible()
    }

    private fun updateUIOnMediaClick(article: ArticleView) {
        setCollapsedUi(getTitleFromScreenType(article), article.title)
        if (isVideoScreenName() && getAppName() == AppName.RFI) {
            setMcdRfiVideoScreenUI()
        } else if (isTabletNotLiveScreen()) {
            // The subtitle is the cartouche followed by " : ", so "Sport" shows as "Sport : ".
            setExpendedUi(
                getTitleFromScreenType(article),
                "${article.cartouche} : ",
                article.intro,
                article.title
            )
        } else {
            setExpendedUi(getTitleFromScreenType(article), article.title)
        }
    }

    private fun hideTitleInMcd(visibility: Boolean) {
        if (getAppName() == AppName.MCD) {
            // Only MCD toggles these titles, and other apps are left unchanged.
            expendedTitle.visibleOrGone(visibility)
            expendedSubTitle.visibleOrGone(visibility)
        }
    }

}
