/*
 * Shows the signed-in user's favourite videos in a child list fragment and moves D-pad focus
 * between that list and tab buttons passed in by the host. initUI attaches the child, creates the
 * view model and subscribes to its LiveData before any fetch starts. The observers switch between
 * a counter and a message view and copy results into Global.allFavoritedVideos. The child's
 * selection callback keeps itemFocusPosition current, and onKeyDown depends on it. onResume
 * fetches, registers and starts the ad SDK manager when the config flags allow it, and onPause
 * pauses it.
 */
package com.tv.playnowmedia.ui.mylist

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tv.playnowmedia.R
import com.tv.playnowmedia.abstractClass.AbstractFragment
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.viewmodels.MyListViewModel
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity

class MyListFragment: AbstractFragment<MyListFragment.Callback>(), MonetizeSdkEvents {


    private var viewModel: MyListViewModel? = null
    private var myListDataFragment: MyListDataFragment? = null
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * Last index reported by the child's selection callback. onKeyDown uses it to choose where UP
     * and BACK send focus.
     */
    private var itemFocusPosition = 0
    /**
     * Stays null until onResume or onSdkInitialized fetches the instance, so the pause calls do
     * nothing before then.
     */
    private var vastManager: VastManager? = null

    override fun getMainLayoutResId(): Int {
        return R.layout.fragment_my_list
    }

    override fun setListeners() {
    }

    override fun initUI(view: View) {
        // The first lambda rewrites the counter as one-based, so index 2 of 10 shows "3/10". The
        // second opens the detail activity for a result. The third does nothing.
        myListDataFragment = MyListDataFragment(
            { selectedProgram: RowData, index: Int, totalCount: Int ->
                itemFocusPosition = index
                requireView().findViewById<TextView>(R.id.myListItemCount).text = "${index+1}/$totalCount"
            },
            { selectedProgram: RowData, index: Int, totalCount: Int ->
                NewMovieDetailActivity.launchActivityOnResult(
                    requireActivity(),
                    selectedProgram,
                    0,
                    null
                )
            },
            { }
        )
        fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.add(com.seldara.cosmicconspiracy.R.id.myListDataContainer, myListDataFragment!!)
        fragmentTransaction?.commit()

        viewModel = ViewModelProvider(this).get(MyListViewModel::class.java)

        // Observers are attached before the fetch below so that both success and error results
        // reach the views.
        observeDefaultEvents()

        // With no token the message is shown and no request is made, so neither observer fires.
        if (UserPreferences.from(requireContext())?.token.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.myListItemCount).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.myListMessage).visibility = View.VISIBLE
        }else{
            viewModel?.getAllFavouritesData(AppUtils().getAppServerHeaders(requireContext()))
        }

    }


    private fun observeDefaultEvents() {
        viewModel?.allFavVideosData?.observe(viewLifecycleOwner, Observer {
            val dataList = it.data
            Global.allFavoritedVideos = emptyList()
            Global.allFavoritedVideos = dataList
            // A null or empty result clears the child list and returns focus to the last tab. The
            // cast means the host activity must be MainActivity.
            if (dataList.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.myListItemCount).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.myListMessage).visibility = View.VISIBLE
                myListDataFragment?.setListItems(emptyList())
                val mActivity = requireActivity() as MainActivity
                mActivity.setFocusToLastTab()
            }else{
                requireView().findViewById<TextView>(R.id.myListItemCount).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.myListMessage).visibility = View.INVISIBLE
                myListDataFragment?.setListItems(dataList)
                // The 100 ms delay lets the child take the new items before the container is
                // focused and the first item is selected.
                Handler(Looper.getMainLooper()).postDelayed({
                    requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).requestFocus()
                    myListDataFragment?.setSelectedPosition(0)
                },100)
            }
        })

        // An error only swaps the counter for the message. Items already in the child list stay.
        viewModel?.myListErrorLiveData?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.myListItemCount).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.myListMessage).visibility = View.VISIBLE
        })

    }

    private fun vastManagerInitPlay(){
        // The same gate and flag check run again in onResume, which also registers the listener
        // and calls init.
        if (!AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext())){
            return
        }
        if(Global.configInfoData?.enableVFRSDK == true && Global.configInfoData?.enableVFRSDKOnInsidePages == true){
            vastManager = VastManager.getInstance(requireView().findViewById(R.id.sdkMonView), requireContext().applicationContext)
            vastManager?.initPlayCycle()
        }
    }

    /**
     * Called through the listener that onResume registers. It restarts the play cycle once the SDK
     * reports it is ready.
     */
    override fun onSdkInitialized() {
        vastManagerInitPlay()
    }

    interface Callback {

    }

    override fun onPause() {
        super.onPause()
        vastManager?.pause()
    }

    /**
     * Returns true only when the key is consumed. UP from positions 0–4 moves focus to the My List
     * tab but still returns false.
     */
    fun onKeyDown(keyCode : Int, homeTab : Button, myListTab : Button, searchTab : Button, accountTab : Button) : Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
            if (requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).hasFocus() && itemFocusPosition < 5){
                myListTab.requestFocus()
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            // DOWN from any tab is consumed even when the list is empty; focus enters the
            // container only if items exist.
            if (myListTab.hasFocus()|| searchTab.hasFocus()|| homeTab.hasFocus() || accountTab.hasFocus()){
                if (!myListDataFragment?.getListItems().isNullOrEmpty()){
                    requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).requestFocus()
                }
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK){
            // BACK at position 0 sends focus to the My List tab after 100 ms. BACK further down
            // first resets the selection to 0 and then refocuses the container.
            if (requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).hasFocus() && itemFocusPosition == 0){
                Handler().postDelayed({
                    myListTab.requestFocus()
                },100)
                return true
            } else if (requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).hasFocus() && itemFocusPosition > 0){
                myListDataFragment?.setSelectedPosition(0)
                Handler().postDelayed({
                    requireView().findViewById<ConstraintLayout>(R.id.myListDataContainer).requestFocus()
                },100)
                return true
            }
        }

        return false
    }

    override fun onResume() {
        super.onResume()
        // If either the gate or the flags fail, a manager left from an earlier resume is paused
        // instead of started.
        if (AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext())){
            if(Global.configInfoData?.enableVFRSDK == true && Global.configInfoData?.enableVFRSDKOnInsidePages == true){
                vastManager = VastManager.getInstance(requireView().findViewById(R.id.sdkMonView), requireContext().applicationContext)
                vastManager?.registerListener(this)
                vastManager?.init(Global.configInfoData?.vfrPublisher, Global.configInfoData?.vfrChannel)
                vastManager?.initPlayCycle()
            }else{
                vastManager?.pause()
            }
        }else{
            vastManager?.pause()
        }
    }

    /**
     * Ignores videoID and refetches the whole list, which runs the observer again.
     */
    override fun refreshFavStatus(videoID: String) {
        viewModel?.getAllFavouritesData(AppUtils().getAppServerHeaders(requireContext()))
    }

    /**
     * A duration change is passed to the child for that one video, with no refetch.
     */
    override fun refreshDurationStatus(videoID: String, videoDuration: Long) {
        myListDataFragment?.refreshSingleDuration(videoID, videoDuration)
    }

    /**
     * Like refreshFavStatus, this ignores its argument and reloads every favourite from the
     * server.
     */
    override fun refreshAllFavStatus(allVideoIds: List<RowData>) {
        viewModel?.getAllFavouritesData(AppUtils().getAppServerHeaders(requireContext()))
    }

    override fun refreshAllProgressStatus() {
        myListDataFragment?.refreshWholeProgressStatus()
    }

}
