/*
 * Base of the list screens; a subclass only supplies loadData, which asks the fragment-scoped
 * ArticleListViewModel for rows. onViewCreated builds one ArticleListAdapter and observes three
 * streams: rows, failure and loader events. Arguments are read lazily from the Bundle written by
 * withArguments, and clicks go through mainListener, which onAttach sets from the host.
 */
package com.fenneren.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.ViewsEvents
import com.fenneren.app.extension.visible
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.data.mappers.list.CarouselView
import com.fenneren.data.mappers.skeleton.AdvertisingView
import com.fenneren.list.adapter.ArticleListAdapter

/**
 * A list screen: reads its arguments under the keys the newInstance methods write, shows the
 * view model's rows, its loader and its failure state, and hands taps to the host activity.
 */
abstract class AbstractListFragment : Fragment() {

    val viewModel: ArticleListViewModel by viewModels()

    /**
     * Each argument is read once, on first use. A missing key gives "" for the strings and null
     * for the two lists, so nothing throws.
     */
    val appLanguage: String by lazy { arguments?.getString("EXTRA_APP_LANGUAGE") ?: "" }
    val listGuid: String by lazy { arguments?.getString("EXTRA_MENU_VIEW_GUID") ?: "" }
    val homeViewType: String by lazy { arguments?.getString("EXTRA_MENU_VIEW_TYPE") ?: "" }
    val adsList: ArrayList<AdvertisingView>? by lazy { arguments?.getParcelableArrayList("EXTRA_ADS_ARRAY") }
    val carrouselList: ArrayList<CarouselView>? by lazy { arguments?.getParcelableArrayList(EXTRA_CARROUSEL_ARRAY) }

    /**
     * Stays null when the host is not a MainUtilListener, and every call made through it is then
     * skipped.
     */
    var mainListener: MainUtilListener? = null

    abstract fun loadData()

    open fun getLayout(): Int = R.layout.fragment_list

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainListener = context as? MainUtilListener
    }

    /**
     * Because getLayout is called here, a subclass chooses the layout. That layout must still
     * contain list_recycler, list_failure and list_progress, which onViewCreated looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val failureView = view.findViewById<View>(R.id.list_failure)
        val progress = view.findViewById<View>(R.id.list_progress)
        val adapter = ArticleListAdapter(appLanguage, ::onItemClick, viewModel::saveArticle) {
            mainListener?.handleWebViewUrl(it)
        }
        view.findViewById<RecyclerView>(R.id.list_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // An empty list also shows the failure view; a non-empty one hides it.
        viewModel.getArticleListWithBookmark.observe(viewLifecycleOwner) {
            adapter.items = it
            failureView.visibleOrGone(it.isEmpty())
        }
        // Rows are cleared before the failure view is shown, so stale rows do not stay beneath it.
        viewModel.failure.observe(viewLifecycleOwner) {
            adapter.items = emptyList()
            failureView.visible()
        }
        // Any event other than SHOW hides the loader.
        viewModel.controllersListener.observe(viewLifecycleOwner) { progress.visibleOrGone(it == ViewsEvents.SHOW) }
        // The view model keeps the rows while the view is gone; a list never received is asked for.
        if (viewModel.getArticleListWithBookmark.value == null) loadData()
    }

    /** A hot tag opens its tag, a biography its journalist, a programme its screen, else the article. */
    private fun onItemClick(article: ArticleView, cellType: CarouselTypeEnum?) {
        // The order of the checks sets precedence. For example, a biography tapped in a HOT_TAG
        // carousel opens TagScreen, not JournalistDetailScreen.
        mainListener?.openFragment(
            when {
                cellType == CarouselTypeEnum.HOT_TAG -> NavigateTo.TagScreen(article.title ?: "", article.uid)
                article.isBiography -> NavigateTo.JournalistDetailScreen(article)
                article.type == "emission" -> NavigateTo.ShowsDetailScreen(article)
                else -> NavigateTo.ArticleDetailScreen(article)
            }
        )
    }

    companion object {
        const val EXTRA_CARROUSEL_ARRAY = "EXTRA_CARROUSEL_ARRAY"

        /** Writes the arguments this class reads. */
        fun <T : AbstractListFragment> T.withArguments(
            pageType: String,
            pageTitle: String,
            guid: String,
            language: String,
            adsList: ArrayList<AdvertisingView>? = null,
            carouselList: ArrayList<CarouselView>? = null,
            tag: String? = null
        ): T = apply {
            // Replaces any existing arguments, and the key strings must match the lazy readers
            // above. A null list is stored and read back as null. "TAG" is not read here;
            // BrandFragment reads it.
            arguments = Bundle().apply {
                putString("EXTRA_MENU_VIEW_TYPE", pageType)
                putString("EXTRA_MENU_VIEW_LABEL", pageTitle)
                putString("EXTRA_MENU_VIEW_GUID", guid)
                putString("EXTRA_APP_LANGUAGE", language)
                putParcelableArrayList("EXTRA_ADS_ARRAY", adsList)
                putParcelableArrayList(EXTRA_CARROUSEL_ARRAY, carouselList)
                putString("TAG", tag)
            }
        }
    }
}
