package com.fenneren.core.utils

object WebViewUtils {
    private val TRAILING_BLANKS = Regex("""(\s|&nbsp;|<br\s*/?>|<p>(\s|&nbsp;|<br\s*/?>)*</p>)+$""", RegexOption.IGNORE_CASE)

    /** Drops the blank lines, empty paragraphs and spaces that end the HTML, so the WebView ends at the text. */
    fun trimTrailingWebView(html: String): String = html.replace(TRAILING_BLANKS, "")
}
