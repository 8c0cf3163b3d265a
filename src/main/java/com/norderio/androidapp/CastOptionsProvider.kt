/*
 * Supplies the Cast framework with a fixed receiver application id and media options whose image
 * picker chooses artwork. The media options are built once per provider instance and reused by
 * each getCastOptions call. No extra session providers are registered.
 */
package com.norderio.androidapp

import android.content.Context
import android.net.Uri
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.common.images.WebImage

class CastOptionsProvider : OptionsProvider {
    var mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
        .setImagePicker(ImagePickerImpl()).build()

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setReceiverApplicationId("B355F53D")
            .setCastMediaOptions(mediaOptions).build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider> {
        return emptyList()
    }

    private class ImagePickerImpl : ImagePicker() {
        /**
         * Picks a metadata image by position. One image gives index 0. Several images give index 1
         * unless the hint type is 0, which also takes index 0; with three images and hint type 2,
         * the second image is returned. With no metadata or no images, a fixed 100x100 remote logo
         * is returned.
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?, imageHints: ImageHints): WebImage? {
            if (mediaMetadata != null && mediaMetadata.hasImages()) {
                val images = mediaMetadata.images
                var index = 1
                if (images.size == 1) {
                    index = 0
                } else if (imageHints.type == 0) {
                    index = 0
                }
                return mediaMetadata.images[index]
            }

            return WebImage(Uri.parse("https://static.mc-doualiya.com/meta_og_twcards/logo_200x200.png"), 100, 100)
        }
    }
}
