package com.fenneren.player

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import com.fenneren.audio.player.MediaPlaybackService
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenneren.stubs.NewsServer
import com.google.android.material.tabs.TabLayout
import com.norderio.androidapp.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    private lateinit var server: NewsServer
    private lateinit var activity: MainActivity
    private lateinit var service: MediaPlaybackService

    @Before
    fun start() {
        server = NewsServer.start()
        System.setProperty("fmm.ws.url", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(MediaPlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { activity.skeletonManager.getSkeleton() != null }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun explore() {
        val player = activity.openPlayerScreen(null)
        settle { texts().size > 3 }
        repeat(20) { settle { true }; Thread.sleep(50) }
        println("TEXTS " + texts())
        val tabs = player.requireView().findViewById<TabLayout>(R.id.player_tab_layout)
        println("TABS " + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(1)!!.select()
        repeat(20) { settle { true }; Thread.sleep(50) }
        println("TEXTS2 " + texts())
    }

    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.apply {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            if (until()) return
            Thread.sleep(25)
        }
        fail("the screen shows ${texts()}")
    }

    private fun views(view: View = activity.findViewById(com.norderio.androidapp.R.id.main_container)): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views().mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }
}
