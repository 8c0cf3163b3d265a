/*
 * Shows one article's detail screen. The article, its language, a bookmark flag and a YouTube
 * config come from the arguments Bundle that newInstance fills. The list adapter is built only
 * once a YouTube id reaches the viewModel's youtubeVideoId LiveData, either set directly or
 * resolved by the viewModel. Piano, Batch and ChartBeat events are sent when the view opens, on
 * share, on tag taps and on audio play and pause. For F24 articles with audio and a player, an
 * in-fragment MediaPlayer plays the sound, and a 15-second countdown, paused and resumed with
 * playback, sends one engagement event. Navigation and the app-wide player go through the
 * MainUtilListener given to setListener.
 */
package com.fenneren.showdetails.ui

import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.encodeForChartBeat
import com.fenneren.app.extension.isOnline
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.at.AtInternet
import com.fenneren.base.commun.AppName
import com.fenneren.base.commun.TrackingItem
import com.fenneren.base.extension.empty
import com.fenneren.base.util.AppFeature
import com.fenneren.base.util.FileManager
import com.fenneren.core.extension.toAtInternetInfoWrapper
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.mappers.detail.TagView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toTrackingItem
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R
import com.fenneren.showdetails.adapter.ArticleDetailAdapter
import com.fenneren.showdetails.holder.ArticleDetailHeaderVH
import com.fenneren.showdetails.utils.ArticleDetailUtils
import com.fenneren.showdetails.utils.CustomTabs.CustomTabActivityHelper
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.SFWebView.SFWebViewClickListener
import com.outbrain.OBSDK.SFWebView.SFWebViewWidget
import com.outbrain.OBSDK.SmartFeed.OBSmartFeedListener
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(BaseArticleFragment::class)
class ArticleDetailFragment : Hilt_ArticleDetailFragment(), OnEmClickListener,
    SFWebViewClickListener, OBSmartFeedListener {

    /**
     * Countdown state for the 15-second engagement event. remainingTime keeps the last tick so
     * that a resume continues from the pause, and eventSent lets the event fire once per
     * startCounter.
     */
    private var remainingTime: Long = 0
    private var countDownTimer: CountDownTimer? = null
    private var eventSent = false

    private val viewModel: ArticleDetailViewModel by viewModels()
    /**
     * Assigned only in onYoutubeIdLoaded. Any call that reaches it earlier throws
     * UninitializedPropertyAccessException, as lateinit does.
     */
    private lateinit var articleViewAdapter: ArticleDetailAdapter
    private lateinit var imgShare: ImageView
    private lateinit var imgGoBack: ImageView
    private lateinit var toolbar: Toolbar
    /**
     * Nullable because onDestroyView clears it while the fragment itself may live on.
     */
    private var progressBar: ProgressBar? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * Looked up on each access; requireView throws if no view exists at that moment.
     */
    private val mainContainer: CoordinatorLayout get() = requireView().findViewById(R.id.main_content)
    /**
     * Null when there are no arguments or no parcel under the key. Most of the screen then does
     * nothing.
     */
    private val articleView : ArticleView? by lazy { arguments?.getParcelable(INTENT_ARTICLE_VIEW) }


    /**
     * Holds the text of the last id given to onYoutubeIdLoaded, which is passed on to the adapter.
     */
    private var youtubeIDString: String = String.empty()
    private val isBookmark: Boolean by lazy { arguments?.getBoolean(INTENT_ARTICLE_VIEW_IS_BOOKMARK, false) ?: false }
    /**
     * Falls back to "FR" when the argument is absent. Other methods compare this value with the
     * lowercase "ro".
     */
    private val articleLanguage: String by lazy { arguments?.getString(INTENT_ARTICLE_LANGUAGE) ?: "FR" }
    /**
     * Read with the same literal key that newInstance writes.
     */
    private val youtubeConfig: String? by lazy { arguments?.getString("YOUTUBE_CONFIG_EXTRA", empty()) }
    /**
     * Null until setListener is called. Every use goes through ?. so navigation and player calls
     * are silently skipped until then.
     */
    private var mainListener: MainUtilListener? = null

    /**
     * Created only by initOutBrain; stays null when Outbrain is not set up for this article.
     */
    private var obSmartFeed: SFWebViewWidget? = null

    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var fileManager: FileManager

    @Inject
    lateinit var appFeature: AppFeature
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True from the header play tap until onYoutubeVideoStopped. While it is true, starting audio
     * sends no start or resume tracking.
     */
    private var isYoutubeVideoPlaying = false
    // Set when tagView has just reported the view to ChartBeat, for the resume that follows.
    private var isViewTracked = false


    /**
     * Needs toolbar, imgShare and imgGoBack to be bound first, and casts the host to
     * AppCompatActivity, which throws ClassCastException for any other host. A share tap opens the
     * share sheet and then sends one Batch and one Piano share event.
     */
    private fun initToolBar() {
        toolbar.title = empty()

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        imgShare.setOnClickListener {
            DeviceUtils.shareArticle(context, articleView)
            tagBatchArticleShare(articleView)
            tagPianoArticleShare(articleView)
        }
        // Asks the listener to clear the whole fragment stack instead of going back one screen.
        imgGoBack.setOnClickListener { mainListener?.removeAllFragment() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets AppCompat inflate vector drawables from resources on the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_view, container, false)
    }

    /**
     * Before the adapter is detached, the header holder at position 0 (if it is still bound) gets
     * the article to release its own resources. The app-wide player is shown again and this
     * toolbar is removed as the action bar.
     */
    override fun onDestroy() {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)

        if (viewHolder is ArticleDetailHeaderVH) viewHolder.onViewDestroy(articleView)
        mainListener?.setPlayerVisibility(true)
        recyclerView.adapter = null
        (activity as AppCompatActivity).setSupportActionBar(null)
        super.onDestroy()
    }

    /**
     * Pausing first through stopAudioMediaPlayerIfNeed sends the Piano pause event and stops the
     * countdown before the player is stopped and released. ChartBeat is then told the view was
     * left, using the same encoded URL that tracking used.
     */
    override fun onDetach() {
        super.onDetach()
        mediaPlayer?.let { player ->
            stopAudioMediaPlayerIfNeed()
            player.stop()
            player.release()
        }
        articleView?.urlWrapper?.articleUrl?.let {
            fmmChartBeatTracking.chartBeatLeaveView(it.encodeForChartBeat())
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen reports the view to ChartBeat again; the resume right after
        // tagView has reported it does not.
        articleView?.let {
            if (!isViewTracked) trackWithChartBeat(it)
            isViewTracked = false
        }
    }


    /**
     * Views are bound before initToolBar and initView use the lateinit fields. initView registers
     * the LiveData observers before getYoutubeId may set the id. The player is prepared in a
     * coroutine so that prepare() can move to the IO dispatcher.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.article_detail_toolbar)
        imgShare = view.findViewById(R.id.ic_share_data)
        imgGoBack = view.findViewById(R.id.go_back_home_logo)
        recyclerView = view.findViewById(R.id.article_recycler_view)

        initToolBar()
        initView()
        tagView()
        getYoutubeId()
        // Initialiser le MediaPlayer
        CoroutineScope(Dispatchers.Main).launch {
            initializeMediaPlayer()
        }
    }

    /**
     * Sends a Piano page display, then Batch events labelled "tagBatch|language". "read_article"
     * goes out for video articles, or when there is no emission name, or when the app is not RFI.
     * For example, an RFI text article with an emission name gets only "visited_categorie".
     * ChartBeat is called only when the article URL is non-empty and the fragment is attached.
     */
    private fun tagView() {
        articleView?.let { article ->
            pianoTracking.sendPageDisplayEvent(
                "page.display",
                article.toTrackingItem("article")
            )
        }
        articleView?.let { article ->
            when {
                article.isVideoType -> {
                    fmmBatchTracking.tagBatchEvent(
                        "read_article",
                        "${article.tagWrapper.tagBatch}|$articleLanguage"
                    )
                }
                article.emissionName.isEmpty() || appName != AppName.RFI -> {
                    fmmBatchTracking.tagBatchEvent(
                        "read_article",
                        "${article.tagWrapper.tagBatch}|$articleLanguage"
                    )
                }
            }
            fmmBatchTracking.tagBatchEvent(
                "visited_categorie",
                "${article.tagWrapper.tagBatch}|$articleLanguage"
            )
            if (!article.urlWrapper.articleUrl.isNullOrEmpty() && activity != null) {
                trackWithChartBeat(article)
                isViewTracked = true
            }
        }
    }

    /**
     * Marks the ChartBeat user anonymous before tracking. The view itself is reported only when a
     * context exists, while sections and authors are set in any case.
     */
    private fun trackWithChartBeat(article: ArticleView){
        fmmChartBeatTracking.chartBeatSetUserAnonymous()
        context?.let { context ->
            fmmChartBeatTracking.chartBeatTrackView(
                context,
                article.urlWrapper.articleUrl.encodeForChartBeat(),
                article.title
            )
        }
        fmmChartBeatTracking.setSection(article.tagWrapper.tagSectionChartBeat.toList())
        fmmChartBeatTracking.setAuthors(article.tagWrapper.tagAuthorsChartBeat.toList())
    }
    /**
     * The Batch label uses the emission name when there is one, else the article's tagBatch. An
     * example is "Journal|FR" or "tagBatch|FR".
     */
    private fun tagSoundPlay() {
        articleView?.let { article ->
            if (article.emissionName.isEmpty()) {
                fmmBatchTracking.tagBatchEvent(
                    "played_audio",
                    "${article.tagWrapper.tagBatch}|$articleLanguage",
                    null
                )
            } else {
                fmmBatchTracking.tagBatchEvent(
                    "played_audio",
                    "${article.emissionName}|$articleLanguage",
                    null
                )
            }
        }
    }

    /**
     * Uses superTagBatch alone, with no language suffix, unlike the other Batch events here.
     */
    private fun tagBatchArticleShare(article : ArticleView?) {
        article?.let {
            fmmBatchTracking.tagBatchEvent(
                "shared_article",
                article.tagWrapper.superTagBatch,
                null
            )
        }
    }

    /**
     * The tracking item is built from the article's own type. When toTrackingItem gives null, no
     * Piano click is sent.
     */
    private fun tagPianoArticleShare(article : ArticleView?) {
        article?.let {
            val trackingItem =
                it.toTrackingItem( article.type)
            trackingItem?.let {
                pianoTracking.sendClickAction(
                    "click.share",
                    it,
                    "share"
                )
            }
        }
    }

    /**
     * Observer for bookmark loading. It redraws the header with the new bookmark state and has the
     * listener reload its bookmarks; a null value is ignored.
     */
    fun onBookMarkChanged(article: ArticleView?) {
        article?.let {
            articleViewAdapter.updateHeader(it)
            mainListener?.loadBookMark()
        }
    }

    /**
     * The 100 ms delay runs the smooth scroll on the next frames, after the header's own change
     * has been posted.
     */
    private fun scrollListOnTop() {
        Handler()
            .postDelayed(
                { recyclerView.smoothScrollToPosition(0) }, 100
            )
    }

    private fun isArticleBrandContent(): Boolean {
        return articleView?.brandContent == true
    }

    /**
     * False for AppName.MCD, for language "ro" or for brand content. The result is passed to the
     * adapter as a flag.
     */
    private fun isOutBrainActive(): Boolean {
        return appName != AppName.MCD && articleLanguage != "ro" && !isArticleBrandContent()
    }

    /**
     * The first match wins. An article with audio, a player or a video is "edition" whatever its
     * type. Otherwise the type "diapoflpg" is passed through, and everything else is "article".
     */
    private fun getAdsScreenType(): String {
        return when {
            articleView?.haveAudio == true || articleView?.isWithPlayer == true || articleView?.isVideoType == true -> "edition"
            articleView?.type == "diapoflpg" -> "diapoflpg"
            else -> "article"
        }
    }

    /**
     * Observer for articles loaded by onRelatedItemClick. Each one opens a new detail screen
     * through the listener.
     */
    fun openDetailView(articleView: ArticleView?) {
        articleView?.let {
            mainListener?.openFragment(NavigateTo.ArticleDetailScreen(articleView))
        }
    }

    /**
     * A null value carries no state and leaves the progress bar as it is.
     */
    fun showOrHideProgressBar(isProgressShown: Boolean?) {

        isProgressShown?: return

        progressBar?.visibleOrGone(isProgressShown)
    }


    /**
     * Observers are bound to viewLifecycleOwner, so they stop at onDestroyView and come back when
     * the view is created again.
     */
    private fun initView() {
        progressBar = view?.findViewById(R.id.progressBar)

        viewModel.isBookMarkLoaded().observe(viewLifecycleOwner, Observer(::onBookMarkChanged))

        viewModel.articleViewResponse.observe(
            viewLifecycleOwner,
            Observer(::openDetailView)
        )
        viewModel.controllersListener.observe(
            viewLifecycleOwner,
            Observer(::showOrHideProgressBar)

        )
        viewModel.youtubeVideoId.observe(
            viewLifecycleOwner,
            Observer(::onYoutubeIdLoaded)
        )
    }

    /**
     * Builds a new adapter from the article, the YouTube id and the app settings, replacing any
     * earlier one on each id delivered. Nothing is built when the article is null. The last three
     * arguments are the callbacks for bookmark, tag and related item taps.
     */
    fun onYoutubeIdLoaded(youtubeId: String?) {
        youtubeIDString = youtubeId.toString()
        articleView?.let { article ->
            articleViewAdapter = ArticleDetailAdapter(
                ArticleDetailUtils.buildElementsListFromData(
                    articleView = article,
                    onLine = isOnline(),
                    hasGoogleLogin = appFeature.isGooglePlayAdsEnabled
                ),
                mainContainer,
                this,
                requireActivity().supportFragmentManager,
                youtubeIDString,
                requireActivity().isOnline(),
                youtubeConfig.orEmpty(),
                appPreference.youtubeApiKey,
                appName,
                privacyManager,
                appPreference.debugAds,
                articleLanguage,
                getAdsScreenType(),
                isArticleBrandContent(),
                isOutBrainActive(),
                isTablet = DeviceUtils.isTablet(context),
                isYoutubeSdkEnable = appFeature.isYoutubeEnabled,
                fmmTracking,
                pianoTracking,
                fmmBatchTracking,
                fileManager,
                ::saveToBookmark,
                ::onTagItemClick,
                ::onRelatedItemClick
            )
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = articleViewAdapter
            // Scroll deltas go to the listener only for articles without a player. A null article
            // compares null with false and sends nothing.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (articleView?.isWithPlayer == false) mainListener?.onScroll(dy)
                }
            })

            // The app-wide player is hidden or shown according to this article's type.
            mainListener?.setPlayerVisibility(isPlayerVisible(articleView))

            // Requires brandContent to be exactly false, so a null article never starts Outbrain.
            // The "ro" check matches isOutBrainActive.
            if (appFeature.isOutbrainEnabled && articleView?.brandContent == false && articleLanguage != "ro") initOutBrain()
        }
    }

    /**
     * Checked in order. F24 video or edition articles hide the player. An article with a player
     * and audio shows it, and one with a player but no audio hides it. Any other article shows it
     * only if it has no player. For example, an RFI article with a player and audio gives true,
     * and a text article gives true as well.
     */
    private fun isPlayerVisible(article: ArticleView?): Boolean {
        return if (appName == AppName.F24 && (article?.type == "video" || article?.type == "edition")) {
            false
        } else if (article?.isWithPlayer == true && article.haveAudio) {
            true
        } else if (article?.isWithPlayer == true && !article.haveAudio) {
            false
        } else {
            !article?.isWithPlayer!!
        }
    }

    /**
     * Registers Outbrain with the app's key, then attaches the feed widget to the RecyclerView for
     * the article URL. The adapter gets the widget, and click events come back to this fragment.
     */
    private fun initOutBrain() {
        val appContext = context
        Outbrain.register(appContext, outBrainKeyManager())
        obSmartFeed = SFWebViewWidget(
            recyclerView,
            articleView?.urlWrapper?.articleUrl,
            outBrainWidgetID(),  // widget id
            null,  // optional bridgeParams
            this
        )
        articleViewAdapter.setOBSmartFeed(obSmartFeed!!)
        obSmartFeed!!.setSfWebViewClickListener(this)
    }

    /**
     * Tablets get the tablet widget id. Apps other than RFI and F24 get an empty id.
     */
    private fun outBrainWidgetID(): String {
        return when (appName) {
            AppName.RFI -> {
                if (DeviceUtils.isTablet(context)) OUTBRAIN_RFI_WIDGET_ID_TABLET else OUTBRAIN_RFI_WIDGET_ID
            }
            AppName.F24 -> {
                if (DeviceUtils.isTablet(context)) OUTBRAIN_WIDGET_ID_TABLET else OUTBRAIN_WIDGET_ID
            }
            else -> empty()
        }
    }

    /**
     * RFI uses one fixed key, F24 picks its key from the article language, and any other app gets
     * an empty key.
     */
    private fun outBrainKeyManager(): String {
        when (appName) {
            AppName.RFI -> return "YOUR_OUTBRAIN_PARTNER_KEY"
            AppName.F24 -> return ArticleDetailUtils.getOutBrainKeyByLanguage(articleLanguage)
            else -> {}
        }
        return empty()
    }

    override fun onWebViewClick(urlWebView: String) {
        mainListener?.handleWebViewUrl(urlWebView)
    }

    override fun onImageViewClick(imageUrl: String) {
        mainListener?.handleImageViewClick(imageUrl)
    }


    /**
     * Marks the video as playing, scrolls the header into view and pauses the in-fragment audio
     * (sending its pause event), then tells the adapter.
     */
    override fun onImgHeaderPlayClick() {
        isYoutubeVideoPlaying = true

        scrollListOnTop()
        stopAudioMediaPlayerIfNeed()
        articleViewAdapter.onVideoPlayed()
    }

    /**
     * Acts only while the player is playing. The pause event carries position 0L, and the
     * countdown stops only when a tracking item could be built.
     */
    private fun stopAudioMediaPlayerIfNeed() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
                articleView?.let { article ->
                    val trackingItem =
                        article.toAudioTrackingItem(
                            1f,
                            0L
                        )
                    trackingItem?.let {
                        pianoTracking.sendPauseMediaEvent(it, true)
                        pauseCounter()
                    }
                }
            }
        }
    }

    /**
     * Hands the article to the app-wide player chosen by the listener, which is separate from
     * mediaPlayer.
     */
    override fun playAudio(articleView: ArticleView, playerTabName: String) {
        mainListener?.openPlayer(articleView = articleView, playerTabName = playerTabName)
        tagSoundPlay()
    }
    private suspend fun initializeMediaPlayer() {
        // A player is created only for F24 articles with both audio and a player, once for the
        // fragment: a view created again keeps it. Otherwise mediaPlayer stays null, and every
        // audio method here does nothing.
        if (mediaPlayer == null && appName == AppName.F24 && articleView?.haveAudio == true && articleView?.isWithPlayer == true) {
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build())
                try {
                    setDataSource(articleView?.urlWrapper?.soundUrl)
                    // Prepared off the main thread; a sound that can't be read leaves no player.
                    withContext(Dispatchers.IO) { prepare() }
                } catch (e: IOException) {
                    release()
                    return
                }
            }
        }
    }
    /**
     * Toggles the in-fragment player. The pause path mirrors stopAudioMediaPlayerIfNeed. On the
     * play path the adapter is told audio plays even when mediaPlayer is null, since start() is
     * then skipped.
     */
    override fun playAudioInMediaPlayer() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            articleView?.let { article ->
                val trackingItem =
                    article.toAudioTrackingItem(
                        1f,
                        0L
                    )
                trackingItem?.let {it ->
                    pianoTracking.sendPauseMediaEvent(
                        it,  true
                    )
                    pauseCounter()
                }
            }
        } else {
            if (!isYoutubeVideoPlaying) {
                sendStartOrResumeTracking()
            }
            mediaPlayer?.start()
            articleViewAdapter.onAudioPlayed()
        }
    }

    /**
     * A position of 0 counts as the first play: Piano gets a play event and a start event, and a
     * fresh countdown begins. Any other position is a resume. For example, pausing at 42000 ms
     * sends a resume item with 42000 and continues the countdown from where it stopped.
     */
    private fun sendStartOrResumeTracking() {

        mediaPlayer?.let { player ->
            if (player.currentPosition == 0) {
                articleView?.let { article ->
                    val trackingItem =
                        article.toAudioTrackingItem(
                            1f,
                            0L
                        )
                    trackingItem?.let {
                        pianoTracking.sendPlayEvent(
                            it,
                            true
                        )
                    }
                }
                articleView?.let { article ->
                    val trackingItem =
                        article.toAudioTrackingItem(
                            1f,
                            0L
                        )
                    trackingItem?.let {
                        pianoTracking.sendStartMediaEvent(
                            it, true
                        )
                        startCounter()
                    }
                }
            } else {
                val currentPosition: Long = player.currentPosition.toLong()
                articleView?.let { article ->
                    val trackingItem =
                        article.toAudioTrackingItem(
                            1f,
                            currentPosition
                        )
                    trackingItem?.let {
                        pianoTracking.sendResumeMediaEvent(
                            it, true
                        )
                        resumeCounter()
                    }
                }
            }
        }
    }

    override fun playVideoInPlayer(articleView: ArticleView, playerTabName: String) {
        mainListener?.openPlayer(articleView = articleView, playerTabName = playerTabName)
    }

    override fun activateYoutubePrivacy() {
        mainListener?.activateYoutubePrivacy()
    }

    override fun activateAllPrivacy() {
        mainListener?.activateAllPrivacyAndYoutube()
    }

    /**
     * Navigation needs a non-empty nid. Brand tags open the brand screen, and other tags open the
     * tag screen flagged as author when the type is "author". The Piano page event is sent even
     * when no screen opens.
     */
    private fun onTagItemClick(tag: TagView) {
        if (tag.nid.isNotEmpty()) {
            if(tag.isBrand)  mainListener?.openFragment(NavigateTo.BrandScreen(tag.name, tag.nid))
            else mainListener?.openFragment(NavigateTo.TagScreen(tag.name, tag.nid, tag.type == "author"))
        }
        trackTagPageWithPiano(tag)

    }

    /**
     * Counts down 15000 ms with a tick each 1000 ms. Any earlier timer is cancelled and the state
     * reset, so each start gives a full 15 seconds. onFinish sends "av.engagement.15s" only if it
     * was not yet sent.
     */
    private fun startCounter() {
        countDownTimer?.cancel()
        remainingTime = 0
        eventSent = false
        countDownTimer = object : CountDownTimer(15000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime = millisUntilFinished
            }

            override fun onFinish() {
                if (!eventSent) {
                    articleView?.let { article ->
                        val trackingItem = article.toAudioTrackingItem(1f, 1)
                        trackingItem?.let {
                            pianoTracking.sendPlayerEvent(
                                "av.engagement.15s",
                                it,
                                true
                            )
                        }
                    }
                    eventSent = true
                }
            }
        }.start()
    }

    /**
     * remainingTime keeps the last tick, not the exact time left. If a pause comes 6.2 s in, the
     * last tick was at about 6 s with 9000 left, so the resumed timer runs about 9 s more.
     */
    private fun pauseCounter() {
        countDownTimer?.cancel()
    }

    /**
     * Does nothing once the event was sent. Otherwise a new timer runs for what is left and marks
     * the event sent when it ends.
     */
    private fun resumeCounter() {
        if (!eventSent) {
            countDownTimer = object : CountDownTimer(remainingTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingTime = millisUntilFinished
                }

                override fun onFinish() {
                    articleView?.let { article ->
                        val trackingItem = article.toAudioTrackingItem(1f, 1)
                        trackingItem?.let {
                            pianoTracking.sendPlayerEvent(
                                "av.engagement.15s",
                                it,
                                true
                            )
                        }
                    }
                    eventSent = true
                }
            }.start()
        }
    }

    /**
     * The tag stands in for the article fields: its name is the content name and first category,
     * its nid is the content id, and the site and page are fixed as "accueil" and "tags".
     */
    private fun trackTagPageWithPiano(tag: TagView) {
        pianoTracking.sendPageDisplayEvent(
            "page.display",
            TrackingItem(
                contentName = tag.name,
                contentAuthor = "",
                contentAuthorCompute = "",
                siteName = "accueil",
                pageName = "tags",
                contentUrl = "",
                platform = "",
                contentType = "tags",
                contentCategory1 = tag.name,
                contentCategory2 = "",
                contentId = tag.nid,
                callSign = "",
                tagsList = emptyArray(),
                themesPianoList = emptyArray(),
                keyWordList = emptyArray(),
                contentZone = emptyArray(),
                contentTopic = emptyArray(),
                contentSubTopic = emptyArray(),
                contentParentCategory = emptyArray(),
                orientation = "portrait-primary"
            )
        )
    }

    /**
     * Related items without an entrepriseId are ignored. Brand content uses the brand-content
     * lookup. The loaded article comes back through articleViewResponse to openDetailView.
     */
    private fun onRelatedItemClick(relatedItem: RelatedView) {
        relatedItem.entrepriseId?.let {
            if (isArticleBrandContent()) {
                viewModel::getArticleByNidBrandContent
            } else {
                viewModel::getArticleByNid
            }.invoke(it, articleLanguage)
        }
    }

    /**
     * For F24, ids containing "UC", "UU" or "PL" go to the viewModel to be resolved. Any other id
     * is set directly on youtubeVideoId, which makes onYoutubeIdLoaded build the adapter. When the
     * article has no youtubeId, this method sets nothing.
     */
    private fun getYoutubeId() {
        val youtubeId = articleView?.youtubeId
        youtubeId?.let {
            if ((youtubeId.contains("UC") || youtubeId.contains("UU") || youtubeId.contains("PL")) && appName == AppName.F24) {
                articleView?.youtubeId?.let { viewModel.getYoutubeVideoId(it) }
            } else {
                viewModel.youtubeVideoId.value = youtubeId
            }
        }
    }

    private fun tagSectionPage(sectionName: String) {
        fmmTracking.setX1toX12Information("tags", null, appName)
        fmmTracking.tagChapitreAtInternet(sectionName,  "tags")
    }

    /**
     * After the save, the listener is asked to refresh its lists automatically and to reload
     * bookmarks. onDestroyView turns the automatic refresh off again.
     */
    private fun saveToBookmark(articleView: ArticleView) {
        viewModel.saveArticle(articleView)
        mainListener?.setAutoRefreshList(true)
        mainListener?.loadBookMark()
    }

    /**
     * The host must call this itself; the listener is not part of the arguments Bundle.
     */
    fun setListener(listener: MainUtilListener) {
        this.mainListener = listener
    }

    /**
     * The progress bar is dropped with the view, while the lateinit views keep their last
     * references.
     */
    override fun onDestroyView() {
        progressBar = null
        mainListener?.setAutoRefreshList(false)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Redraws the list after the full-screen YouTube screen returns, whatever its result code.
        if (requestCode == YOUTUBE_FULL_REQUEST_CODE) articleViewAdapter.notifyDataSetChanged()
    }

    /**
     * level2 is "bookmarks_all" when opened from bookmarks, else "depeche" or "article" for
     * articles with no audio and no player, else "edition". media is "audio|video" with both audio
     * and a player, "audio" with audio alone, "Texte" with neither a player nor video, else
     * "video". The chapter is the last AT Internet chapter, or "emissions" with the emission name.
     * The cast needs fmmTracking to be an AtInternet.
     */
    private fun tagAtInternetArticle(articleView: ArticleView?) {
        articleView?.let { article ->
            val level2 = when {
                isBookmark -> "bookmarks_all"
                !article.haveAudio && !article.isWithPlayer -> when {
                    article.isDepeche -> "depeche"
                    else -> "article"
                }
                else -> "edition"
            }
            val media = when {
                article.haveAudio && article.isWithPlayer -> "audio|video"
                article.haveAudio -> "audio"
                !article.isWithPlayer && !article.isVideoType -> "Texte"
                else -> "video"
            }
            fmmTracking.setX1toX12Information(level2, this.articleView?.toAtInternetInfoWrapper(), appName, media)
            when {
                article.emissionName.isEmpty() -> {
                    fmmTracking.tagChapitreAtInternet(
                        article.formatArticleTitle(), (fmmTracking as AtInternet).lastAtInternetChapOne
                    )
                }
                else -> {
                    fmmTracking.tagChapitreAtInternet(
                        article.formatArticleTitle(), "emissions", article.emissionName
                    )
                }
            }
        }
    }

    override fun userTappedOnRecommendation(obRecommendation: OBRecommendation?) {
        handlePaidRecommendation(obRecommendation)
    }

    override fun userTappedOnAboutOutbrain() {
        // Opens the Outbrain about page with a plain ACTION_VIEW intent rather than a custom tab.
        activity?.let { openUrl(it, Outbrain.getOutbrainAboutURL()) }
    }

    override fun userTappedOnAdChoicesIcon(adChoicesIconUrl: String?) {
        // Opens only a non-empty URL while attached; the !! asserts rest on these two checks.
        if (!TextUtils.isEmpty(adChoicesIconUrl) && activity != null) {
            openInExternalBrowser(activity!!, adChoicesIconUrl!!)
        }
    }

    override fun userTappedOnVideo(videoClickUrl: String?) {
        if (!TextUtils.isEmpty(videoClickUrl) && activity != null) {
            openInExternalBrowser(activity!!, videoClickUrl!!)
        }
    }

    /**
     * Paid recommendations open in the external browser, and unpaid ones open in the in-app web
     * view through the listener. Nothing opens when the fragment is detached, or when an unpaid
     * item comes with no listener.
     */
    private fun handlePaidRecommendation(recommendation: OBRecommendation?) {
        val context = activity
        if (context != null) {
            if (recommendation != null && recommendation.isPaid) {
                val url: String = Outbrain.getUrl(recommendation)
                openInExternalBrowser(context, url)
            } else if (mainListener != null) {
                val url: String = Outbrain.getUrl(recommendation)
                mainListener!!.handleWebViewUrl(url)
            }
        }
    }

    /**
     * Opens the URL in a Custom Tab. The lambda opens the Uri with ACTION_VIEW when
     * CustomTabActivityHelper calls it instead.
     */
    private fun openInExternalBrowser(context: FragmentActivity, url: String) {
        val uri = Uri.parse(url)
        val customTabsIntent = CustomTabsIntent.Builder().build()
        CustomTabActivityHelper.openCustomTab(context, customTabsIntent, uri) { _, uri2 ->
            val intent = Intent(Intent.ACTION_VIEW, uri2)
            context.startActivity(intent)
        }
    }

    private fun openUrl(context: FragmentActivity, url: String) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * URLs containing either of the two listed site fragments stay in the app's web view; any
     * other URL goes to a Custom Tab. Null or empty URLs are ignored.
     */
    override fun onOrganicClick(url: String?) {
        if (!url.isNullOrEmpty()) {
            if (url.contains("rfi.") || url.contains("france24.")) {
                mainListener?.handleWebViewUrl(url)
            } else {
                activity?.let { openInExternalBrowser(it, url) }
            }
        }
    }

    override fun onYoutubeVideoStopped() {
        // Lets the next audio start send its start or resume tracking again.
        isYoutubeVideoPlaying = false
    }

    companion object {

        /**
         * Bundle keys shared by newInstance and the lazy fields above.
         */
        const val INTENT_ARTICLE_LANGUAGE = "INTENT_ARTICLE_LANGUAGE"
        const val INTENT_ARTICLE_VIEW = "ArticleView"
        const val INTENT_ARTICLE_VIEW_IS_BOOKMARK = "ArticleViewIsBookmark"

        /**
         * Per-app widget ids; the RFI and generic pairs hold the same values.
         */
        const val OUTBRAIN_RFI_WIDGET_ID = "MB_23"
        const val OUTBRAIN_RFI_WIDGET_ID_TABLET = "MB_24"
        const val OUTBRAIN_WIDGET_ID = "MB_23"
        const val OUTBRAIN_WIDGET_ID_TABLET = "MB_24"

        /**
         * Request code matched in onActivityResult to redraw the list.
         */
        const val YOUTUBE_FULL_REQUEST_CODE = 1001

        val TAG = "ArticleDetailFragment"

        /**
         * Only fills the arguments. The fields read them lazily on first use, and a null
         * youtubeConfig becomes an empty string when passed to the adapter.
         */
        fun newInstance(
            articleView: ArticleView?, isBookmark: Boolean, youtubeConfig: String?, articleLanguage: String
        ): ArticleDetailFragment {
            val fragment = ArticleDetailFragment()
            val args = Bundle()
            args.putParcelable(INTENT_ARTICLE_VIEW, articleView)
            args.putBoolean(INTENT_ARTICLE_VIEW_IS_BOOKMARK, isBookmark)
            args.putString("YOUTUBE_CONFIG_EXTRA", youtubeConfig)
            args.putString(INTENT_ARTICLE_LANGUAGE, articleLanguage)
            fragment.arguments = args
            return fragment
        }
    }
}
