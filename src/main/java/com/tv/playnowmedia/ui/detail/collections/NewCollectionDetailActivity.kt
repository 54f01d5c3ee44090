/*
 * Loads a collection's items page by page through ViewMoreViewModel and appends them to
 * NewCollectionDataFragment. The fields page, totalPages and isLoading gate each request: focus
 * near the end asks for page + 1 only when more pages exist and no load is running. The success
 * and error observers both clear isLoading and the progress bar, and show the empty text while the
 * fragment holds no items. Results from the detail screens it opens are passed on to its caller
 * under request code 222. The VFR ad SDK is started in onResume and paused in onPause.
 */
package com.tv.playnowmedia.ui.detail.collections

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.viewmodels.ViewMoreViewModel
import com.tv.playnowmedia.databinding.ActivityCollectionDetailBinding
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity

/**
 * A collection: its title and description over its image, and the grid of its items
 * (NewCollectionDataFragment), loaded page after page as the focus nears the end.
 */
class NewCollectionDetailActivity : FragmentActivity(), MonetizeSdkEvents {

    companion object {
        private const val ROW_DATA = "rowData"
        /**
         * Sets the trigger zone: the next page is requested once the focused index is within
         * COLUMNS of the end of the loaded items.
         */
        private const val COLUMNS = 5

        fun launchActivityOnResult(activity: Activity, item: RowData) {
            ActivityCompat.startActivityForResult(activity,
                Intent(activity, NewCollectionDetailActivity::class.java).putExtra(ROW_DATA, item), 222, null)
        }
    }

    private lateinit var binding: ActivityCollectionDetailBinding
    private lateinit var rowData: RowData
    private lateinit var dataFragment: NewCollectionDataFragment
    private var viewModel: ViewMoreViewModel? = null
    private var page = 1
    private var totalPages = 1
    private var isLoading = false
    private var vastManager: VastManager? = null
    private val resultIntent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCollectionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        rowData = intent.getParcelableExtra(ROW_DATA)!!
        binding.collectionTvTitle.text = rowData.title
        binding.collectionTvDescription.text = rowData.description
        Glide.with(this).load(rowData.image).into(binding.collectionBackgroundImage)

        // With 20 items loaded, focus on index 15 gives 15 >= 20 - 5, so page 2 loads if
        // totalPages is at least 2. When both index and size are null the test becomes 0 >= -5 and
        // passes, leaving page and isLoading as the only gates. On click, series go to the series
        // detail and every other item goes to the movie detail with its index and no episode list.
        dataFragment = NewCollectionDataFragment({ _, index, size ->
            if ((index ?: 0) >= (size ?: 0) - COLUMNS && page < totalPages && !isLoading) loadPage(page + 1)
        }, { item, index ->
            if (item.type == "series") NewSeriesDetailActivity.launchActivityOnResult(this, item)
            else NewMovieDetailActivity.launchActivityOnResult(this, item, index ?: 0, null)
        })
        // commitNow adds the fragment at once, before loadPage(1) below asks for data.
        supportFragmentManager.beginTransaction().replace(binding.collectionContainer.id, dataFragment).commitNow()

        viewModel = ViewModelProvider(this).get(ViewMoreViewModel::class.java)
        viewModel?.allViewAllData?.observe(this) { data ->
            isLoading = false
            binding.collectionDetailProgressbar.visibility = View.GONE
            if (data != null) {
                // Updated from every page, so the last response decides whether more pages are
                // requested.
                totalPages = data.totalPages
                dataFragment.appendData(data)
            }
            // Checked after every page, so the empty text shows only when nothing at all has
            // loaded.
            binding.noCollectionText.visibility = if (dataFragment.totalData() == 0) View.VISIBLE else View.GONE
        }
        viewModel?.errorLiveData?.observe(this) {
            isLoading = false
            binding.collectionDetailProgressbar.visibility = View.GONE
            binding.noCollectionText.visibility = if (dataFragment.totalData() == 0) View.VISIBLE else View.GONE
        }
        loadPage(1)
    }

    /**
     * Setting isLoading here blocks further scroll triggers until one of the observers clears it.
     */
    private fun loadPage(newPage: Int) {
        page = newPage
        isLoading = true
        binding.collectionDetailProgressbar.visibility = View.VISIBLE
        viewModel?.getVideosOrSeriesListFromPlaylistID(AppUtils().getAppServerHeaders(this), rowData.id, page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 222 is the one both detail launchers use. Extras from each return are merged into
        // one resultIntent, so changes from several opened items all reach the caller.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null) {
            resultIntent.putExtras(data)
            setResult(Activity.RESULT_OK, resultIntent)
            dataFragment.refreshMetaDataOnCards()
        }
    }

    override fun onResume() {
        super.onResume()
        // The SDK starts only when the AppUtils check and both config flags agree; otherwise any
        // manager left from an earlier resume is paused.
        if (AppUtils().checkVfrFunctionShouldInitForInsidePages(this) && Global.configInfoData?.enableVFRSDK == true
            && Global.configInfoData?.enableVFRSDKOnInsidePages == true) {
            vastManager = VastManager.getInstance(binding.sdkMonView, applicationContext)
            vastManager?.registerListener(this)
            vastManager?.init(Global.vfrPublisher, Global.vfrChannel)
            vastManager?.initPlayCycle()
        } else {
            vastManager?.pause()
        }
    }

    /**
     * Called by the SDK once init has finished; the play cycle is then started again.
     */
    override fun onSdkInitialized() {
        vastManager?.initPlayCycle()
    }

    override fun onPause() {
        super.onPause()
        vastManager?.pause()
    }
}
