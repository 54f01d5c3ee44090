/*
 * Fills a NewCollectionDataFragment with a playlist fetched through ViewMoreViewModel. onCreate
 * reads the extras, attaches the fragment and registers observers on the model's data and error
 * LiveData, and only then makes the first request. The fragment's selection callback asks for
 * further pages through loadPage, and each answer is appended to the fragment. Clicks open the
 * detail screen for the card's type, and any result coming back refreshes the cards.
 */
package com.tv.playnowmedia.ui.viewmore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.viewmodels.ViewMoreViewModel
import com.tv.playnowmedia.network.models.newbase.playlist.PlaylistType
import com.tv.playnowmedia.network.models.seemore.SeeMoreModel
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDataFragment
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDetailActivity
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity

/**
 * The whole of a Home row's playlist as a grid, page after page as the focus nears the end; a
 * playlist of collections comes in one answer. A My List change goes back to MainActivity (333).
 */
class NewViewMoreActivity : FragmentActivity() {

    companion object {
        private const val PLAYLIST_ID = "playListID"
        private const val PLAYLIST_NAME = "playListName"
        private const val PLAYLIST_TYPE = "playlistType"
        private const val COLUMNS = 5

        fun launchActivityOnResult(activity: Activity, data: SeeMoreModel) {
            // The playlist type travels as its enum name, which onCreate compares with
            // PlaylistType.MOVIES.name.
            val intent = Intent(activity, NewViewMoreActivity::class.java).putExtra(PLAYLIST_ID, data.playListID)
                .putExtra(PLAYLIST_NAME, data.playListName).putExtra(PLAYLIST_TYPE, data.playlistType.name)
            ActivityCompat.startActivityForResult(activity, intent, 333, null)
        }
    }

    private lateinit var dataFragment: NewCollectionDataFragment
    private var viewModel: ViewMoreViewModel? = null
    private var playListID = ""
    /**
     * page is the last page asked for and totalPages comes from the latest answer; starting at 1,
     * it keeps any further page from being asked for before the first answer arrives, and
     * isLoading keeps a second request from going out while one is pending.
     */
    private var page = 1
    private var totalPages = 1
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_more)
        playListID = intent.getStringExtra(PLAYLIST_ID) ?: ""
        findViewById<TextView>(R.id.viewMoreTitle).text = intent.getStringExtra(PLAYLIST_NAME)
        val isCollections = intent.getStringExtra(PLAYLIST_TYPE) == PlaylistType.MOVIES.name

        // The first callback asks for the next page once focus reaches the last five cards: with
        // 40 cards and page 2 of 4, index 35 gives 35 >= 40 - 5, so page 3 is asked for; a null
        // index or size counts as 0. The second opens series and collections on their own detail
        // screens and any other type on the video screen with the card's index.
        dataFragment = NewCollectionDataFragment({ _, index, size ->
            if ((index ?: 0) >= (size ?: 0) - COLUMNS && page < totalPages && !isLoading) loadPage(page + 1)
        }, { item, index ->
            when (item.type) {
                "series" -> NewSeriesDetailActivity.launchActivityOnResult(this, item)
                "movies" -> NewCollectionDetailActivity.launchActivityOnResult(this, item)
                else -> NewMovieDetailActivity.launchActivityOnResult(this, item, index ?: 0, null)
            }
        })
        // commitNow attaches the fragment at once, before any answer can reach appendData below.
        supportFragmentManager.beginTransaction().replace(R.id.viewMoreContainer, dataFragment).commitNow()

        viewModel = ViewModelProvider(this).get(ViewMoreViewModel::class.java)
        // Every answer ends the loading state and hides the spinner; a null answer appends nothing
        // and keeps totalPages.
        viewModel?.allViewAllData?.observe(this) { data ->
            isLoading = false
            findViewById<ProgressBar>(R.id.viewMoreProgressbar).visibility = View.GONE
            if (data != null) {
                totalPages = data.totalPages
                dataFragment.appendData(data)
            }
        }
        viewModel?.errorLiveData?.observe(this) {
            // An error only ends the loading state, so a later selection near the end can ask
            // again.
            isLoading = false
            findViewById<ProgressBar>(R.id.viewMoreProgressbar).visibility = View.GONE
        }
        if (isCollections) {
            // Collections come in one request with no page number.
            viewModel?.getCollectionsListFromPlaylistID(AppUtils().getAppServerHeaders(this), playListID)
        } else {
            loadPage(1)
        }
    }

    private fun loadPage(newPage: Int) {
        // page is set before the request so the selection check compares against the page asked
        // for.
        page = newPage
        isLoading = true
        findViewById<ProgressBar>(R.id.viewMoreProgressbar).visibility = View.VISIBLE
        viewModel?.getVideosOrSeriesListFromPlaylistID(AppUtils().getAppServerHeaders(this), playListID, page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from request 222 carrying isFavRefreshStatus is passed on; setResult
        // does not close this screen.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("isFavRefreshStatus", false) == true) {
            setResult(Activity.RESULT_OK, Intent().putExtra("isFavRefreshStatus", true))
        }
        // Cards are refreshed after every returned result, whatever its code.
        dataFragment.refreshMetaDataOnCards()
    }
}
