/*
 * Single-activity host that swaps every screen into main_container. On first creation it fetches
 * the skeleton, stores it in SkeletonManager, makes the home list the root with an empty back
 * stack, and then lets DeepLinkRouter stack a deep-linked screen on top. Later screen requests
 * arrive through MainUtilListener and are built from the current skeleton, or an empty one when
 * nothing loaded. The two refresh flags and the back stack listener together decide when the list
 * under a screen reloads.
 */
package com.norderio.androidapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.TokenMock
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.SkeletonView
import com.fenneren.domain.interactors.GetSkeleton
import com.fenneren.list.AbstractListFragment
import com.fenneren.list.AbstractListFragment.Companion.withArguments
import com.fenneren.list.BrandFragment
import com.fenneren.list.HomeFragment
import com.fenneren.list.ProgramDetailFragment
import com.fenneren.list.TagFragment
import com.fenneren.list.TagSlugFragment
import com.fenneren.list.YoutubePlayListFragment
import com.fenneren.player.PlayerFragment
import com.fenneren.showdetails.ui.ArticleDetailFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The launcher: loads the skeleton, shows the first home section, then the screen a deep link
 * names, and opens each screen the others ask for in main_container.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), MainUtilListener {

    @Inject
    lateinit var getSkeleton: GetSkeleton

    @Inject
    lateinit var skeletonManager: SkeletonManager

    @Inject
    lateinit var appPreference: AppPreference

    @Inject
    lateinit var tokenMock: TokenMock

    @Inject
    lateinit var privacyManager: PrivacyManager

    /**
     * Set through setAutoRefreshList; decides whether loadBookMark reloads the list now or defers
     * it to the next back stack change.
     */
    private var autoRefreshList = false
    private var refreshListOnReturn = false

    /**
     * Read anew on each access, so screens opened before the load finished, or after a failed one,
     * get SkeletonView.empty() values.
     */
    private val skeleton: SkeletonView get() = skeletonManager.getSkeleton() ?: SkeletonView.empty()

    /** The language of the loaded skeleton, else the stored one. */
    private val language: String get() = skeleton.code.ifEmpty { appPreference.appLanguage }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Fires on any back stack change; the flag is cleared before loadData, so one pending
        // request gives exactly one reload, and only when a list fragment is the one in the
        // container.
        supportFragmentManager.addOnBackStackChangedListener {
            val list = supportFragmentManager.findFragmentById(R.id.main_container) as? AbstractListFragment
            if (refreshListOnReturn && list != null) {
                refreshListOnReturn = false
                list.loadData()
            }
        }
        // Only on fresh creation: after a configuration change the fragment manager restores the
        // screens, and neither the skeleton nor the deep link is handled again here.
        if (savedInstanceState == null) lifecycleScope.launch {
            // first() suspends until the interactor's flow emits once and ignores any later
            // emissions.
            val response = getSkeleton(
                GetSkeleton.Param(getString(R.string.ws_app_nid), tokenMock.getApiKey(), appPreference.appLanguage)
            ).first()
            // Any response other than SUCCESS stores null, which the skeleton getter turns into
            // the empty skeleton.
            skeletonManager.setSkeleton((response as? Response.SUCCESS)?.response)
            // Home must come first: it clears the back stack, so the deep-linked screen opened
            // next sits above it and back returns home.
            openHome(null)
            DeepLinkRouter.route(this@MainActivity, intent)
        }
    }

    /** The home section whose deep link is given, else the first one; its list stands under every screen. */
    private fun openHome(deeplink: String?) {
        val sections = skeleton.homeSectionView?.menuHomeView.orEmpty()
        // A null or unmatched deep link falls back to the first section; with no sections at all,
        // section is null and the fragment gets empty type, label and guid.
        val section = sections.firstOrNull { deeplink != null && it.deeplink == deeplink } ?: sections.firstOrNull()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(
            R.id.main_container,
            HomeFragment().withArguments(
                section?.type ?: "", section?.label ?: "", section?.guid ?: "", language,
                skeleton.advertising, section?.carousels
            )
        ).commit()
    }

    /**
     * Each screen goes on the back stack, so back restores the one before; only the player passes
     * a tag.
     */
    private fun show(fragment: Fragment, tag: String? = null) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment, tag)
            .addToBackStack(null).commit()
    }

    override fun openFragment(navigateTo: NavigateTo) {
        val ads = skeleton.advertising
        when (navigateTo) {
            is NavigateTo.HomeScreen -> openHome(navigateTo.deeplink)
            is NavigateTo.TagScreen -> show(
                TagFragment.newInstance(
                    "tag", navigateTo.name, if (navigateTo.isFromAuthor) skeleton.tagAuthor else skeleton.tagTheme,
                    navigateTo.tag, language, ads, navigateTo.isFromAuthor
                )
            )
            is NavigateTo.BrandScreen -> show(
                BrandFragment().withArguments("brand", navigateTo.name, skeleton.tagSection, language, ads, tag = navigateTo.tag)
            )
            is NavigateTo.TagSlugScreen -> show(TagSlugFragment().withArguments("tag", "", navigateTo.guid, language, ads))
            is NavigateTo.YoutubePartnerScreen ->
                show(YoutubePlayListFragment().withArguments("video", navigateTo.name, navigateTo.guid, language, ads))
            is NavigateTo.ShowsDetailScreen -> navigateTo.articleView.let {
                // The programme id is the emission nid, or the article uid when that is empty.
                show(ProgramDetailFragment.newInstance("emission", it.title, skeleton.tagProgramType, it, it.emissionNid.ifEmpty { it.uid }, null, language))
            }
            // The programme screen loads by tag only for this view type, trailing space included.
            is NavigateTo.JournalistDetailScreen -> navigateTo.articleView.let {
                // Unlike the emission case, the id slot is null and the uid goes in the following
                // argument.
                show(ProgramDetailFragment.newInstance("JOURNALIST ", it.title, skeleton.tagAuthor, it, null, it.uid, language))
            }
            is NavigateTo.ArticleDetailScreen -> show(
                ArticleDetailFragment.newInstance(navigateTo.articleView, navigateTo.isBookMark, skeleton.youtubeConfig, language)
                    .apply { setListener(this@MainActivity) }
            )
            is NavigateTo.WebViewScreen -> handleWebViewUrl(navigateTo.url)
            // No screen in the app for these destinations.
            is NavigateTo.FavoriteScreen, is NavigateTo.SettingScreen, is NavigateTo.ShowMoreScreen,
            is NavigateTo.ShowsListScreen, is NavigateTo.JournalistListScreen, is NavigateTo.SectionScreen -> Unit
        }
    }

    /** Opens the player screen, with the deep link's tab, video and programme when there is one. */
    fun openPlayerScreen(deeplink: DeepLinkData?): PlayerFragment {
        val player = PlayerFragment.newInstance(deeplink, skeleton.youtubeConfig, skeleton.youtubeLiveId, language)
        show(player, PlayerFragment.TAG)
        // Runs the transaction now, so the returned fragment is already added when openPlayer
        // calls into it.
        supportFragmentManager.executePendingTransactions()
        return player
    }

    override fun openPlayer(articleView: ArticleView, playerTabName: String) {
        val player = openPlayerScreen(null)
        // An empty tab name starts the video directly; any other name, such as view_video from
        // DeepLinkRouter, plays it as an emission in that tab.
        if (playerTabName.isEmpty()) player.automaticPlayVideo(articleView) else player.playEmission(articleView, playerTabName)
    }

    override fun removeAllFragment() {
        // Leaves only the home list, since openHome commits it outside the back stack.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun setPlayerVisibility(isVisible: Boolean) {
        // Does nothing when no player fragment is present or its view is not yet created.
        supportFragmentManager.findFragmentByTag(PlayerFragment.TAG)?.view?.visibleOrGone(isVisible)
    }

    /** With auto refresh on, the list under the current screen is read again when it comes back. */
    override fun loadBookMark() {
        // With auto refresh off, the list is reloaded at once, and only if it is the fragment
        // currently in the container.
        if (autoRefreshList) refreshListOnReturn = true
        else (supportFragmentManager.findFragmentById(R.id.main_container) as? AbstractListFragment)?.loadData()
    }

    override fun setAutoRefreshList(autoRefresh: Boolean) {
        // Only affects later loadBookMark calls; a refresh already pending stays pending.
        autoRefreshList = autoRefresh
    }

    override fun handleWebViewUrl(url: String) {
        // Hands the url to another app through a view intent instead of showing it inside this
        // activity.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun handleImageViewClick(imageUrl: String) = handleWebViewUrl(imageUrl)

    override fun activateYoutubePrivacy() = privacyManager.activateYoutube()

    override fun activateAllPrivacyAndYoutube() = privacyManager.activateAllPurposeAndOnlyYoutubeVendor()

    /** Scrolling down hides the player, scrolling up shows it. */
    override fun onScroll(dy: Int) = setPlayerVisibility(dy <= 0)
}
