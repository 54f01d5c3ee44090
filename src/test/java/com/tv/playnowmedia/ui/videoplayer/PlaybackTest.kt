/*
 * Tests playback started from a detail page's Play button, checking the analytics events the stub
 * server records and the progress it keeps. play() waits until the player has its analytics
 * session, since reports before that are dropped. The tests cover a movie's start and completion
 * reports, the next-episode countdown and hand-over within one player, and a midroll ad break.
 * Teardown closes the flows before stopping the server.
 */
package com.tv.playnowmedia.ui.videoplayer

import android.view.View
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import com.google.android.exoplayer2.ui.PlayerView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.Browse
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** Playback from the detail page's Play: the player's reports to the server, and the next episode of a series. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class PlaybackTest {
    private lateinit var server: BackendServer
    private lateinit var flow: AppDriver.Flow

    @Before fun device() { server = AppDriver.device(AppDriver.TV) }
    @After fun stop() { AppDriver.closeFlows(); server.stop() }

    /**
     * The event names the server recorded for one video, in the order recorded.
     */
    private fun events(videoId: String) = server.events().filter { it["videoId"] == videoId }.map { it["event"] }

    /** Presses Play on the detail page on top and returns the player it opens. */
    private fun play(): NewVideoPlayerActivity {
        val detail = flow.until(NewMovieDetailActivity::class.java)
        AppDriver.run(5000) { detail.findViewById<View>(R.id.playBtn).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.playBtn).performClick()
        val player = flow.until(NewVideoPlayerActivity::class.java)
        // The player drops its reports until its start report is answered: that answer comes before the 2 s clip ends.
        AppDriver.run(5000, tick = 1) { player.analyticsSessionId.isNotEmpty() }
        return player
    }

    @Test
    fun playReportsStartAndCompletionAndTheServerKeepsTheProgress() {
        // Signs in with this email so the completion event can be checked for it.
        val (f, main) = Browse.signedInHome("kim@example.com")
        flow = f
        Browse.open(Browse.homeRows(main)!!, "Documentaries", "Convoy North")
        val player = play()
        val view = player.findViewById<PlayerView>(R.id.simpleExoPlayerView)
        AppDriver.run(5000, tick = 5) { view.player?.isPlaying == true }
        // Kept to check that the player instance is not replaced during playback.
        val first = view.player
        AppDriver.run(400, tick = 5) // the once-a-second ad check sees second 0 of the content
        // Waits up to 20000 for the completion report of the short clip.
        AppDriver.run(20000) { "video_completed" in events("v1") }
        assertSame("the preroll's player was rebuilt", first, view.player)
        assertEquals(listOf("video_start", "video_completed"), events("v1"))
        val completed = server.events().last { it["videoId"] == "v1" }
        assertEquals("kim@example.com", completed["user"])
        val stored = AppDriver.api("GET", "progress/v1", token = UserPreferences.from(AppDriver.app).token).second
            .getAsJsonObject("data")["value"].asLong
        // The progress stored on the server equals the completion event's position; for the 2 s
        // clip that is 1 or 2.
        assertEquals(completed["position"], stored)
        assertTrue("position $stored", stored in 1L..2L)

        player.onBackPressed()
        flow.step()
        assertTrue(flow.top is NewMovieDetailActivity)
        AppDriver.run(1000)
        // The first two events are start and completion; anything after leaving the player may
        // only be further completions.
        val afterBack = events("v1").drop(2)
        assertTrue(afterBack.toString(), afterBack.isNotEmpty() && afterBack.all { it == "video_completed" })
    }

    @Test
    fun nextEpisodeCountdownThenTheNextEpisodePlays() {
        val (f, main) = Browse.signedInHome()
        flow = f
        Browse.open(Browse.homeRows(main)!!, "Series", "The War Years")
        val rows = flow.until(NewSeriesDetailActivity::class.java).supportFragmentManager.fragments.filterIsInstance<RowsSupportFragment>().single()
        AppDriver.run(5000) { (rows.adapter?.size() ?: 0) == 2 }
        Browse.open(rows, "Season 1", "The Gathering Storm")
        val player = play()

        val countdown = player.findViewById<TextView>(R.id.nextEpisodeWithSeconds)
        // The countdown appears near the end of the episode as Next episode in followed by a
        // number of seconds.
        AppDriver.run(10000) { Regex("Next episode in \\d+").matches(countdown.text) }
        assertTrue(countdown.text.toString(), Regex("Next episode in \\d+").matches(countdown.text))
        assertEquals("Blitzkrieg", player.findViewById<TextView>(R.id.nextEpisodeName).text.toString())

        // The next episode starts in the same player, so its first event is a start report.
        AppDriver.run(15000) { "video_start" in events("e2") }
        assertEquals(listOf("video_start"), events("e2").take(1))
        assertTrue("video_completed" in events("e1"))
        assertEquals("Blitzkrieg", player.findViewById<TextView>(R.id.title).text.toString())
        // The player is still on top and not finishing: the episode change happened inside it.
        assertTrue(flow.top === player && !player.isFinishing)
    }

    /** Codebreakers has a midroll at 1 s and no preroll: the break is played through an ad loader and then ends. */
    @Test
    fun midrollWithoutPrerollEndsItsBreak() {
        val (f, main) = Browse.signedInHome()
        flow = f
        Browse.open(Browse.homeRows(main)!!, "Documentaries", "Codebreakers")
        val player = play()
        // First waits for the ad break to start, then for it to end.
        assertTrue(AppDriver.run(10000, tick = 5) { player.isNewVastStarted })
        assertTrue(AppDriver.run(5000, tick = 5) { !player.isNewVastStarted })
    }
}
