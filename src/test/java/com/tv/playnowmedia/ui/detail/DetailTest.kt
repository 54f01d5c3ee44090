/*
 * Tests of the movie, series and collection detail screens, each opened from a card on the
 * signed-in home screen. Setup starts a stub backend and a signed-in home, keeping the flow and
 * the main screen for every test. movie() opens a card and waits for the movie page's buttons;
 * shown() turns the page into an ordered list of its visible action buttons, so each test states
 * which actions a title offers. After leaving a page, flow.step runs before the next card is
 * opened from main.
 */
package com.tv.playnowmedia.ui.detail

import android.view.View
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.ui.Browse
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDetailActivity
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.ui.welcome.TvWelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** The detail screens of a signed-in user without a subscription or rental: movie, series, collection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class DetailTest {
    private lateinit var server: BackendServer
    private lateinit var flow: AppDriver.Flow
    private lateinit var main: MainActivity

    @Before fun signedInHome() {
        server = AppDriver.device(AppDriver.TV)
        // signedInHome gives back a pair: the flow first, the main screen second.
        Browse.signedInHome().let { flow = it.first; main = it.second }
    }
    @After fun stop() = server.stop()

    /**
     * Opens the titled card in the named home row, waits for the movie page and then for its
     * button layout to be visible, so shown() reads the buttons in their loaded state.
     */
    private fun movie(row: String, title: String): NewMovieDetailActivity {
        Browse.open(Browse.homeRows(main)!!, row, title)
        return flow.until(NewMovieDetailActivity::class.java).also { d ->
            AppDriver.run(5000) { d.findViewById<View>(R.id.buttonLayout).visibility == View.VISIBLE }
        }
    }

    /**
     * Reads the text of the TextView with the given id under the given view.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Keeps only the visible buttons, in this list's fixed order; a playable free movie, for
     * example, gives play, trailer and add/remove.
     */
    private fun shown(d: NewMovieDetailActivity) = listOf(R.id.playBtn, R.id.resumeBtn, R.id.trailerBtn, R.id.svodBtn, R.id.tvodBtn, R.id.avodBtn, R.id.addremoveBtn)
        .filter { d.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun movieShowsItsDetailsAndPlay() {
        val d = movie("Documentaries", "Convoy North")
        // Expected texts are matched one to one with the id list that follows; the meta line joins
        // year, rating and country with double-spaced bars.
        assertEquals(listOf("Convoy North", "Merchant ships cross the Arctic under escort.", "1942  |  NR  |  UK", "Genre: Documentary",
            "Cast: Narrator", "Director: A. Reed", "Writer: A. Reed", "Add to My List"),
            listOf(R.id.tvTitle, R.id.tvDescription, R.id.movieMetaData, R.id.movieGenresData, R.id.movieCastData,
                R.id.movieDirectorData, R.id.movieWriterData, R.id.txtAddremove).map { text(d.window.decorView, it) })
        // This movie offers play, trailer and My List, and none of resume, subscribe, rent or
        // ad-supported play.
        assertEquals(listOf(R.id.playBtn, R.id.trailerBtn, R.id.addremoveBtn), shown(d))
    }

    @Test
    fun lockedVideosOfferRentOrSubscribeNotPlay() {
        // A rental title shows rent in place of play, with the lowest rental price on its label.
        val rent = movie("Rent", "Desert Supply")
        assertEquals(listOf(R.id.trailerBtn, R.id.tvodBtn, R.id.addremoveBtn), shown(rent))
        assertEquals("Rent titles from $2.99", text(rent.window.decorView, R.id.txtTvod))
        // Back closes the page, and the step lets the flow move on before the next card is opened
        // from main.
        rent.onBackPressed()
        flow.step()

        val subscribe = movie("Documentaries", "Island Landing")
        assertEquals(listOf(R.id.trailerBtn, R.id.svodBtn, R.id.addremoveBtn), shown(subscribe))
        assertEquals("Subscribe", text(subscribe.window.decorView, R.id.txtSvod))
        // Subscribe leads to the welcome screen, where the plans are shown.
        subscribe.findViewById<View>(R.id.svodBtn).performClick()
        flow.until(TvWelcomeActivity::class.java)
    }

    @Test
    fun seriesShowsTheEpisodesOfTheChosenSeason() {
        Browse.open(Browse.homeRows(main)!!, "Series", "The War Years")
        val series = flow.until(NewSeriesDetailActivity::class.java)
        // The series page holds exactly one rows fragment; single() fails the test if there are
        // none or several.
        val rows = series.supportFragmentManager.fragments.filterIsInstance<RowsSupportFragment>().single()
        // Two rows are expected: the seasons row and the episodes of the chosen season.
        AppDriver.run(5000) { (rows.adapter?.size() ?: 0) == 2 }
        assertEquals(listOf("Seasons" to listOf("Season 1", "Season 2"), "Season 1" to listOf("The Gathering Storm", "Blitzkrieg")), Browse.rows(rows))

        // Choosing another season replaces the episode row and keeps the seasons row first.
        Browse.open(rows, "Seasons", "Season 2")
        assertEquals(listOf("Seasons" to listOf("Season 1", "Season 2"), "Season 2" to listOf("Turning Point", "Victory")), Browse.rows(rows))
        // An episode card opens the same movie detail screen, titled with the episode's name.
        Browse.open(rows, "Season 2", "Victory")
        assertEquals("Victory", text(flow.until(NewMovieDetailActivity::class.java).window.decorView, R.id.tvTitle))
    }

    @Test
    fun collectionShowsItsItems() {
        Browse.open(Browse.homeRows(main)!!, "Collections", "Europe")
        val collection = flow.until(NewCollectionDetailActivity::class.java)
        assertEquals("Europe", text(collection.window.decorView, R.id.collectionTvTitle))
        // Grid items load after the title, so the test waits for the last expected item.
        AppDriver.run(5000) { AppDriver.texts(collection).contains("Convoy North") }
        // Filtering keeps only the expected titles in screen order: the collection title, then its
        // items.
        assertEquals(listOf("Europe", "Liberation of Paris", "Codebreakers", "Convoy North"),
            AppDriver.texts(collection).filter { it in listOf("Europe", "Liberation of Paris", "Codebreakers", "Convoy North") })

        // The system recreates the screen (a configuration change): its grid is restored and loaded again.
        flow.stack.last().first.recreate()
        // Read after recreate, so it is the screen that replaced the old one; the card click below
        // must work on it.
        val recreated = flow.top
        AppDriver.run(5000) { AppDriver.texts(recreated).contains("Convoy North") }
        Browse.clickCard(recreated.window.decorView, "Codebreakers")
        assertEquals("Codebreakers", text(flow.until(NewMovieDetailActivity::class.java).window.decorView, R.id.tvTitle))
    }
}
