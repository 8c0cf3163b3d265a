package com.fenneren.list

import android.os.Bundle
import android.view.View
import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import com.fenneren.data.mappers.list.ArticleView
import javax.inject.Inject
import javax.inject.Named

/**
 * A list under a header: the subclass picks the layout and draws the header image, whose URL is
 * the poster of the ArticleView argument (empty when there is none).
 */
abstract class AbstractDetailListFragment : AbstractListFragment() {

    @Inject
    @field:Named("app-name")
    lateinit var appName: AppName

    @Inject
    lateinit var fmmBatchTracking: FmmBatchTracking

    @Inject
    lateinit var pianoTracking: PianoTrackingRepository

    val screenTitle: String by lazy { arguments?.getString("EXTRA_MENU_VIEW_LABEL") ?: "" }

    abstract override fun getLayout(): Int

    open fun loadProgramHeader(url: String) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadProgramHeader(arguments?.getParcelable<ArticleView>(ProgramDetailFragment.INTENT_ARTICLE_VIEW)?.urlWrapper?.originalPosterUrl ?: "")
    }
}
