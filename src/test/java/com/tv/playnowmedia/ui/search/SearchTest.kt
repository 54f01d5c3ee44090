/*
 * Tests the search tab of the signed-in home screen: a query with no match shows the no-results
 * message, and a query with matches fills result rows grouped by kind. The search starts from the
 * text change alone, with no submit step. A result card opens its own screen, here the series
 * page.
 */
package com.tv.playnowmedia.ui.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.ui.Browse
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** The search tab: a query with no match, then one whose results come in rows by kind and open their screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class SearchTest {
    private lateinit var server: BackendServer

    @Before fun device() { server = AppDriver.device(AppDriver.TV) }
    @After fun stop() = server.stop()

    @Test
    fun queryShowsResultRowsAndOpensAResult() {
        val (flow, main) = Browse.signedInHome()
        main.findViewById<View>(R.id.searchTab).performClick()
        // The search fragment and its rows fragment exist only after the tab click is handled; the
        // wait ends when the rows adapter is set.
        AppDriver.run(1000) { main.searchFragment?.searchVideoFragment?.adapter != null }
        val search = main.searchFragment!!
        val box = search.requireView().findViewById<EditText>(R.id.searchView)
        val message = search.requireView().findViewById<TextView>(R.id.noItemText)

        box.setText("zzz")
        // The no-results text is set after the request returns, so the test waits for it.
        AppDriver.run(5000) { message.text == "No results found" }
        assertEquals("No results found", message.text.toString())

        box.setText("war")
        val rows = search.searchVideoFragment!!
        AppDriver.run(5000) { (rows.adapter?.size() ?: 0) > 0 }
        // Videos come first, then series, each row holding its matching titles.
        assertEquals(listOf("Videos" to listOf("Pacific Carriers", "The Gathering Storm"), "Series" to listOf("The War Years")), Browse.rows(rows))
        // With results shown the no-results message is gone.
        assertEquals(View.GONE, message.visibility)

        Browse.open(rows, "Series", "The War Years")
        val series = flow.until(NewSeriesDetailActivity::class.java)
        assertEquals("The War Years", series.findViewById<TextView>(R.id.seriesTitle).text.toString())
    }
}
