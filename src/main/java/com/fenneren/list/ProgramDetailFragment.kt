/*
 * Shows the detail page for a program, or for a biography on the MCD app. It chooses between two
 * layouts, fills the header, intro and author strip, and starts data loading through the inherited
 * `viewModel`. `newInstance` puts every input into the arguments Bundle. Lazy properties read them
 * back the first time they are used. `appName` and `articleView` decide the layout in `getLayout`,
 * which branch `loadUiByApp` takes, and whether `loadProgramHeader` loads an image at all.
 * Tracking is sent once the views are set up.
 */
package com.fenneren.list

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coil.Coil
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.TeamMembersView
import com.fenneren.data.mappers.list.toTrackingItem
import com.fenneren.list.adapter.AuthorWithImageAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AbstractDetailListFragment::class)
class ProgramDetailFragment : Hilt_ProgramDetailFragment() {

    /**
     * Only `progressBar` is non-null, so both layouts are expected to contain it; every other view
     * is nullable and each use goes through `?.`.
     */
    private var toolbar: Toolbar? = null

    private lateinit var progressBar: ProgressBar
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerViewAuthor: RecyclerView? = null
    private var textViewProgramTitle: TextView? = null
    private var imageViewEmission: ImageView? = null
    private var textViewIntro: TextView? = null
    private var textViewSectionTitle: TextView? = null
    private var goBackHomeLogo: ImageView? = null
    private var imageViewBack: ImageView? = null

    /**
     * Null when no article was passed; every reader below handles that case.
     */
    private val articleView by lazy { arguments?.getParcelable<ArticleView>(INTENT_ARTICLE_VIEW) }

    /**
     * `getString` with a default also returns the default when the key holds an explicit null, as
     * it does when `newInstance` gets a null `tagGuidToOpen`.
     */
    private val loadByTag: String by lazy {
        arguments?.getString("TAG", empty()) ?: ""
    }
    /**
     * Read by `loadData`, where a null or empty value sends loading to `loadArticle` instead of
     * `loadProgram`.
     */
    private val loadByNid: String? by lazy {
        arguments?.getString("NID", empty())
    }

