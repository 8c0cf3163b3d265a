package com.fenneren.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.data.entity.deeplink.DeepLinkData
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Resolves a VIEW intent (a site URL or a route of [ROUTE_SCHEME]) into a [DeepLinkType], marks the
 * next Piano page display as coming from it (with the link's query parameters), then starts the
 * launcher activity with extras describing it and finishes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class DeepLinkActivity : Hilt_DeepLinkActivity() {

    @Inject
    lateinit var pianoTracking: PianoTrackingRepository

    private val viewModel: DeepLinkViewModel by ViewModelLazy(
        DeepLinkViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        CreationExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
        viewModel.deepLinkType.observe(this) { openMain(it) }
        val link = intent?.dataString
        if (link == null) openMain(null) else if (savedInstanceState == null) viewModel.open(link)
    }

    private fun openMain(type: DeepLinkType?) {
        val main = Intent().setClassName(packageName, MAIN_ACTIVITY)
        if (type != null) {
            val uri = intent.data!!
            pianoTracking.setIsFromDeeplink(
                true, HashMap<String, Any>(uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
            )
        }
        when (type) {
            is DeepLinkType.APPLICATION -> main.putExtra(EXTRA_ROUTE, type.deepLink)
            is DeepLinkType.PARAM -> main.putExtra(EXTRA_ROUTE, type.param)
            is DeepLinkType.ARTICLE -> main.putDeepLinkData(type, type.deepLinkData)
            is DeepLinkType.VIDEO -> main.putDeepLinkData(type, type.deepLinkData)
            is DeepLinkType.EMISSION -> main.putDeepLinkData(type, type.deepLinkData)
            is DeepLinkType.BIOGRAPHIE -> main.putDeepLinkData(type, type.deepLinkData)
            is DeepLinkType.NONE -> main.putDeepLinkData(type, type.deepLinkData)
            null -> {}
        }
        startActivity(main)
        finish()
    }

    private fun Intent.putDeepLinkData(type: DeepLinkType, data: DeepLinkData) {
        putExtra(EXTRA_TYPE, type::class.java.simpleName)
        putExtra(EXTRA_DATA, data)
    }

    companion object {
        const val ROUTE_SCHEME = "norderio"
        const val MAIN_ACTIVITY = "com.norderio.androidapp.MainActivity"

        /** Name of the [DeepLinkType] case: ARTICLE, VIDEO, EMISSION, BIOGRAPHIE or NONE. */
        const val EXTRA_TYPE = "deeplink_type"

        /** The case's [DeepLinkData]. */
        const val EXTRA_DATA = "deeplink_data"

        /** A route: a code of [DeepLinkUtils.getRouteEnumByCode], optionally followed by /level1/level2. */
        const val EXTRA_ROUTE = "open_route"

        /**
         * Reads "code/level1/level2" or "[ROUTE_SCHEME]://code/level1/level2" (segments decoded) into
         * the route's params and its two levels.
         */
        fun routeData(route: String): DeepLinkData {
            val uri = Uri.parse(route)
            val parts = listOfNotNull(uri.host) + uri.pathSegments
            return DeepLinkData(
                DeepLinkUtils.getRouteEnumByCode(parts.firstOrNull() ?: ""),
                parts.getOrNull(1),
                parts.getOrNull(2)
            )
        }
    }
}
