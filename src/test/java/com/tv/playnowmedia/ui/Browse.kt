package com.tv.playnowmedia.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.network.models.newbase.series.Season
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.seemore.SeeMoreModel
import com.tv.playnowmedia.ui.home.NewHomeBottomListFragment
import com.tv.playnowmedia.ui.launcher.LauncherActivity

/** The TV browse screens as a signed-in user reaches them: Home after the app's own start, cards clicked as shown. */
object Browse {
    /** Signs [email] up on the backend, keeps its token as a signed-in device does, and starts the app to Home with its rows. */
    fun signedInHome(email: String = "kim@example.com"): Pair<AppDriver.Flow, MainActivity> {
        // The token is stored before launch, so the splash routes to Main as it would for a
        // signed-in device.
        UserPreferences.from(AppDriver.app).token = AppDriver.newUser(email)
        AppPreferences.from(AppDriver.app).isIntroVideoPlayed = true
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        val main = flow.until(MainActivity::class.java)
        // This waits up to 15 s for Home's rows adapter to hold 4 rows, and returns whether or not
        // it does.
        AppDriver.run(15000) { homeRows(main)?.adapter?.size() == 4 }
        return flow to main
    }

    /**
     * Null while Home or its rows fragment has not been attached yet.
     */
    fun homeRows(main: MainActivity) =
        main.homeFragment?.childFragmentManager?.fragments?.filterIsInstance<NewHomeBottomListFragment>()?.firstOrNull()

    /** Each row's header and its cards' labels. */
    fun rows(fragment: RowsSupportFragment): List<Pair<String, List<String>>> =
        items(fragment.adapter).map { row -> (row as ListRow).headerItem.name to items(row.adapter).map(::label) }

    /**
     * Only ArrayObjectAdapter is handled; any other adapter fails the cast.
     */
    fun items(adapter: ObjectAdapter?): List<Any> = (adapter as ArrayObjectAdapter).unmodifiableList()

    /**
     * Cards are RowData, Season or SeeMoreModel; any other type fails the cast.
     */
    private fun label(item: Any) = when (item) { is RowData -> item.title; is Season -> item.title; else -> (item as SeeMoreModel).viewAllTitle }

    /** Moves the selection to the card [label] of the row [header], as the D-pad does, and clicks it. */
    fun open(fragment: RowsSupportFragment, header: String, label: String) {
        // This is -1 when no row has that header, and the lookup below then throws.
        val r = rows(fragment).indexOfFirst { it.first == header }
        fragment.setSelectedPosition(r, false, ListRowPresenter.SelectItemViewHolderTask(rows(fragment)[r].second.indexOf(label)))
        // Gives the selected row time to bind its card views before they are searched.
        AppDriver.run(300)
        clickCard(fragment.findRowViewHolderByPosition(r).view, label)
    }

    /** Clicks the card under [root] that shows [text]. */
    fun clickCard(root: View, text: String) {
        var card: View? = null
        // Cards may bind late, so the search is repeated for up to 5 s.
        AppDriver.run(5000) { card = find(root, text); card != null }
        (card ?: throw AssertionError("no card \"$text\" shown")).performClick()
    }

    /**
     * Depth-first search that returns the first shown card with a visible TextView whose text
     * matches exactly.
     */
    private fun find(v: View, text: String): View? = when {
        !v.isShown -> null
        v is BaseCardView && v.findText(text) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun View.findText(text: String): Boolean =
        (this is TextView && isShown && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).findText(text) })
}
