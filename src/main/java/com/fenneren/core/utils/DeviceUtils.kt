/*
 * Stateless device helpers for the tablet check, article sharing, package lookup and drawable
 * loading, each taking the context or package manager it needs.
 */
package com.fenneren.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.fenneren.core.R
import com.fenneren.data.mappers.list.ArticleView

object DeviceUtils {

    /** From the isTablet resource (true on sw600dp screens); false without a context. */
    fun isTablet(context: Context?): Boolean = context?.resources?.getBoolean(R.bool.isTablet) ?: false

    /** Opens the system share sheet with the article's title and URL. */
    fun shareArticle(context: Context?, article: ArticleView?) {
        // Sharing does nothing unless there is both a context and an article.
        if (context == null || article == null) return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, article.title.orEmpty())
            putExtra(Intent.EXTRA_TEXT, article.urlWrapper.articleUrl)
        }
        // Wrapping the intent in a chooser makes the system ask for the target app each time
        // instead of using a default.
        context.startActivity(Intent.createChooser(send, article.title))
    }

    /**
     * Reports a package as installed when the package manager returns its info, and as absent only
     * on NameNotFoundException; flag 0 asks for no extra info.
     */
    fun isPackageInstalled(packageName: String, pm: PackageManager): Boolean =
        try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
