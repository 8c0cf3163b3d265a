package com.fenneren.showdetails

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.base.commun.AppName
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.FeatureUtils
import com.fenneren.showdetails.ui.ArticleDetailFragment
import com.fenneren.stubs.NewsServer
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import com.norderio.androidapp.MainActivity
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The launcher activity started against the news server stand-in, opening article screens the way
 * the app does (NavigateTo.ArticleDetailScreen) and recording where the screen navigates.
 */
class ArticleScreen(appName: AppName? = null) {
    val server: NewsServer = NewsServer.start().also { System.setProperty("fmm.ws.url", it.baseUrl()) }
    val activity: MainActivity = run {
        // Robolectric installs no content provider of the manifest; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    val navigations = mutableListOf<NavigateTo>()
    lateinit var fragment: ArticleDetailFragment

    private val recorder = object : MainUtilListener by activity {
        override fun openFragment(navigateTo: NavigateTo) {
            navigations += navigateTo
            activity.openFragment(navigateTo)
        }
    }

    init {
        settle()
        // Another brand of the app: its fragments get that app name once injected.
        appName?.let { name ->
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    if (f is ArticleDetailFragment) f.appName = name
                }
            }, false)
        }
    }

    /** The skeleton's feature flags, as another skeleton would give them. */
    fun features(ads: Boolean, outbrain: Boolean) {
        val skeleton = activity.skeletonManager.getSkeleton()!!
        activity.skeletonManager.setSkeleton(
            skeleton.copy(featureUtils = FeatureUtils(isGooglePlayAdsEnabled = ads, isOutbrainEnabled = outbrain))
        )
    }

    /** The stand-in's article, as the app maps it. */
    fun article(nid: String): ArticleView {
        val json = URL("${server.baseUrl()}articles?guid=test&key=test&nid_article=$nid").readText()
        return ArticleToArticleViewMapper().map(Gson().fromJson(json, ArticleResponse::class.java).result?.list).first()
    }

    fun open(article: ArticleView): ArticleDetailFragment {
        activity.openFragment(NavigateTo.ArticleDetailScreen(article))
        activity.supportFragmentManager.executePendingTransactions()
        fragment = activity.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last()
        fragment.setListener(recorder)
        settle()
        return fragment
    }

    /** Every row laid out at once: a very tall list. */
    fun list(): RecyclerView {
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.article_recycler_view)
        recycler.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY)
        )
        recycler.layout(0, 0, 1080, 60000)
        return recycler
    }

    fun rowTypes(): List<Int> = list().adapter!!.let { adapter -> (0 until adapter.itemCount).map { adapter.getItemViewType(it) } }

    /** The first row of that holder type, laid out. */
    inline fun <reified T : RecyclerView.ViewHolder> row(): T {
        val recycler = list()
        return (0 until recycler.adapter!!.itemCount).mapNotNull { recycler.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<T>().first()
    }

    fun goOffline() {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    /** Lets the main looper run while the stand-in and the database answer. */
    fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    fun close() {
        server.stop()
        System.clearProperty("fmm.ws.url")
    }
}
