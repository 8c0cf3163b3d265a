/*
 * Configures the Batch SDK at app start from stored consent. An opted-in user is logged in with
 * their info-sharing choice, language and device label; otherwise tracking is opted out for the
 * application. Notification and messaging customization runs in both cases.
 */
package com.norderio.androidapp.appInitializers

import android.app.Application
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.fenneren.app.AppInitializer
import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.extension.getFmmColor
import com.fenneren.base.util.AppPreference
import com.fenneren.core.utils.DeviceUtils
import com.norderio.androidapp.R
import javax.inject.Inject

class BatchInitializer @Inject constructor(
    private val fmmBatchTracking: FmmBatchTracking,
    private val preference: AppPreference
) : AppInitializer {
    override fun init(application: Application) {
        if (preference.isBatchOptIn) {
            fmmBatchTracking.login(preference.batchSendUserInfoChoice)
            fmmBatchTracking.setBatchLanguage(preference.appLanguage)
            // The label comes from DeviceUtils.isTablet and is sent as one of two fixed values.
            val device =
                if (DeviceUtils.isTablet(application)) "Tablette" else "Telephone_mobile"
            fmmBatchTracking.setBatchDevice(device)
        } else {
            fmmBatchTracking.optOut(application)
        }

        // Service Config
        customizeBatch(application)
    }

    private fun customizeBatch(application: Application) {

        Batch.Messaging.setDoNotDisturbEnabled(false)


        // Notifications Colors
        val batchColor = application.getFmmColor(R.color.colorPrimary)
        Batch.Push.setNotificationsColor(batchColor)
        Batch.Push.setSmallIconResourceId(R.mipmap.ic_batch_notif)


        // Hooks BatchActivityLifecycleHelper into the lifecycle of every activity in the
        // application.
        application.registerActivityLifecycleCallbacks(BatchActivityLifecycleHelper())


    }
}
