/*
 * Shows the series' title, description and image from the RowData extra at once, then replaces
 * them with SeriesDetailViewModel's full detail. rowsAdapter holds two rows, the seasons at
 * position 0 and the chosen season's episodes at position 1. selectSeason rebuilds row 1 and sets
 * isSelected on every season so the season cards can show which one is chosen. Clicks on a Season
 * change the season, and clicks on an episode open its detail. Results coming back under code 222
 * are passed on to the caller.
 */
package com.tv.playnowmedia.ui.detail.series

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.viewmodels.SeriesDetailViewModel
import com.tv.playnowmedia.network.models.newbase.series.Season
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.presenter.HomeBottomItemCardPresenter
import com.tv.playnowmedia.presenter.SeasonItemCardPresenter
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.utils.Utils

/**
 * A series: its seasons as cards, the selected season's episodes as cards below. Clicking a season
 * selects it; an episode opens its detail with the season's episodes for the player's next episode.
 */
class NewSeriesDetailActivity : FragmentActivity(), OnItemViewClickedListener {

    companion object {
        private const val ROW_DATA = "rowData"

        fun launchActivityOnResult(activity: Activity, item: RowData) {
            ActivityCompat.startActivityForResult(activity,
                Intent(activity, NewSeriesDetailActivity::class.java).putExtra(ROW_DATA, item), 222, null)
        }
    }

    /**
     * One adapter holds both rows, shown with no focus zoom and no shadow.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE).apply { shadowEnabled = false })
    private lateinit var seasonsAdapter: ArrayObjectAdapter
    private lateinit var episodesAdapter: ArrayObjectAdapter
    /**
     * Empty until the detail arrives; until then selectSeason returns at once.
     */
    private var seasons: List<Season> = emptyList()
    /**
     * Index into seasons; onItemClicked uses it to find the list the clicked episode belongs to.
     */
    private var selectedSeason = 0
    private val resultIntent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)
        val rowData: RowData = intent.getParcelableExtra(ROW_DATA)!!
        showInfo(rowData.title, rowData.description, rowData.image)

        seasonsAdapter = ArrayObjectAdapter(SeasonItemCardPresenter(this))
        episodesAdapter = ArrayObjectAdapter(HomeBottomItemCardPresenter(this, true))
        val rowsFragment = RowsSupportFragment()
        supportFragmentManager.beginTransaction().replace(R.id.seriesRowsContainer, rowsFragment).commitNow()
        // The adapter and listener are set after commitNow, once the fragment has been added.
        rowsFragment.adapter = rowsAdapter
        rowsFragment.onItemViewClickedListener = this

        val viewModel = ViewModelProvider(this).get(SeriesDetailViewModel::class.java)
        viewModel.allSeriesDetail.observe(this) { detail ->
            findViewById<ProgressBar>(R.id.seriesProgressbar).visibility = View.GONE
            showInfo(detail.info.title, detail.info.description, detail.info.image)
            seasons = detail.seasons
            seasonsAdapter.addAll(0, seasons)
            rowsAdapter.add(ListRow(HeaderItem(0, getString(R.string.series_seasons_title)), seasonsAdapter))
            // Picks the first season already flagged as selected, or else the first one. With
            // flags false, true, false this gives 1; with none flagged, indexOfFirst returns -1,
            // which becomes 0. With no seasons at all, 0 hits the guard in selectSeason.
            selectSeason(seasons.indexOfFirst { it.isSelected }.coerceAtLeast(0))
            // Moves the focus into the rows once they exist.
            rowsFragment.verticalGridView?.requestFocus()
        }
        viewModel.errorLiveData.observe(this) {
            findViewById<ProgressBar>(R.id.seriesProgressbar).visibility = View.GONE
            // An empty error message falls back to the detail-not-available text.
            Utils.showCustomToast(this, it.ifEmpty { getString(R.string.detail_not_available_message) })
        }
        viewModel.getSeriesData(AppUtils().getAppServerHeaders(this), rowData.id)
    }

    private fun showInfo(title: String, description: String, image: String) {
        findViewById<TextView>(R.id.seriesTitle).text = title
        findViewById<TextView>(R.id.seriesDescription).text = description
        Glide.with(this).load(image).into(findViewById<ImageView>(R.id.seriesBackgroundImage))
    }

    private fun selectSeason(position: Int) {
        // Keeps out positions past the end, such as 0 when there are no seasons.
        if (position >= seasons.size) return
        selectedSeason = position
        // Exactly one season ends up flagged, and the whole range is redrawn so the previous
        // choice is cleared too.
        seasons.forEachIndexed { index, season -> season.isSelected = index == position }
        seasonsAdapter.notifyArrayItemRangeChanged(0, seasons.size)
        episodesAdapter.clear()
        episodesAdapter.addAll(0, seasons[position].episodes)
        val episodesRow = ListRow(HeaderItem(1, seasons[position].title), episodesAdapter)
        // The first call finds only the seasons row (size 1) and adds the episodes row; later
        // calls find size 2 and replace row 1.
        if (rowsAdapter.size() > 1) rowsAdapter.replace(1, episodesRow) else rowsAdapter.add(episodesRow)
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        if (item is Season) selectSeason(seasons.indexOf(item))
        if (item is RowData) {
            // The episodes row shows only the selected season, so indexOf gives the clicked
            // episode's place in the list that is passed along.
            val episodes = seasons[selectedSeason].episodes
            NewMovieDetailActivity.launchActivityOnResult(this, item, episodes.indexOf(item), episodes)
        }
    }

    /** What an episode's detail changed goes on to MainActivity; the cards redraw progress and My List marks. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null) {
            resultIntent.putExtras(data)
            setResult(Activity.RESULT_OK, resultIntent)
            // Redraws the progress shown on the cards in both rows.
            Utils.refreshVideoProgressDataInRow(rowsAdapter)
        }
    }
}
