package com.tv.playnowmedia

import com.tv.playnowmedia.ui.launcher.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: `mvn -q test -Dtest=Launch -Dui=tv` (or -Dui=phone). Starts the backend replacement and the
 * launcher, lets the app run its own flow, and prints each screen that it reaches (a PNG under target/screens).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun launch() {
        // Any value other than "phone" runs as a TV.
        val ui = System.getProperty("ui", "tv")
        // There is no @Config on this class, so the qualifiers come only from device().
        val server = AppDriver.device(if (ui == "phone") AppDriver.PHONE else AppDriver.TV)
        try {
            val flow = AppDriver.Flow(LauncherActivity::class.java)
            var n = 0
            // The first screen is printed before any step. The loop ends when a step neither opens
            // nor closes a screen within 15 s.
            do {
                val activity = flow.top
                println("== screen ${++n}: ${activity.javaClass.name}")
                AppDriver.texts(activity).forEach { println("   $it") }
                // Files are named like "tv-1-LauncherActivity.png".
                println("   png: ${AppDriver.png(activity, "$ui-$n-${activity.javaClass.simpleName}").absolutePath}")
            } while (flow.step())
        } finally {
            // The server is stopped even when a step throws for an app crash.
            server.stop()
        }
    }
}
