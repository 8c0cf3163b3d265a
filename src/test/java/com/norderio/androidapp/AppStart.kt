package com.norderio.androidapp

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media.MediaBrowserServiceCompat
import androidx.test.core.app.ApplicationProvider
import com.fenneren.audio.player.MediaPlaybackService
import com.fenneren.deeplink.DeepLinkActivity
import com.fenneren.stubs.NewsServer
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start: the launcher activity under Robolectric with the real Application, pointed at
 * the news service stand-in. `-Dopen=URL` opens a site URL through the deep-link activity,
 * `-Dopen=CODE` a route code; without it the home list shows. Prints what the screen shows and
 * saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private lateinit var server: NewsServer

    @Before
    fun startServer() {
        // Robolectric installs no manifest provider; Picasso gets its context from this one.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Nor does it bind services: the player's media browser gets the real service's binder.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlaybackService::class.java),
            Robolectric.buildService(MediaPlaybackService::class.java).create().get()
                .onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        server = NewsServer.start()
        System.setProperty("fmm.ws.url", server.baseUrl())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun start() {
        val open = System.getProperty("open").orEmpty()
        val activity = when {
            open.contains("://") -> {
                val deepLink = Robolectric.buildActivity(
                    DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(open))
                ).setup().get()
                settle(deepLink)
                val next = shadowOf(deepLink).nextStartedActivity
                println("deep link $open -> ${next?.component?.className} ${next?.extras?.keySet()}")
                next?.let { Robolectric.buildActivity(MainActivity::class.java, it).setup().get() }
            }
            open.isNotEmpty() -> Robolectric.buildActivity(
                MainActivity::class.java, Intent().putExtra(DeepLinkActivity.EXTRA_ROUTE, open)
            ).setup().get()
            else -> Robolectric.buildActivity(MainActivity::class.java).setup().get()
        } ?: return println("no screen opened")
        settle(activity)
        val root = activity.window.decorView
        println("=== screen: ${activity.javaClass.simpleName} " +
            (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName })
        dump(root, 0)
        save(root)
        assertTrue(root.isShown)
    }

    /** Lets the main looper run the posted work while the requests to the stand-in answer, laying the screen out each pass. */
    private fun settle(activity: Activity) {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.apply {
                measure(
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
                )
                layout(0, 0, 1080, 1920)
            }
            Thread.sleep(50)
        }
    }

    private fun dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (text != null) println("  ".repeat(depth) + "${view.javaClass.simpleName}: ${text.take(120)}")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }

    private fun save(root: View) {
        runCatching {
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: target/screen.png")
        }
    }
}
