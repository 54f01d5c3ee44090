/*
 * Tests of the signed-in home screen: its category rows, the featured pager fed by the first
 * playlist, a row's see-more grid, and how the app keeps running once the backend stops. Each test
 * starts a stub backend, and the teardown wraps stop in runCatching because the offline test has
 * already stopped it. Rows are compared as pairs of row title and card titles, with a trailing See
 * More card in each row. The pager is walked page by page after its carousel is stopped, and each
 * page is found among the pager's attached child views.
 */
package com.tv.playnowmedia.ui.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AutoScrollViewPager
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.Browse
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDataFragment
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.ui.viewmore.NewViewMoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** Home: the featured pages of the first playlist, a row per other playlist, and a row's see-more grid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class HomeTest {
    private lateinit var server: BackendServer

    @Before fun device() { server = AppDriver.device(AppDriver.TV) }
    @After fun stop() { runCatching { server.stop() } }

    /**
     * Looks only at the pager's attached child views and returns the one whose feature title
     * matches, or null if that page is not attached.
     */
    private fun page(pager: AutoScrollViewPager, title: String): View? = (0 until pager.childCount).map { pager.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.featureTitle).text == title }

    @Test
    fun showsFeaturedPagesAndCategoryRows() {
        val (flow, main) = Browse.signedInHome()
        assertEquals(listOf(
            "Documentaries" to listOf("Convoy North", "Codebreakers", "Liberation of Paris", "Island Landing", "Desert Supply", "See More"),
            "Series" to listOf("The War Years", "See More"),
            "Rent" to listOf("Desert Supply", "Pacific Carriers", "See More"),
            "Collections" to listOf("The Pacific", "Europe", "See More")), Browse.rows(Browse.homeRows(main)!!))

        val pager = main.findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
        // The pager's adapter is set after the home data loads, so the test waits for it.
        AppDriver.run(5000) { pager.adapter != null }
        // Stops the automatic carousel so the pager stays on the page the test selects.
        main.homeFragment!!.stopCarousel()
        val featured = listOf("Convoy North", "The War Years", "Island Landing", "Codebreakers")
        assertEquals(featured.size, pager.adapter!!.count)
        // One dot per featured page: four pages give four dots.
        assertEquals(featured.size, main.findViewById<LinearLayout>(R.id.dotIndicatorView).childCount)
        // Walks backwards from the last page; each jump is made without animation and followed by
        // a short run, so the page is laid out before it is searched.
        for (i in featured.indices.reversed()) {
            pager.setCurrentItem(i, false)
            AppDriver.run(300)
            assertEquals(i, pager.currentItem)
            requireNotNull(page(pager, featured[i])) { "no page ${featured[i]}" }
        }
        // More Detail on the series' featured page opens the series screen.
        page(pager, "The War Years")!!.findViewById<View>(R.id.btnMoreDetail).performClick()
        val series = flow.until(NewSeriesDetailActivity::class.java)
        assertEquals("The War Years", series.findViewById<TextView>(R.id.seriesTitle).text.toString())
    }

    @Test
    fun seeMoreShowsTheWholePlaylistPageAfterPage() {
        // The added items make the playlist longer than one page of the grid: 11 items in all, of
        // which the grid first loads 10.
        server.addToPlaylist("documentaries", "v5", "e1", "e2", "e3", "e4", "s1")
        val (flow, main) = Browse.signedInHome()
        Browse.open(Browse.homeRows(main)!!, "Documentaries", "See More")
        val more = flow.until(NewViewMoreActivity::class.java)
        assertEquals("Documentaries", more.findViewById<TextView>(R.id.viewMoreTitle).text.toString())
        val grid = more.supportFragmentManager.fragments.filterIsInstance<NewCollectionDataFragment>().single()
        // Waits until the first page of 10 is in the grid.
        AppDriver.run(5000) { grid.totalData() == 10 }
        assertEquals(10, grid.totalData())

        // Selecting item 6 of the 10 loaded makes the grid ask for the next page, which brings the
        // count above 10.
        grid.setSelectedPosition(6)
        AppDriver.run(5000) { grid.totalData() > 10 }
        // Items are cast to RowData for their titles; the order is the playlist's, with the added
        // items after the first five.
        val titles = Browse.items(grid.adapter).map { (it as RowData).title }
        assertEquals(listOf("Convoy North", "Codebreakers", "Liberation of Paris", "Island Landing", "Desert Supply", "Pacific Carriers",
            "The Gathering Storm", "Blitzkrieg", "Turning Point", "Victory", "The War Years"), titles)
        // Moves the selection to the eleventh item, the series, before its card is clicked.
        grid.setSelectedPosition(10)
        Browse.clickCard(more.window.decorView, "The War Years")
        flow.until(NewSeriesDetailActivity::class.java)
    }

    /** The server gone after the start: a detail page, My List and Home report the failed requests, and the app goes on. */
    @Test
    fun offlineRequestsAreReportedAndTheAppGoesOn() {
        val (flow, main) = Browse.signedInHome()
        // Stopped after home has loaded, so only later requests fail.
        server.stop()
        Browse.open(Browse.homeRows(main)!!, "Documentaries", "Convoy North")
        val detail = flow.until(NewMovieDetailActivity::class.java)
        // The progress bar is hidden once the failed detail request is handled.
        AppDriver.run(5000) { detail.findViewById<View>(R.id.movieDetailProgressbar).visibility == View.GONE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.movieDetailProgressbar).visibility)
        detail.onBackPressed()
        flow.step()

        main.findViewById<View>(R.id.myListTab).performClick()
        // The My List view may not exist yet right after the click, hence the null-safe read.
        AppDriver.run(5000) { main.findViewById<View>(R.id.myListMessage)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.myListMessage).visibility)
        main.findViewById<View>(R.id.homeTab).performClick()
        AppDriver.run(3000)
        // After back to Home the main screen is still the top of the flow.
        assertEquals(main, flow.top)
    }
}
