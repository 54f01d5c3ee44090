package com.seldara.wwiitv.channel

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.seldara.wwiitv.channel.PhoneBrowseTest.Companion.tab
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.seldara.wwiitv.channel.ui.player.NewMobilePlayerActivity
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/** Phone playback: a locked item opens no player; a free one plays to its end with its reports and progress on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class PhonePlaybackTest {
    private lateinit var server: BackendServer

    @Before fun device() { server = AppDriver.device(AppDriver.PHONE) }
    /**
     * Open flows are closed before the server stops.
     */
    @After fun stop() { AppDriver.closeFlows(); runCatching { server.stop() } }

    /** Signs [token] in on a started app and opens the Search tab. */
    private fun searchTab(token: String): Pair<AppDriver.Flow, MobileMainActivity> {
        UserPreferences.from(AppDriver.app).token = token
        AppPreferences.from(AppDriver.app).isIntroVideoPlayed = true
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        val main = flow.until(MobileMainActivity::class.java)
        tab(main, 2)
        return flow to main
    }

    /** Searches [query] and taps its one result. */
    private fun tapFirst(main: MobileMainActivity, query: String) {
        val results = main.findViewById<RecyclerView>(R.id.searchList)
        main.findViewById<EditText>(R.id.searchEditText).setText(query)
        // The wait needs exactly one result and the query text shown, so the child tapped is that
        // result.
        assertTrue(AppDriver.run(10000) { results.childCount == 1 && query in AppDriver.texts(main) })
        results.getChildAt(0).performClick()
    }

    @Test
    fun lockedItemOpensNoPlayerAndFreeItemPlaysWithProgressStored() {
        val token = AppDriver.newUser("joe@example.com")
        val (flow, main) = searchTab(token)

        tapFirst(main, "Desert Supply")
        // No new activity may open within 3 s, and a toast is shown instead.
        assertFalse(flow.step(3000))
        assertNotNull(ShadowToast.getTextOfLatestToast())

        tapFirst(main, "Convoy North")
        val player = flow.until(NewMobilePlayerActivity::class.java)
        // The player drops its reports until its start report is answered: that answer comes before the 2 s clip ends.
        AppDriver.run(5000, tick = 1) { player.analyticsSessionId.isNotEmpty() }
        // The wait ends at the first video_completed event from any video, for up to 60 s.
        assertTrue(AppDriver.run(60000) { server.events().any { it["event"] == "video_completed" } })
        val v1 = server.events().filter { it["videoId"] == "v1" }.map { it["event"] }
        assertTrue(v1.toString(), v1.containsAll(listOf("video_start", "video_completed")))
        // The progress saved for v1 must be above 0.
        val progress = AppDriver.api("GET", "progress/v1", token = token).second["data"].asJsonObject["value"].asLong
        assertTrue("progress $progress", progress > 0)
    }

    /** Codebreakers has a midroll at 1 s and no preroll: the break is played through an ad loader and then ends. */
    @Test
    fun midrollWithoutPrerollEndsItsBreak() {
        val (flow, main) = searchTab(AppDriver.newUser("ray@example.com"))
        tapFirst(main, "Codebreakers")
        val player = flow.until(NewMobilePlayerActivity::class.java)
        // The break must first start.
        assertTrue(AppDriver.run(10000, tick = 5) { player.isNewVastStarted })
        // Then the break must end within 5 s.
        assertTrue(AppDriver.run(5000, tick = 5) { !player.isNewVastStarted })
    }
}
