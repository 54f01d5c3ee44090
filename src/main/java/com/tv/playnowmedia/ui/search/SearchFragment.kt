/*
 * Runs a TV search screen. Text typed into the search box is trimmed into searchText, whose
 * observer either asks the SearchViewModel for results or clears them and shows the initial
 * message. Results arrive through the view model's LiveData and go to a child
 * SearchRowSupportFragment, which reports loading, emptiness, clicks and selections back through
 * four lambdas. The host screen passes key presses to onKeyDown, which uses bottomRowPos and
 * noItemAvailable to move focus between the tab buttons, the search box and the result rows. A
 * VastManager is started on resume and paused on pause when the app config enables it for inner
 * pages.
 */
package com.tv.playnowmedia.ui.search

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import androidx.leanback.widget.SearchEditText
import androidx.lifecycle.ViewModelProvider

import com.tv.playnowmedia.abstractClass.AbstractFragment
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.hideKeyboard
import com.tv.playnowmedia.common.utils.viewmodels.SearchViewModel
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDetailActivity
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.R

import kotlinx.android.synthetic.main.fragment_search.*

import kotlin.properties.Delegates

class SearchFragment : AbstractFragment<SearchFragment.Callback>(), TextWatcher,
    SearchEditText.OnKeyboardDismissListener, MonetizeSdkEvents {

    override fun getMainLayoutResId() = R.layout.fragment_search

    /**
     * Holds the transaction that adds the results fragment in initUI, where it is committed.
     */
    private var fragmentTransaction: FragmentTransaction? = null

    var searchVideoFragment: SearchRowSupportFragment? = null
    var searchViewModel: SearchViewModel? = null
    var totalDataSearch = 0

    // Every change of the trimmed query either starts a new search or resets the screen
    var searchText by Delegates.observable("") { _, oldValue, newValue ->
        if (oldValue != newValue) {
            searchVideoContainer.visibility = View.VISIBLE
            // A search starts only when the child fragment exists and the query has at least
            // config_Search_Length characters. With the default of 1, typing "a" searches, while
            // deleting back to "" takes the else branch.
            if (searchVideoFragment != null && newValue.isNotEmpty() && newValue.length >= config_Search_Length) {
                val headers = AppUtils().getAppServerHeaders(requireContext())
                progressbar?.visibility = View.VISIBLE
                // Old rows are cleared before the request so they are not shown while new ones
                // load; the LiveData observer clears again when the data arrives.
                searchVideoFragment?.clearAdapater()
                searchViewModel?.getSearchedDetails(headers, newValue)
            } else {
                searchVideoFragment?.clearAdapater()
                noItemText.visibility = View.VISIBLE
                noItemText.text = getString(R.string.search_initial_msg)
                totalDataSearch = 0
                setFocusOnSearchBox()
            }
        }
    }

    /**
     * Read only inside the searchText observer, which runs on later text changes, so this
     * initializer has already run by then.
     */
    var config_Search_Length = 1

    /**
     * Set by the child fragment's emptiness callback. True shows a message chosen by whether a
     * query is present and pulls focus back to the box; false hides the message. onKeyDown also
     * reads it to decide whether DPAD_DOWN may move into the rows.
     */
    var noItemAvailable by Delegates.observable(true) { _, oldValue, newValue ->
        if (newValue) {
            if (searchText.isNotEmpty()) {
                noItemText.visibility = View.VISIBLE
                noItemText.text = getString(R.string.search_no_data_msg)
                searchView?.requestFocus()
                setFocusOnSearchBox()
            } else {
                noItemText.visibility = View.VISIBLE
                noItemText.text = getString(R.string.search_initial_msg)
                searchView?.requestFocus()
                setFocusOnSearchBox()
            }
        } else {
            noItemText.visibility = View.GONE
        }
    }

    /**
     * Focus is requested after 100 ms on the main looper, and the cursor moves after another 100
     * ms, so about 200 ms pass before the caret reaches the end.
     */
    fun setFocusOnSearchBox() {
        Handler(Looper.getMainLooper()).postDelayed({
            searchView?.requestFocus()
            setCursorTolastPositionSearch()
        }, 100)
    }

    private fun setCursorTolastPositionSearch() {
        Handler().postDelayed({
            // Places the caret after the last character, for example at index 5 for "movie".
            searchView?.setSelection(searchView.text.length)
        }, 100)
    }

    /**
     * Returns true when the key was consumed here and false to let the caller handle it.
     */
    fun onKeyDown(
        keyCode: Int,
        mylistTab: Button?,
        searchTab: Button?,
        homeTab: Button?,
        accountTab: Button?
    ): Boolean {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (searchView?.hasFocus() == true) {
                bottomRowPos = -1
                searchTab?.requestFocus()
                return true
            }
        }

        // DOWN from any tab, or from the box when there are no results, keeps focus in the box.
        // With results, row 0 is recorded and the key is not consumed, so focus can leave the box.
        // Every DOWN case returns false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            if (mylistTab?.hasFocus() == true
                || searchTab?.hasFocus() == true
                || homeTab?.hasFocus() == true
                || accountTab?.hasFocus() == true
            ) {
                bottomRowPos = -1
                setFocusOnSearchBox()
            } else if (searchView?.hasFocus() == true && noItemAvailable) {
                bottomRowPos = -1
                setFocusOnSearchBox()
            } else if (searchView?.hasFocus() == true && !noItemAvailable) {
                bottomRowPos = 0
            }
        }

        // BACK climbs one level at a time: from the first row to the box, from a lower row to
        // position 0, 0 of the results, and from the box to the search tab after 300 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchVideoContainer?.hasFocus() == true && bottomRowPos == 0) {
                setFocusOnSearchBox()
                return true
            } else if (searchVideoContainer?.hasFocus() == true && bottomRowPos > 0) {

                searchVideoFragment?.setFocusToRowPos(0, 0)

                searchVideoContainer?.requestFocus()
                return true
            }

            if (searchView?.hasFocus() == true) {
                bottomRowPos = -1
                Handler(Looper.getMainLooper()).postDelayed({
                    searchTab?.requestFocus()
                }, 300)
                return true
            }
        }

        return false
    }

    /**
     * The view model is created before observeDefaultEvents reads it, and the child fragment is
     * added last.
     */
    override fun initUI(view: View) {
        searchViewModel =
            ViewModelProvider(this@SearchFragment)[SearchViewModel::class.java]

        observeDefaultEvents()

        searchView.addTextChangedListener(this)
        searchView.setOnKeyboardDismissListener(this)

        noItemText.visibility = View.VISIBLE
        noItemText.text = getString(R.string.search_initial_msg)

        // The keyboard's next action hides the keyboard but keeps focus in the box, and the caret
        // stays at the end of the text.
        searchView?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                searchView?.hideKeyboard()
                searchView?.requestFocus()
                setCursorTolastPositionSearch()
                return@OnEditorActionListener true
            }
            false
        })

        // The background swaps between the accent box and the white box to show focus.
        searchView?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                searchView.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.search_accent_box,
                    null
                )
            } else {
                searchView.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.search_white_box, null)
            }
        }

        // The first lambda toggles the progress bar from the loading flag. The second feeds
        // noItemAvailable. The third records the row and opens a detail screen by type. The fourth
        // only records the row.
        searchVideoFragment = SearchRowSupportFragment({
            if (it) {
                progressbar?.visibility = View.VISIBLE
            } else {
                if (!it) {
                    progressbar?.visibility = View.GONE
                }
            }
        }, {
            noItemAvailable = it
        }, { pos, rowPos, searchData ->
            bottomRowPos = rowPos
            // Type "series" opens series detail and "movies" opens collection detail; any other
            // type opens movie detail with 0 and null.
            if (searchData.type == "series") {
                NewSeriesDetailActivity.launchActivityOnResult(requireActivity(), searchData)
            } else if (searchData.type == "movies") {
                NewCollectionDetailActivity.launchActivityOnResult(requireActivity(), searchData)
            } else {
                NewMovieDetailActivity.launchActivityOnResult(requireActivity(), searchData, 0, null)
            }
        }, { pos, rowPos, searchData ->
            bottomRowPos = rowPos
        })

        // The results fragment is added into searchVideoContainer through fragmentManager, the
        // manager this fragment belongs to.
        fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.add(R.id.searchVideoContainer, searchVideoFragment!!)

        fragmentTransaction?.commit()
    }

    private fun observeDefaultEvents() {

        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed. Each
        // emission replaces all rows.
        searchViewModel?.allSearchedData?.observe(this.viewLifecycleOwner) {

            searchVideoFragment?.clearAdapater()
            searchVideoFragment?.addNewSearchedData(it)
        }
    }

    private var vastManager: VastManager? = null

    /**
     * All three config checks must pass. This is called from onSdkInitialized, so play starts once
     * the SDK reports it is ready.
     */
    private fun vastManagerInitPlay() {
        if (AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext())
            && Global.configInfoData?.enableVFRSDK == true
            && Global.configInfoData?.enableVFRSDKOnInsidePages == true
        ) {
            vastManager = VastManager.getInstance(
                sdkMonView,
                requireContext().applicationContext
            )
            vastManager?.initPlayCycle()
        }
    }

    override fun onSdkInitialized() {
        vastManagerInitPlay()
    }

    override fun onPause() {
        super.onPause()
        vastManager?.pause()
    }

    /**
     * On each resume, when enabled, gets the VastManager for sdkMonView, registers this fragment
     * for SDK events, initializes it with publisher and channel from config and starts the play
     * cycle. Otherwise it pauses any manager kept from an earlier resume.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext())
            && Global.configInfoData?.enableVFRSDK == true
            && Global.configInfoData?.enableVFRSDKOnInsidePages == true
        ) {

            vastManager = VastManager.getInstance(
                sdkMonView,
                requireContext().applicationContext
            )
            vastManager?.registerListener(this)
            vastManager?.init(
                Global.configInfoData?.vfrPublisher,
                Global.configInfoData?.vfrChannel
            )
            vastManager?.initPlayCycle()
        } else {
            vastManager?.pause()
        }
    }

    interface Callback

    override fun setListeners() {
    }

    /**
     * Each refresh method forwards to the child fragment, which owns the rows.
     */
    override fun refreshFavStatus(videoID: String) {
        searchVideoFragment?.refreshFavStatus(videoID)
    }

    override fun refreshDurationStatus(videoID: String, videoDuration: Long) {
        searchVideoFragment?.refreshSingleDuration(videoID, videoDuration)
    }

    override fun refreshAllFavStatus(allVideoIds: List<RowData>) {
        searchVideoFragment?.refreshAllFavDataStatus(allVideoIds)
    }

    override fun refreshAllProgressStatus() {
        searchVideoFragment?.refreshWholeProgressStatus()
    }

    /**
     * All three TextWatcher callbacks assign the trimmed text. The observer acts only when the
     * value differs, so a repeated assignment of the same text does nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        searchText = s.toString().trim()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchText = s.toString().trim()
    }

    override fun afterTextChanged(s: Editable?) {
        searchText = s.toString().trim()
    }

    /**
     * Dismissing the keyboard applies the current text again and returns focus to the box.
     */
    override fun onKeyboardDismiss() {
        searchText = searchView.text.toString().trim()
        setFocusOnSearchBox()
    }

    private var firstTime = true
    /**
     * -1 means focus is in the box or the tabs. Otherwise it holds the result row index from the
     * click or selection callbacks, or from DPAD_DOWN, where 0 is the first row.
     */
    private var bottomRowPos = -1
}
