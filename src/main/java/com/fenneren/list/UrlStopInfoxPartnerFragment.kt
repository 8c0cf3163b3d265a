/*
 * Provides a fragment whose data load asks the inherited view model for articles by URL with the
 * fixed type "tag". Callers build it through newInstance, which stores the page settings as
 * arguments.
 */
package com.fenneren.list

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

@AndroidEntryPoint(UrlStopInfoxFragment::class)
class UrlStopInfoxPartnerFragment : Hilt_UrlStopInfoxPartnerFragment() {

    companion object {
        val TAG = "UrlStopInfoxPartnerFragment"

        /**
         * Builds a fresh fragment and stores all four values in its arguments Bundle under fixed
         * keys; null strings are stored as given.
         */
        fun newInstance(
            pageType: String?,
            pageTitle: String?,
            guidToLoad: String?,
            language: String
        ): UrlStopInfoxPartnerFragment {
            val fragment = UrlStopInfoxPartnerFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_MENU_VIEW_TYPE", pageType)
            bundle.putString("EXTRA_MENU_VIEW_LABEL", pageTitle)
            bundle.putString("EXTRA_MENU_VIEW_GUID", guidToLoad)
            bundle.putString("EXTRA_APP_LANGUAGE", language)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        // Uses the inherited listGuid and an empty ArrayList, so no extra values are sent with the
        // request.
        viewModel.getArticleByUrl("tag", listGuid, ArrayList())
    }
}
