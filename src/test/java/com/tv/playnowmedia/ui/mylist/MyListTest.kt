/*
 * Tests one round trip of My List: add a movie on its detail page, see it on the My List tab,
 * remove it from the page opened there, and see the tab empty. Each step is checked twice, on
 * screen and in the server's list read through the API with the stored token. toggle closes the
 * detail page after each click, so main is back on top before the tab is used.
 */
package com.tv.playnowmedia.ui.mylist

import android.view.View
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.Browse
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendServer

/** My List: a movie added from its detail page shows on the My List tab; removed there, the tab is empty again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class MyListTest {
    private lateinit var server: BackendServer

    @Before fun device() { server = AppDriver.device(AppDriver.TV) }
    @After fun stop() = server.stop()

    /** Clicks Add or Remove on the detail page, waits for the button to turn, and closes the page. */
    private fun toggle(flow: AppDriver.Flow, expect: String) {
        val detail = flow.until(NewMovieDetailActivity::class.java)
        val label = detail.findViewById<TextView>(R.id.txtAddremove)
        AppDriver.run(5000) { detail.findViewById<View>(R.id.addremoveBtn).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.addremoveBtn).performClick()
        // The label names the next action, so after adding it reads Remove from My List, and after
        // removing it reads Add to My List.
        AppDriver.run(5000) { label.text == expect }
        assertEquals(expect, label.text.toString())
        detail.onBackPressed()
        flow.step()
    }

    /**
     * Asks the server for the user's list with the stored token and returns the id of each object
     * in its data array, in the order returned.
     */
    private fun serverList() = AppDriver.api("GET", "mylist", token = UserPreferences.from(AppDriver.app).token)
        .second.getAsJsonArray("data").map { it.asJsonObject["id"].asString }

    @Test
    fun addFromDetailShowsOnMyListAndRemoveEmptiesIt() {
        val (flow, main) = Browse.signedInHome()
        Browse.open(Browse.homeRows(main)!!, "Documentaries", "Convoy North")
        toggle(flow, "Remove from My List")
        assertEquals(listOf("v1"), serverList())

        main.findViewById<View>(R.id.myListTab).performClick()
        // The tab's views appear after the click is handled, hence the null-safe read while
        // waiting for the count text.
        AppDriver.run(5000) { main.findViewById<TextView>(R.id.myListItemCount)?.text == "1/1" }
        val count = main.findViewById<TextView>(R.id.myListItemCount)
        assertEquals("1/1", count.text.toString())
        // The card in the My List container reopens the same detail page, where the next toggle
        // removes it.
        Browse.clickCard(main.findViewById(R.id.myListDataContainer), "Convoy North")
        toggle(flow, "Add to My List")
        assertEquals(emptyList<String>(), serverList())

        val message = main.findViewById<TextView>(R.id.myListMessage)
        AppDriver.run(5000) { message.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, message.visibility)
        // With the list empty the message shows and the item count is hidden but keeps its space.
        assertEquals(View.INVISIBLE, count.visibility)
    }
}
