/*
 * Writes user attributes and language to the Batch SDK's user editor, removes tags, tracks events
 * and opts out. It keeps no state of its own, so its calls can come in any order. Each editor
 * change is committed by its own save call.
 */
package com.fenneren.app

import android.content.Context
import com.batch.android.Batch
import javax.inject.Inject

/**
 * Wraps the Batch SDK: the user's data (language, device, info choice, tags), events and opt-out.
 */
class FmmBatchTracking @Inject constructor() {

    /**
     * Only the send_user_info attribute is written here; nothing else about the user changes.
     */
    fun login(sendUserInfo: Boolean) {
        Batch.User.editor().setAttribute(ATTRIBUTE_SEND_USER_INFO, sendUserInfo).save()
    }

    fun setBatchLanguage(language: String) {
        Batch.User.editor().setLanguage(language).save()
    }

    fun setBatchDevice(device: String) {
        Batch.User.editor().setAttribute(ATTRIBUTE_DEVICE, device).save()
    }

    fun optOut(context: Context) {
        Batch.optOut(context)
    }

    fun removeBatchTag(collection: String, tag: String) {
        Batch.User.editor().removeTag(collection, tag).save()
    }

    fun tagBatchEvent(eventName: String, eventLabel: String?, eventParams: Map<String, String>? = null) {
        Batch.User.trackEvent(eventName, eventLabel, eventParams)
    }

    companion object {
        const val ATTRIBUTE_SEND_USER_INFO = "send_user_info"
        const val ATTRIBUTE_DEVICE = "device"
    }
}
