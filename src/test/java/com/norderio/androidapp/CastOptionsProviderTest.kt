/*
 * Exercises CastOptionsProvider as the Cast framework would: it asks for options with the app
 * context, takes the image picker from the media options, and calls it with metadata holding a
 * chosen number of images. Expected picks: the second image for the notification thumbnail type,
 * and the first when only one exists or the hint type is the dialog background type, zero. When
 * the metadata is null or empty, the pick is a fixed 100 by 100 logo.
 */
package com.norderio.androidapp

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.common.images.WebImage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does the Cast framework's part: asks the provider for the options and picks images through them.
 */
@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {

    private val options = CastOptionsProvider().getCastOptions(ApplicationProvider.getApplicationContext())
    private val picker: ImagePicker = options.castMediaOptions!!.imagePicker!!

    /**
     * Image URLs end with their zero-based index, so each pick shows which image was chosen.
     */
    private fun metadata(count: Int) = MediaMetadata().apply {
        repeat(count) { addImage(WebImage(Uri.parse("https://img.example/$it.jpg"))) }
    }

    /**
     * Hint width and height are zero; only the type varies.
     */
    private fun pick(count: Int, type: Int) = picker.onPickImage(metadata(count), ImageHints(type, 0, 0))!!.url.toString()

    @Test
    fun optionsCarryTheReceiverAndThePicker() {
        assertEquals("B355F53D", options.receiverApplicationId)
    }

    @Test
    fun pickerTakesTheSecondImageUnlessThereIsOneOrTheHintTypeIsZero() {
        assertEquals("https://img.example/1.jpg", pick(3, ImagePicker.IMAGE_TYPE_NOTIFICATION_THUMBNAIL))
        assertEquals("https://img.example/0.jpg", pick(1, ImagePicker.IMAGE_TYPE_NOTIFICATION_THUMBNAIL))
        assertEquals("https://img.example/0.jpg", pick(3, ImagePicker.IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND))
    }

    @Test
    fun pickerFallsBackToTheFixedImageWithoutImages() {
        val hints = ImageHints(ImagePicker.IMAGE_TYPE_NOTIFICATION_THUMBNAIL, 0, 0)
        for (metadata in listOf(null, metadata(0))) {
            val image = picker.onPickImage(metadata, hints)!!
            assertEquals("logo_200x200.png", image.url.lastPathSegment)
            assertEquals(100, image.width)
            assertEquals(100, image.height)
        }
    }
}
