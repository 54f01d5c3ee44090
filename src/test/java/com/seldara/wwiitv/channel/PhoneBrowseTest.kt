/*
 * End-to-end test of the phone browse screens against a stub backend. It checks the home category
 * list, the four-page carousel with its playing previews, search narrowing to matches, and My List
 * showing an item added on the server beforehand. The companion's tab helper is shared with the
 * other phone tests to switch tabs by touch.
 */
package com.seldara.wwiitv.channel

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import androidx.viewpager.widget.ViewPager
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** Home's rows and carousel, search as the user types, and My List, all from the server's catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class PhoneBrowseTest {
    private lateinit var server: BackendServer

    @Before fun device() { server = AppDriver.device(AppDriver.PHONE) }
    @After fun stop() { runCatching { server.stop() } }

    @Test
    fun homeSearchAndMyListShowTheServersCatalog() {
        val token = AppDriver.newUser("kim@example.com")
        // Added before the app starts, so My List must show exactly this one video.
        AppDriver.api("POST", "mylist/v6", token = token)
        UserPreferences.from(AppDriver.app).token = token
        AppPreferences.from(AppDriver.app).isIntroVideoPlayed = true
        val main = AppDriver.Flow(LauncherActivity::class.java).until(MobileMainActivity::class.java)

        // Waits up to 15 s for at least two category rows.
        assertTrue(AppDriver.run(15000) { main.findViewById<RecyclerView>(R.id.categoryList).adapter!!.itemCount >= 2 })
        val pager = main.findViewById<ViewPager>(R.id.featureViewPager)
        AppDriver.run(5000) { pager.adapter != null }
        assertEquals(4, pager.adapter!!.count)
        assertTrue(AppDriver.texts(main).toString(), "Documentaries" in AppDriver.texts(main))

        // The carousel plays the preview of the page on screen, and of the next page once it is swiped to.
        fun shown() = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }.findViewById<PlayerView>(R.id.playerView)
        // shown() picks the page whose left edge equals the pager's scroll offset; single fails if
        // no page or several pages match.
        assertTrue(AppDriver.run(10000) { shown().player?.isPlaying == true })
        pager.setCurrentItem(1, false)
        // With no animation, page 1 is on screen once scrollX equals one page width, and its own
        // preview must then play.
        assertTrue(AppDriver.run(10000) { pager.scrollX == pager.width && shown().player?.isPlaying == true })

        tab(main, 2)
        main.findViewById<EditText>(R.id.searchEditText).setText("Pacific")
        assertTrue(AppDriver.run(10000) { main.findViewById<RecyclerView>(R.id.searchList).adapter!!.itemCount > 0 })
        AppDriver.run(300)
        assertTrue(AppDriver.texts(main).toString(), "Pacific Carriers" in AppDriver.texts(main))
        // The search must narrow the results, so a catalog title that does not match Pacific is
        // absent.
        assertTrue("Convoy North" !in AppDriver.texts(main))

        tab(main, 1)
        // The ?. calls let the wait go on while the list is not yet in the layout.
        assertTrue(AppDriver.run(10000) { main.findViewById<RecyclerView>(R.id.myList)?.adapter?.itemCount == 1 })
        AppDriver.run(300)
        assertTrue(AppDriver.texts(main).toString(), "Liberation of Paris" in AppDriver.texts(main))
    }

    companion object {
        /** Taps tab [i] of the bottom bar (Home, My List, Search, Account). */
        fun tab(main: Activity, i: Int) {
            val bar = main.findViewById<View>(R.id.bottomMenu)
            // The bar must be laid out, or every tab would be hit at x 0.
            assertTrue(bar.width > 0)
            // A single ACTION_UP at the centre of slot i of four equal slots. Example: width 400
            // and i = 2 gives 400 * 2.5 / 4 = 250.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.width * (i + 0.5f) / 4, 1f, 0))
            AppDriver.run(500)
        }
    }
}
