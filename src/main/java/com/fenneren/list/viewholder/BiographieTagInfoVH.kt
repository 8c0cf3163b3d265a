/*
 * Binds one article into a RecyclerView row: an optional poster image, an intro with tags
 * stripped, a button that opens an X profile, and an HTML body shown in a WebView. Both the button
 * and any link tapped in the body go through the openUrl callback. The body gets a head block
 * whose stylesheet and text alignment depend on the language and night mode. Each view is shown
 * only when its data is non-empty.
 */
package com.fenneren.list.viewholder

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.utils.WebViewUtils
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.list.R

class BiographieTagInfoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val intro: TextView = itemView.findViewById(R.id.txt_tag_intro)
    private val body: WebView = itemView.findViewById(R.id.txt_tag_body)
    private val btnX: Button = itemView.findViewById(R.id.btn_x)
    private val img: ImageView = itemView.findViewById(R.id.img_tag_info)

    fun bindView(
        article: ArticleView,
        language: String,
        openUrl: (String) -> Unit
    ) {
        if (!article.urlWrapper.originalPosterUrl.isNullOrEmpty()) {
            img.visible()
            img.loadUrlWithDefaultPlaceHolder(article.urlWrapper.originalPosterUrl, false)
        } else {
            img.gone()
        }
        // The regex drops anything from a < to the next >, so "<b>Hi</b> there" becomes "Hi
        // there"; entities such as &amp; are left as they are.
        intro.text = article.intro.replace(Regex("<[^>]*>"), "")
        btnX.setOnClickListener {
            // twitterUrl is appended after the site root, so it is treated as a profile path.
            openUrl("https://twitter.com/" + article.twitterUrl)
        }
        body.apply {
            settings.loadsImagesAutomatically = true
            // Returning true stops the WebView from loading the link itself, so every tapped link
            // is handed to openUrl instead.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    openUrl(url)
                    return true
                }
            }
            // The asset base URL lets the relative stylesheet hrefs from getHotTagBodyCss resolve
            // to files in the app's assets.
            loadDataWithBaseURL(
                "file:///android_asset/",
                getHotTagBodyCss(itemView.context, language) +
                        WebViewUtils
                            .trimTrailingWebView(article.body),
                "text/html",
                "utf-8",
                null
            )
        }
        if (article.intro.isEmpty()) intro.gone()
        else intro.visible()
        if (article.body.isEmpty()) body.gone()
        else body.visible()
        if (article.twitterUrl.isEmpty()) btnX.gone()
        else btnX.visible()
    }

    /**
     * Only the night bits of uiMode are compared; a null context gives false, which selects the
     * light stylesheet.
     */
    private fun isDarkMode(context: Context?): Boolean =
        context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

    private fun getHotTagBodyCss(context: Context?, language: String): String {
        val isInDarkMode = isDarkMode(context)
        // "ar" and "fa" get right-aligned text and the _ar stylesheets, while a null context
        // always takes the left-aligned branch; for example, "fa" in night mode links
        // hottag_content_ar_dark.css.
        return if (context != null && (language == "ar" || language == "fa")) {
            if (isInDarkMode) "<head><style>* {margin:0;padding:0; text-align:right;}</style><link href=\"hottag_content_ar_dark.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
            else "<head><style>* {margin:0;padding:0; text-align:right;}</style><link href=\"hottag_content_ar.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
        } else {
            if (isInDarkMode) "<head><style>* {margin:0;padding:0; text-align:left;}</style><link href=\"hottag_content_dark.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
            else "<head><style>* {margin:0;padding:0; text-align:left;}</style><link href=\"hottag_content.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
        }
    }
}
