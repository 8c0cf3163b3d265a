package com.fenneren.player

import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.invisible
import com.fenneren.app.extension.visible
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.MediaManager
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.data.mappers.list.ArticleView
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PlayerFragment : Hilt_PlayerFragment(),
    SingleViewTouchableMotionLayout.MotionLayoutStateListener, MediaBrowserHelperCallback,
    UpdateSeekBarListener, PlayerStateListener, PlaybackStateListener, UpdateSeekBarForAdListener {

    private lateinit var programAdapter: CarouselItemAdapter
    private lateinit var tabLayout: TabLayout
    private var firstArticleClick: Boolean = false
    private lateinit var imageViewShare: ImageView
    private lateinit var expendedPlayBtn: ImageView
    private lateinit var collapsedPlayBtn: ImageView
    private var isViewClickable = false
    private var selectedHeaderPlayerData: ArticleView? = null
    private var isPlaying = false
    private var expendedHeaderImg: ImageView? = null
    private var articleToPlay: ArticleView? = null
    private lateinit var expendedProgramListView: RecyclerView
    private var currentListArticleView: List<ArticleView>? = null
    private fun mapArticleToMediaMetadataCompat(programViewList: List<ArticleView>?) {
        val mediaItemList = arrayListOf<MediaMetadataCompat>()
        programViewList?.map {
            // The genre field carries the live flag as the text "true" or "false".
            val mediaItem: MediaMetadataCompat = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.uid)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getTabLabel())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getMetaDataSurtitle(it.surtitle))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.urlWrapper.soundUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, it.dateWrapper.carouselDate)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, it.isLive.toString())
                .putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    it.urlWrapper.programImgUrlForChromeCast
                )
                .build()
            mediaItemList.add(mediaItem)

        }
        // The whole list is handed to mediaManager on each call, including an empty list when
        // programViewList is null.
        mediaManager.setMediaItems(mediaItemList)
    }

    /**
     * An empty surtitle becomes three spaces, so METADATA_KEY_ARTIST never receives an empty
     * string. Any other value passes through unchanged.
     */
    private fun getMetaDataSurtitle(surtitle: String) = if (surtitle.isEmpty()) "   " else surtitle

    private fun autoOpenExternalMediaAfterProgramLoaded() {
        var indexToScroll = 0
        selectedHeaderPlayerData = articleToPlay
        if (isVideoScreenName() && getAppName() == AppName.RFI)
            setMcdRfiVideoScreenUI()
        else if (isTabletNotLiveScreen())
            setExpendedUi(
                getTabLabelInfo(),
                "${articleToPlay?.cartouche} : ",
                articleToPlay?.intro,
                articleToPlay?.title
            )
        else setExpendedUi(getTabLabelInfo(), articleToPlay?.title.orEmpty())
        articleToPlay?.urlWrapper?.let {
            expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                it.lowPosterUrl
            )
        }

        // The result is -1 when the article is absent from the adapter. The caller has already
        // scrolled to 0, so only positions above 0 need a scroll.
        indexToScroll = programAdapter.list.indexOfFirst { articleHorizontalDataView -> articleHorizontalDataView.uid == articleToPlay!!.uid }
        if (indexToScroll > 0 && articleToPlay != null && !articleToPlay!!.isFromArticleList)
            // Handler() binds to the calling thread's looper, so the scroll runs 100 ms later,
            // after this pass through the method has finished.
            Handler().postDelayed(
                { expendedProgramListView.smoothScrollToPosition(indexToScroll) },
                100
            )

        playHeaderMedia()
    }

    private fun setMcdRfiVideoScreenUI() {
        setExpendedUi(empty(), empty())
        expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_play_white_card)
        imageViewShare.invisible()
        setMediaSeekBarVisibility(View.INVISIBLE)
    }

    private fun updateUiAfterProgramLoad(article: ArticleView) {
        if (isVideoScreenName() && getAppName() == AppName.RFI) {
            setMcdRfiVideoScreenUI()
        } else if (isTabletNotLiveScreen()) {
            setExpendedUi(getTabLabelInfo(), "${article.cartouche} : ", article.intro, article.title)

        } else {
            setExpendedUi(getTabLabelInfo(), article.title)

        }
        setCollapsedUi(article.surtitle, article.title)
        if (getAppName() == AppName.MCD) {
            setMediaSeekBarVisibility(View.INVISIBLE)
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
        } else {
            expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                article.urlWrapper.lowPosterUrl
            )
        }

    }

    private fun isVideoScreenName(): Boolean {
        val tabLayoutMenuOptions = getMenuPlayerView()
        return tabLayoutMenuOptions[tabLayout.selectedTabPosition].screenName == "view_video"
    }

    private fun isVideoScreen() = getAppName() == AppName.F24 || isVideoScreenName()

    private fun onProgramLoaded(programViewList: List<ArticleView>?) {
        // Clicks are enabled even when the list is null or empty.
        isViewClickable = true
        setViewState(true)
        programViewList?.let {
            if (it.isNotEmpty()) {
                expendedProgramListView.visible()
                if (getAppName() == AppName.F24 || isVideoScreenName()) {
                    programAdapter.updateProgram(it)
                    selectedHeaderPlayerData = it.first()
                    expendedProgramListView.smoothScrollToPosition(0)

                    if (articleToPlay != null) {
                        autoOpenExternalMediaAfterProgramLoaded()
                    } else {
                        // This branch is reached only with a non-empty list, so
                        // selectedHeaderPlayerData is set from it.first() just above.
                        updateUiAfterProgramLoad(selectedHeaderPlayerData!!)
                    }
                } else {
                    val newProgramList = it.toMutableList()
                    if (articleToPlay != null) {
                        selectedHeaderPlayerData = articleToPlay
                        articleToPlay?.let {
                            // The requested article is appended only if no item shares its uid.
                            // This keeps it playable without adding a duplicate.
                            newProgramList.find { artic -> artic.uid == it.uid }
                                ?: newProgramList.add(it)
                        }
                    } else
                        selectedHeaderPlayerData = it.first()
                    programAdapter.updateProgram(newProgramList)

                    currentListArticleView = newProgramList
                    mapArticleToMediaMetadataCompat(newProgramList)
                    // articleToPlay must still be set here, because loadCurrentPlayingMetaData
                    // branches on it. It is cleared only at the end of onProgramLoaded.
                    loadCurrentPlayingMetaData(selectedHeaderPlayerData!!)
                }

            }
                //manage empty list
            else
                expendedProgramListView.invisible()

        }
        // articleToPlay is cleared after every load, whether the list is null, empty or filled. A
        // requested article is therefore acted on at most once.
        articleToPlay = null
    }

    private fun isPlayingInCurrentTab(): Boolean {
        // Both checks are false while nothing plays. If currentMedia is null, its playlist never
        // matches the tab label.
        return isPlaying && getTabLabel() == mediaManager.currentMedia?.playlist
    }

    private fun isPlayingInOtherTab(): Boolean {
        return isPlaying && getTabLabel() != mediaManager.currentMedia?.playlist
    }

    private fun loadCurrentPlayingMetaData(article: ArticleView) {
        if (articleToPlay != null) {
            setNewMediaInfo(article)
            if (articleToPlay != null) {
                var indexToScroll =
                    programAdapter.list.indexOfFirst { articleHorizontalDataView -> articleHorizontalDataView.uid == articleToPlay!!.uid }
                // Here position 0 also counts, unlike the auto-open path, because the list was not
                // scrolled beforehand.
                if (indexToScroll >= 0) {
                    playHeaderAudioMedia()
                    Handler().postDelayed(
                        { expendedProgramListView.smoothScrollToPosition(indexToScroll) },
                        100
                    )
                }
            }
        }
        //if we are playing we update ui
        else if (isPlayingInCurrentTab()) {

            updateUi(mediaManager.getMediaItem(mediaManager.currentMedia?.id), true)
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
        } else if (isPlayingInOtherTab()) {
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
            // The expanded button offers play for this tab's list. The collapsed button keeps
            // showing stop for the media still playing in the other tab.
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
            setExpendedUi(article.surtitle, article.title)
            setMediaSeekBarVisibility(View.INVISIBLE)

        } else {
            //not play so we update with the given article
            setNewMediaInfo(article)
            Handler().postDelayed(
                { expendedProgramListView.smoothScrollToPosition(0) },
                100
            )
        }
    }

    private fun setNewMediaInfo(article: ArticleView) {
        // context is null when the fragment is detached, and the header is then empty. With a
        // surtitle "X", the header reads "<listening text> : X".
        val contextt = context
        val headerInfo =
            if (contextt == null) empty()
            else if (article.surtitle.isEmpty()) contextt.getString(R.string.listening)
            else "${contextt.getString(R.string.listening)} : ${article.surtitle}"

        setPlayerIconPlay()

        setCollapsedUi(
            headerInfo,
            article.title
        )
        setExpendedUi(
            headerInfo,
            article.title
        )
        // Live items hide the seek bar, since they have no fixed length to seek in.
        setMediaSeekBarVisibility(if (article.isLive) View.INVISIBLE else View.VISIBLE)
    }

    private fun initScreen(position: Int) {
        if (isLive(position)) {
            initLiveScreen(position)
        } else {
            initOtherVideoScreen(position)
        }
    }

    private fun initFirstScreen() {
        initAfterTabSelected(0)
    }

    fun initAfterTabSelected(position: Int) {

        firstArticleClick = false
        unBindYoutubePlayer()
        initScreen(position)
    }

    fun initAfterTabReselected(position: Int) {
        // On a reselect, firstArticleClick stays true only while something is playing. A fresh tab
        // selection always resets it.
        firstArticleClick = isPlaying
        initScreen(position)
    }

    /**
     * A missing tab, empty products or a missing first product all count as not live.
     */
    private fun isLive(position: Int) = getMenuPlayerView().getOrNull(position)?.products?.firstOrNull()?.isLive ?: false

    @Inject
    lateinit var mediaManager: MediaManager
}
