/*
 * Inflates the notification theme row under the app theme and checks that its switch writes to
 * Batch only when turned off, removing the tag as collection/tag, and that a row bound again acts
 * on its latest theme.
 */
package com.norderio.androidapp.settings

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.batch.android.Batch
import com.fenneren.app.FmmBatchTracking
import com.norderio.androidapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationThemeVhTest {

    private fun row(): NotificationThemeVh {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        return NotificationThemeVh(LayoutInflater.from(context).inflate(R.layout.item_notification_theme, null))
    }

    @Test
    fun uncheckingRemovesTheThemeTagAndCheckingAddsNothing() {
        // removedTags is a static list that outlives each test, so it is emptied first.
        Batch.User.removedTags.clear()
        val holder = row()
        holder.bind(NotificationThemeView(tag = "economy", collection = "themes"), FmmBatchTracking())
        // The row shows the tag with its first letter capitalised, economy becoming Economy.
        assertEquals("Economy", holder.switch.text)
        holder.switch.isChecked = true
        assertTrue(Batch.User.removedTags.isEmpty())
        holder.switch.isChecked = false
        assertEquals(listOf("themes/economy"), Batch.User.removedTags)
    }

    @Test
    fun reboundRowActsOnItsNewTheme() {
        Batch.User.removedTags.clear()
        val holder = row()
        holder.bind(NotificationThemeView("sport", "themes"), FmmBatchTracking())
        // The second bind must replace the theme the switch acts on; had the first one stayed,
        // unchecking would remove themes/sport.
        holder.bind(NotificationThemeView("culture", "regions"), FmmBatchTracking())
        holder.switch.isChecked = true
        holder.switch.isChecked = false
        assertEquals(listOf("regions/culture"), Batch.User.removedTags)
    }
}