    companion object {
        val TAG = "ProgramDetailFragment"
        const val INTENT_ARTICLE_VIEW = "ArticleView"
        /**
         * The keys must match the lazy readers above; the `EXTRA_` keys are not read anywhere in
         * this file.
         */
        fun newInstance(
            pageType: String?,
            pageTitle: String?,
            guidToOpen: String?,
            articleView: ArticleView?,
            programGuidToOpen: String?,
            tagGuidToOpen: String?,
            appLanguage: String,
        ) = ProgramDetailFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_MENU_VIEW_TYPE", pageType)
                putString("EXTRA_MENU_VIEW_LABEL", pageTitle)
                putString("EXTRA_MENU_VIEW_GUID", guidToOpen)
                putParcelable(INTENT_ARTICLE_VIEW, articleView)
                putString("NID", programGuidToOpen)
                putString("TAG", tagGuidToOpen)
                putString("EXTRA_APP_LANGUAGE", appLanguage)
            }
        }
    }

    /**
     * This reads `articleView` and `appName` through `useAnimatedLayout`, so the arguments must
     * already be set when the layout is requested.
     */
    override fun getLayout(): Int =
        if (useAnimatedLayout()) R.layout.fragment_emission_detail else R.layout.fragment_podcast_detail

    /**
     * The views are looked up before `super.onViewCreated`, so they are already bound when the
     * base class runs; pull-to-refresh is turned off.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar = view.findViewById(R.id.home_toolbar)
        progressBar = view.findViewById(R.id.progressBarEmissionDetail)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerViewAuthor = view.findViewById(R.id.recyclerViewAuthor)
        textViewProgramTitle = view.findViewById(R.id.textViewProgramTitle)
        imageViewEmission = view.findViewById(R.id.imageViewEmission)
        textViewIntro = view.findViewById(R.id.textViewIntro)
        textViewSectionTitle = view.findViewById(R.id.textViewSectionTitle)
        goBackHomeLogo = view.findViewById(R.id.go_back_home_logo)
        imageViewBack = view.findViewById(R.id.imageViewBack)
        swipeRefreshLayout?.isEnabled = false
        super.onViewCreated(view, savedInstanceState)
        // The toolbar, the content and the tracking event run only after `super`, once the base
        // setup is done.
        initToolBar()
        loadUiByApp(view)
        tagProgramPage()
    }

    /**
     * There are three routes. If `homeViewType` is "JOURNALIST ", the list comes by tag using
     * `loadByTag`. Otherwise an NID such as "123" loads that program. With no NID, `loadArticle`
     * runs with the carousel list.
     */
    override fun loadData() {
        if (homeViewType == "JOURNALIST ") {
            viewModel.getArticleByTag(
                uid = loadByTag,
                isTablet = DeviceUtils.isTablet(context),
                language = appLanguage,
                homeViewGuid = listGuid,
                homeViewType = homeViewType,
                adsList = adsList
            )
        } else {
            loadByNid?.takeIf { it.isNotEmpty() }?.let { nid ->
                viewModel.loadProgram(
                    nid = nid,
                    isTablet = DeviceUtils.isTablet(context),
                    language = appLanguage,
                    homeViewType = homeViewType,
                    homeViewGuid = listGuid,
                    adsList = adsList,
                )
            } ?: kotlin.run {
                viewModel.loadArticle(
                    isTablet = DeviceUtils.isTablet(context),
                    homeViewGuid = listGuid,
                    homeViewType = homeViewType,
                    carouselList = carrouselList,
                    adsList = adsList,
                )
            }
        }
    }

    /**
     * A biography has no team: one entry is built that carries only the poster URL, or `empty()`
     * when there is none.
     */
    private fun initBiographieEmissionList(rootView: View) {
        initRecyclerView(
            rootView,
            listOf(TeamMembersView(photoUrl = articleView?.urlWrapper?.originalPosterUrl ?: empty()))
        )
    }

    /**
     * When `teamMembersView` is null no adapter is set at all; an empty list still reaches
     * `initRecyclerView` and uses the fallback there.
     */
    private fun initEditionEmissionList(rootView: View) {
        articleView?.teamMembersView?.let { teamMemberViews ->
            initRecyclerView(rootView, teamMemberViews)
        }
    }

    /**
     * The horizontal layout manager is always set; the adapter gets either the given members or
     * members built from the nid and name of each author tag.
     */
    private fun initRecyclerView(rootView: View, teamMemberViews: List<TeamMembersView>?) {
        recyclerViewAuthor?.layoutManager =
            LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        if (!teamMemberViews.isNullOrEmpty()) {
            recyclerViewAuthor?.adapter =
                AuthorWithImageAdapter(authorList = teamMemberViews, appName = appName)
        } else {
            // Fall back to the article's author tags
            val teamMembers =
                articleView?.tagAuthorView?.map { TeamMembersView(nid = it.nid, name = it.name) }
                    .orEmpty()
            recyclerViewAuthor?.adapter =
                AuthorWithImageAdapter(authorList = teamMembers, appName = appName)
        }
    }

    private fun loadUiByApp(view: View) {
        // Only double newlines are removed, so "A\n\nB" becomes "AB" while a single "\n" stays.
        val intro = articleView?.intro?.replace("\n\n", empty()) ?: empty()
        when (appName) {
            is AppName.F24 -> {
                textViewIntro?.text = intro
                textViewProgramTitle?.gone()
                initEditionEmissionList(view)
            }

            is AppName.MCD -> {
                initCarrousel(view, intro)
            }

            else -> {
                // Other apps show only a section title, in white on the colour that the theme
                // attribute `customPrimaryColor` resolves to.
                textViewSectionTitle?.let { textView ->
                    textView.setTextColor(requireContext().resources.getColor(R.color.white))

                    val typedValue = TypedValue()
                    textView.context.theme.resolveAttribute(
                        com.fenneren.commonui.R.attr.customPrimaryColor,
                        typedValue,
                        true
                    )
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            textView.context,
                            typedValue.resourceId
                        )
                    )
                    textView.text = articleView?.title

                }
            }
        }
    }

    /**
     * Its condition matches the MCD case in `useAnimatedLayout`: a biography with a non-empty
     * poster gets the intro, the title and a one-item author strip. Every other article gets the
     * plain coloured section title.
     */
    private fun initCarrousel(view: View, intro: String) {
        articleView?.takeIf { it.isBiography }
            ?.urlWrapper?.originalPosterUrl?.takeIf { it.isNotEmpty() }?.also {
                textViewIntro?.text = intro
                imageViewEmission?.gone()
                textViewProgramTitle?.visible()
                textViewProgramTitle?.text = articleView?.title
                initBiographieEmissionList(view)
            } ?: kotlin.run {
            textViewSectionTitle?.let { textView ->
                textView.setTextColor(requireContext().resources.getColor(R.color.white))
                val typedValue = TypedValue()
                textView.context.theme.resolveAttribute(com.fenneren.commonui.R.attr.customPrimaryColor, typedValue, true)
                textView.setBackgroundColor(
                    ContextCompat.getColor(
                        textView.context,
                        typedValue.resourceId
                    )
                )
                textView.text = articleView?.title
            }
        }
    }

    // F24 always uses the animated layout; MCD only for biographies that have a poster image
    private fun useAnimatedLayout(): Boolean {
        return when (appName) {
            AppName.F24 -> true
            AppName.MCD -> {
                articleView?.isBiography == true && !articleView?.urlWrapper?.originalPosterUrl.isNullOrEmpty()
            }

            else -> false
        }
    }

    /**
     * The toolbar becomes the activity's action bar with an empty title; the back arrow acts as a
     * system back, and the home logo asks `mainListener` to remove all fragments.
     */
    private fun initToolBar() {
        toolbar?.let {
            (activity as AppCompatActivity).setSupportActionBar(it)
            it.title = empty()
        }
        imageViewBack?.setOnClickListener { activity?.onBackPressed() }
        goBackHomeLogo?.setOnClickListener {
            mainListener?.removeAllFragment()
        }
    }

    /**
     * Clears the action bar set in `initToolBar`, so the activity does not keep this fragment's
     * toolbar after it is destroyed.
     */
    override fun onDestroy() {
        (activity as AppCompatActivity).setSupportActionBar(null)
        super.onDestroy()
    }

    /**
     * Only F24 loads a header image, but the progress bar is hidden for every app.
     */
    override fun loadProgramHeader(url: String) {
        if (appName == AppName.F24) {
            // The test is a substring match, so "x.svg?w=1" also goes to Coil with `SvgDecoder`.
            if (url.contains(".svg")) {
                imageViewEmission?.apply {
                    val loader = Coil.imageLoader(context)
                    val request = ImageRequest.Builder(context)
                        .data(url)
                        .apply {
                            decoderFactory { result, options, _ ->
                                SvgDecoder(result.source, options)
                            }
                        }
                        .target(this)
                        .build()
                    loader.enqueue(request)
                }
            } else {
                imageViewEmission?.loadUrlWithDefaultPlaceHolder(url)
            }
        }
        progressBar.gone()
    }

    /**
     * F24 maps to "video", and every other app maps to "audio".
     */
    private fun getAtInternetContentType(): String =
        if (appName == AppName.F24) "video" else "audio"

    /**
     * A batch event is sent with the label `screenTitle|appLanguage`, e.g. "Title|fr". A page
     * display is sent only when `toTrackingItem` returns an item.
     */
    private fun tagProgramPage() {
        fmmBatchTracking.tagBatchEvent(
            eventName = "visited_emission",
            eventLabel = "$screenTitle|$appLanguage",
            eventParams = null
        )
        articleView?.toTrackingItem("emission")?.let { trackingItem ->
            pianoTracking.sendPageDisplayEvent("page.display", trackingItem)
        }
    }
}
