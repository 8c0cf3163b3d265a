package com.norderio.androidapp.utils

import android.os.Build
import java.util.regex.Pattern
import timber.log.Timber

internal class FmmDebugTree : Timber.DebugTree() {

    companion object {
        /**
         * Frame 7 is the code that called Timber, at this call depth; another wrapper frame would
         * shift it.
         */
        private const val CALL_STACK_INDEX = 7
        private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
        private const val MAX_TAG_LENGTH = 23
    }

    // Uses the simple name of the calling class as tag, without anonymous class suffixes
    private fun createClassTag(): String {
        val stackTrace = Throwable().stackTrace
        check(stackTrace.size > CALL_STACK_INDEX) { "Synthetic stacktrace didn't have enough elements: are you using proguard?" }
        var tag = stackTrace[CALL_STACK_INDEX].className
        val m = ANONYMOUS_CLASS.matcher(tag)
        if (m.find()) {
            // Strips nested anonymous suffixes, e.g. "a.b.Foo$1$2" becomes "a.b.Foo".
            tag = m.replaceAll("")
        }
        tag = tag.substring(tag.lastIndexOf('.') + 1)
        // Below API 26 Android rejects log tags over 23 characters, so longer tags are cut only
        // there.
        return if (tag.length <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= 26) {
            tag
        } else tag.substring(0, MAX_TAG_LENGTH)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The caller-supplied tag is ignored; the class tag always replaces it.
        super.log(priority, createClassTag(), message, t)
    }
}
