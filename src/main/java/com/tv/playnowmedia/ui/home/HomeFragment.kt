/*
 * Runs a TV home screen with two stacked areas: an auto-scrolling featured carousel on top and a
 * child list fragment of category rows below. It moves D-pad focus, background images and trailer
 * playback between the two areas. Data loads as a chain through two view models: favourites when a
 * user token exists, then watch progress, then home categories, with featured and regular results
 * observed separately. The host must implement Callback and forward key presses to onKeyDown,
 * while isFeatureFocused, bottomRowPos and selectedProgramPosition record which area and which
 * carousel page is current. Trailers start only after a five-second timer held in cTimer, and
 * every focus move cancels it.
 */
package com.tv.playnowmedia.ui.home

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.tv.playnowmedia.R
import com.tv.playnowmedia.abstractClass.AbstractFragment
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.AutoScrollViewPager
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.viewmodels.HomeViewModel
import com.tv.playnowmedia.common.utils.viewmodels.MyListViewModel
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoMain
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.ui.detail.collections.NewCollectionDetailActivity
import com.tv.playnowmedia.ui.detail.series.NewSeriesDetailActivity
import com.tv.playnowmedia.ui.detail.video.NewMovieDetailActivity
import com.tv.playnowmedia.ui.viewmore.NewViewMoreActivity
import io.reactivex.disposables.CompositeDisposable
import kotlin.properties.Delegates

/**
 * Listens to the carousel pager for page selection and receives the monetization SDK's events; the
 * carousel, dot indicator and pager positions all index into featureProgramListCombine.
 */
class HomeFragment : AbstractFragment<HomeFragment.Callback?>(),
    ViewPager.OnPageChangeListener,MonetizeSdkEvents {

    private val disposables = CompositeDisposable()
    /**
     * Holds the carousel rows; pager page i, dot i and selectedProgramPosition all refer to
     * element i, so key handling and background changes read from it.
     */
    private val featureProgramListCombine: MutableList<RowData> = ArrayList()
    private var isFirstTimeVisit = true
    var trailerSlideDown: Animation? = null
    private var trailerSlideUp: Animation? = null
    /**
     * Row index in the bottom list that last had focus, set by the list's focus and row-change
     * callbacks; -1 until the first of them fires. DPAD up and back compare it with 0 to decide
     * whether to return to the carousel.
     */
    private var bottomRowPos = -1
    private var fragmentTransaction: FragmentTransaction? = null
    private var fManager: FragmentManager? = null
    /**
     * Trailer of the last focused list item, replayed when focus re-enters the list from the tabs
     * or the carousel.
     */
    private var lastFocusedTrailerUrl: String? = null
    /**
     * Image of the last focused list item, restored as the background whenever the list area is
     * shown again.
     */
    private var selectedItemImageURL: String? = null
    private var newFeatureAdapter: NewFeatureAdapter? = null
    /**
     * Passed as the pager's auto-scroll interval when the carousel is built.
     */
    private val PROGRAM_CHANGE_INTERVAL: Long = 7000
    private var isOpenFromRowlist = false
    var isFeatureFocused = true
    /**
     * Set when list data finishes loading while the list container lacks focus; the next
     * item-focus callback then skips the trailer schedule once and clears the flag.
     */
    private var bottomDataFilled = false
    /**
     * The single pending trailer start shared by every path that schedules one; each focus change,
     * pause or return to the carousel cancels it.
     */
    private var cTimer: CountDownTimer? = null

    /**
     * The observer runs after each assignment but acts only on a real change to a non-negative
     * index. Stopping and restarting auto-scroll resets the carousel's wait, so a manual page
     * change gets a full interval. For example, going from 2 to 3 restarts the scroll and redraws
     * the dots, while assigning 3 again does nothing.
     */
    var selectedProgramPosition: Int by Delegates.observable(-1) { _, old, new ->
        if (old != new && new >= 0) {
            if (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView) != null) {
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView).stopAutoScroll()
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView).startAutoScroll()
                setUpsDots()
            }
        }
    }
    private var viewModel: HomeViewModel? = null
    private var myListViewModel: MyListViewModel? = null
    private var homeBottomFragment: NewHomeBottomListFragment? = null

    /**
     * Implemented by the host, which owns the background image and the trailer player; the
     * fragment only tells it what to show. Trailer playback uses SetTrailerPlabackInfo first and
     * then StartTrailerPlayback.
     */
    interface Callback {
        fun backGroundImageChange(featuredObject: Any?, pos: Int)
        fun backGroundImageFromBottomList(url: String?)
        fun bottomBackgroundImageVisibility(isVisible: Boolean)
        fun StopTrailerPlayback()
        fun StartTrailerPlayback()
        fun SetTrailerPlabackInfo(trailerUrlData: String?)
    }

    override fun getMainLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun setListeners() {
    }
    private var vastManager: VastManager ?= null
    /**
     * Without config data and a non-empty appType, only the no-data text is shown: no view models,
     * observers or bottom list are created, so the later null-safe calls through viewModel do
     * nothing.
     */
    override fun initUI(view: View) {
        if (Global.configInfoData != null && !TextUtils.isEmpty(Global.configInfoData?.appType)) {
            requireView().findViewById<TextView>(R.id.noDataText).setVisibility(View.GONE)
            featureProgramListCombine.clear()
            viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
            myListViewModel = ViewModelProvider(this).get(MyListViewModel::class.java)
            val userInfo = UserPreferences.from(requireContext())
            // A signed-in user starts the chain at favourites so that favourite and progress state
            // exist globally before categories load; without a token the chain starts at
            // categories.
            if (!TextUtils.isEmpty(userInfo?.token)) {
                myListViewModel?.getAllFavouritesData(AppUtils().getAppServerHeaders(requireContext()))
            } else {
                viewModel?.getAllHomeCategoryData(AppUtils().getAppServerHeaders(requireContext()))
            }
            // The observers are registered right after the first request is issued; each one
            // issues the next request in the chain.
            observeDefaultEvents()
            showAllCategory()
            trailerSlideDown = AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.home_trailer_slide_down
            )
            trailerSlideUp =
                AnimationUtils.loadAnimation(requireContext(), R.anim.home_trailer_slide_up)
            // The transformer ignores position and, on every call, resets the page to transparent
            // before starting a 100 ms fade to full opacity.
            requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView).setPageTransformer(
                false
            ) { page, position -> // Fade each page in when it is shown
                page.alpha = 0f
                page.visibility = View.VISIBLE
                page.animate().alpha(1f).setDuration(100)
            }
        } else {
            requireView().findViewById<TextView>(R.id.noDataText).setVisibility(View.VISIBLE)
        }
    }
    /**
     * Starts the ad play cycle only when all three switches allow it: the inside-page check in
     * AppUtils, enableVFRSDK and enableVFRSDKOnInsidePages.
     */
    private fun vastManagerInitPlay() {
        if(AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext()))
        {
            if(Global.configInfoData != null && Global.configInfoData!!.enableVFRSDK)
            {
                if(Global.configInfoData != null && Global.configInfoData!!.enableVFRSDKOnInsidePages) {
                    vastManager =
                        VastManager.getInstance(
                            requireView().findViewById(R.id.sdkMonView),
                            requireContext().applicationContext
                        );
                    if (vastManager != null) {
                        vastManager!!.initPlayCycle();
                    }
                }
            }
        }
    }

    /**
     * When the SDK reports it is ready, the same checks as in onResume are run again before the
     * play cycle starts.
     */
    override fun onSdkInitialized() {
        vastManagerInitPlay()
    }

    private fun observeDefaultEvents() {

        // Regular category rows go to the bottom list; an empty row list is dropped, so the list
        // keeps what it already showed.
        viewModel?.allVideosDataForCategory?.observe(viewLifecycleOwner) { response ->
            if (response.data.rows.isNotEmpty()) {
                homeBottomFragment?.showNewData(response.data)
            }
        }

        // The progress result is stored globally before categories are requested, so category data
        // loads after progress state is in place.
        viewModel?.allVideoProgressData?.observe(viewLifecycleOwner) { response ->
            Global.allVideosWithProgress = response
            viewModel?.getAllHomeCategoryData(AppUtils().getAppServerHeaders(requireContext()))
        }

        // A progress failure still moves on to loading categories, so the home screen fills even
        // without progress data.
        viewModel?.errorProgressLiveData?.observe(viewLifecycleOwner) { error->
            viewModel?.getAllHomeCategoryData(AppUtils().getAppServerHeaders(requireContext()))
        }

        viewModel?.allFeaturedVideosDataForCategory?.observe(viewLifecycleOwner) { response ->
            if (response.data.rows.isNotEmpty()) {
                getAllFeaturedMovies(response)
            }
        }

        // Favourites are stored globally and then progress is requested, which in turn requests
        // categories; a favourites error also continues to progress below.
        myListViewModel?.allFavVideosData?.observe(viewLifecycleOwner) { response ->
            val favList = response.data
            Global.allFavoritedVideos = listOf()
            Global.allFavoritedVideos = favList
            viewModel?.getAllVideoProgress(AppUtils().getAppServerHeaders(requireContext()))
        }

        myListViewModel?.myListErrorLiveData?.observe(viewLifecycleOwner) { error ->
            viewModel?.getAllVideoProgress(AppUtils().getAppServerHeaders(requireContext()))
        }

    }

    /**
     * Builds the carousel from featured rows, sets the first background, hands page changes to
     * onPageSelected and moves focus to the first page's detail button.
     */
    private fun getAllFeaturedMovies(categoryData: CategoryVideoMain) {
        if (categoryData.data.rows.isNotEmpty()) {
            // New rows are inserted at the front, so index 0 is always the first row of the latest
            // response.
            featureProgramListCombine.addAll(0, categoryData.data.rows)

            requireView().findViewById<TextView>(R.id.noDataText).setVisibility(View.GONE)

            newFeatureAdapter =
                NewFeatureAdapter(requireActivity(), requireContext(), categoryData)

            val featureViewPager =
                requireView().findViewById(R.id.featuresViewPagerView) as AutoScrollViewPager?
            if (featureViewPager != null) {
                featureViewPager.adapter = newFeatureAdapter
                // The pager cycles endlessly, keeps scrolling when touched and animates across the
                // wrap from the last page to the first.
                featureViewPager.interval = PROGRAM_CHANGE_INTERVAL
                featureViewPager.setCycle(true)
                featureViewPager.setStopScrollWhenTouch(false)
                featureViewPager.setBorderAnimation(true)
                featureViewPager.setScrollDurationFactor(1.5)
                featureViewPager.slideBorderMode = AutoScrollViewPager.SlideBorderMode.CYCLE
                featureViewPager.startAutoScroll()
                featureViewPager.setCurrentItem(0, true)
            }

            // Going from -1 to 0 makes the selectedProgramPosition observer restart auto-scroll
            // and draw the dots. A later load that leaves it at 0 does not redraw them.
            selectedProgramPosition = 0

            callback?.bottomBackgroundImageVisibility(false)
            val featuredRow: RowData = featureProgramListCombine[0]
            callback?.backGroundImageChange(featuredRow, 0)
            val pager =
                requireView().findViewById(R.id.featuresViewPagerView) as AutoScrollViewPager?
            if (pager != null) {
                pager.setOnPageChangeListener(this)
            }

            //Request focus on the feature's more-detail button
            Handler().postDelayed(Runnable {
                // The detail button is looked up inside the pager's page views after a 50 ms
                // delay; if it is not found, focus is left where it is.
                val btnMoreDetail =
                    requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                        .findViewById<LinearLayout>(R.id.btnMoreDetail)
                if (btnMoreDetail != null) {
                    btnMoreDetail.requestFocus()
                }
            }, 50)
        } else {
            // With no featured rows, the carousel is hidden and focus goes straight to the list.
            updateRowListPosition()
        }

    }


    /**
     * Creates the bottom list fragment once, with five callbacks: item focused, loading state,
     * item clicked, view more and row changed. It is then added to the data container in a child
     * transaction.
     */
    private fun showAllCategory() {
        fManager = childFragmentManager
        fragmentTransaction = fManager?.beginTransaction()
        if (homeBottomFragment == null) {
            homeBottomFragment = NewHomeBottomListFragment(
                { videoInfoData, rowPosition, rowItemPosition, totalRows ->
                    bottomRowPos = rowPosition
                    val movieTitle = requireView().findViewById<TextView>(R.id.name)
                    movieTitle.text = videoInfoData.title
                    val movieDescription =
                        requireView().findViewById<TextView>(R.id.description)
                    movieDescription.text = videoInfoData.description
                    val imageUrl = videoInfoData.image
                    callback?.backGroundImageFromBottomList(imageUrl)
                    selectedItemImageURL = imageUrl

                    val programCountView =
                        requireView().findViewById<TextView>(R.id.categoryProgramCount)
                    programCountView.text = "${rowItemPosition + 1} of ${totalRows}"
                    // Any trailer that is playing stops and the pending start is cancelled, so
                    // only the newest focused item can start one.
                    callback?.StopTrailerPlayback()
                    cTimer?.cancel()
                    if (bottomDataFilled == false && !videoInfoData.trailerUrl.isNullOrEmpty()) {
                        lastFocusedTrailerUrl = videoInfoData.trailerUrl
                        callback?.SetTrailerPlabackInfo(videoInfoData.trailerUrl)

                        // onTick is empty, so the timer works as a five-second delay. The trailer
                        // starts only if focus stays on this item that long.
                        cTimer = object : CountDownTimer(5000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {}
                            override fun onFinish() {
                                callback?.StartTrailerPlayback()
                            }
                        }.start()
                    } else {
                        bottomDataFilled = false
                    }
                },
                { dataLoading ->
                    if (dataLoading) {
                        requireView().findViewById<ProgressBar?>(R.id.bottom_progressbar)?.setVisibility(
                            View.VISIBLE
                        )
                    } else {
                        requireView().findViewById<ProgressBar?>(R.id.bottom_progressbar)
                            ?.setVisibility(View.GONE)
                        // A load that finishes while the list is not focused marks the next focus
                        // callback as data-driven rather than a user move.
                        if (!requireView().findViewById<LinearLayout>(R.id.dataContainer)
                                .hasFocus()
                        ) {
                            bottomDataFilled = true
                        }
                    }
                },
                { dataFeaturedObject, buttonPosition, rowPos, position ->
                    if (dataFeaturedObject.type.equals("series")) {
                        NewSeriesDetailActivity.launchActivityOnResult(
                            requireActivity(),
                            dataFeaturedObject
                        )
                    } else if (dataFeaturedObject.type.equals("movies")) {
                        NewCollectionDetailActivity.launchActivityOnResult(
                            requireActivity(),
                            dataFeaturedObject
                        )
                    } else {

                        NewMovieDetailActivity.launchActivityOnResult(
                            requireActivity(),
                            dataFeaturedObject,
                            0,
                            null
                        )
                    }
                },
                { categoryData, pos, rowPos, total ->
                    NewViewMoreActivity.launchActivityOnResult(
                        requireActivity(),
                        categoryData
                    )
                },
                { willAdd, pos, rowPos, total ->
                    bottomRowPos = pos
                    val programCountView =
                        requireView().findViewById<TextView>(R.id.categoryProgramCount)
                    programCountView.text = "${rowPos + 1} of ${total}"
                }
            )
        }
        fragmentTransaction?.add(com.seldara.cosmicconspiracy.R.id.dataContainer, homeBottomFragment!!)
        fragmentTransaction?.commit()
        // A newly attached list must not inherit a trailer that was playing.
        callback?.StopTrailerPlayback()
    }

    /**
     * Returns true when the key was handled here, so the caller should not act on it; false leaves
     * it to the host.
     */
    fun onKeyDown(
        keyCode: Int,
        homeTab: Button,
        myListTab: Button,
        searchTab: Button,
        accountTab: Button
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DPAD down from any top tab goes to the carousel if it has rows, otherwise straight
            // into the list.
            if (homeTab.hasFocus() || myListTab.hasFocus() || searchTab.hasFocus() || accountTab.hasFocus()) {
                if (featureProgramListCombine.size > 0) {
                    isFeatureFocused = true
                    // The 100 ms delays let the tab's own key handling finish before focus is
                    // moved.
                    Handler().postDelayed({
                        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                            .requestFocus()
                    }, 100)

                } else {
                    // has no feature programslist. So go the body directly
                    Handler().postDelayed({
                        val layout =
                            requireView().findViewById<LinearLayout>(R.id.dataContainer)
                        if (layout != null) {
                            layout.requestFocus()
                        }
                        homeBottomFragment?.requestFocusFirstItem()
                        callback?.StopTrailerPlayback()
                        // Entering the list replays the last focused item's trailer after five
                        // seconds; if no item has had a trailer yet, nothing is scheduled.
                        if (!lastFocusedTrailerUrl.isNullOrEmpty()) {
                            callback?.SetTrailerPlabackInfo(lastFocusedTrailerUrl)

                            cTimer = object : CountDownTimer(5000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {}
                                override fun onFinish() {
                                    callback?.StartTrailerPlayback()
                                }
                            }.start()
                        }
                    }, 100)
                }
                return true
            } else {
                val btnMoreDetail =
                    requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                        ?.findViewById<LinearLayout>(R.id.btnMoreDetail)
                // DPAD down from the pager or its detail button hides the carousel with a
                // slide-down and moves into the list. The isFeatureFocused check keeps this from
                // running while the list already has focus.
                if (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView) != null
                    && (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                        .hasFocus() || (btnMoreDetail != null && btnMoreDetail.hasFocus())) && isFeatureFocused
                ) {
                    // moved from feature list to row list using DPAD down key. So update the row layout visibility now
                    Handler().postDelayed({
                        bottomListAnimation()
                        val layout =
                            requireView().findViewById<LinearLayout>(R.id.dataContainer)
                        if (layout != null) {
                            layout.requestFocus()
                        }
                        homeBottomFragment?.requestFocusFirstItem()
                        callback?.StopTrailerPlayback()
                        if (!lastFocusedTrailerUrl.isNullOrEmpty()) {
                            callback?.SetTrailerPlabackInfo(lastFocusedTrailerUrl)
                            cTimer = object : CountDownTimer(5000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {}
                                override fun onFinish() {
                                    callback?.StartTrailerPlayback()
                                }
                            }.start()
                        }
                    }, 100)
                    return true
                }
            }
        }

        //Moving up from the first row shows the feature list again
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !isFeatureFocused) {
            if (featureProgramListCombine.size > 0) {
                if (bottomRowPos == 0) {
                    isFeatureFocused = true
                    callback?.bottomBackgroundImageVisibility(false)
                    // Restores the background for the page the carousel was on before it was
                    // hidden, not for page 0.
                    val featuredRow: RowData = featureProgramListCombine[selectedProgramPosition]
                    callback?.backGroundImageChange(featuredRow, selectedProgramPosition)
                    requireView().findViewById<ConstraintLayout>(R.id.listingDetailView).setVisibility(
                        View.GONE
                    )
                    requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                        .startAutoScroll()
                    requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<ConstraintLayout>(R.id.featureView)
                        .startAnimation(trailerSlideUp)
                    requireView().findViewById<ConstraintLayout>(R.id.featureView)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<ConstraintLayout>(R.id.featureView)
                        .startAnimation(trailerSlideUp)
                    isFeatureFocused = true
                    Handler().postDelayed({
                        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                            .requestFocus()
                    }, 100)
                    // Leaving the list cancels a pending trailer and stops any trailer that is
                    // playing.
                    cTimer?.cancel()
                    callback?.StopTrailerPlayback()
                    return true
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            val btnMoreDetail =
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    ?.findViewById<LinearLayout>(R.id.btnMoreDetail)
            // Left and right page the carousel only while it or its detail button has focus;
            // otherwise the list handles them.
            if (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView) != null
                && (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .hasFocus() || (btnMoreDetail != null && btnMoreDetail.hasFocus())) && isFeatureFocused
            ) {
                // Left wraps around: with 5 rows, position 0 goes to 4 and position 3 goes to 2.
                if (selectedProgramPosition == 0) {
                    selectedProgramPosition = featureProgramListCombine.size - 1
                } else {
                    selectedProgramPosition -= 1
                }
                // The field is assigned before setCurrentItem, so onPageSelected then sets the
                // same value and the observer does not run twice.
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .setCurrentItem(selectedProgramPosition)
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            val btnMoreDetail =
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    ?.findViewById<LinearLayout>(R.id.btnMoreDetail)
            if (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView) != null
                && (requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .hasFocus() || (btnMoreDetail != null && btnMoreDetail.hasFocus())) && isFeatureFocused
            ) {
                // Right wraps around: with 5 rows, position 4 goes to 0 and position 1 goes to 2.
                if (selectedProgramPosition != featureProgramListCombine.size - 1) {
                    selectedProgramPosition = selectedProgramPosition + 1
                } else {
                    selectedProgramPosition = 0
                }
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .setCurrentItem(selectedProgramPosition)
                return true
            }
        }

        /*Handle Back Button*/
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from the first row restores the carousel and moves focus to the home tab, when
            // there is a carousel, as on the DPAD up path.
            if (featureProgramListCombine.size > 0 && requireView().findViewById<LinearLayout>(R.id.dataContainer).hasFocus() && bottomRowPos == 0) {
                // back from the first row shows the feature list again and focuses the home tab
                callback?.bottomBackgroundImageVisibility(false)
                val featuredRow: RowData = featureProgramListCombine[selectedProgramPosition]
                callback?.backGroundImageChange(featuredRow, selectedProgramPosition)
                requireView().findViewById<ConstraintLayout>(R.id.listingDetailView).setVisibility(
                    View.GONE
                )
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .startAutoScroll()
                requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ConstraintLayout>(R.id.featureView)
                    .startAnimation(trailerSlideUp)
                requireView().findViewById<ConstraintLayout>(R.id.featureView)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ConstraintLayout>(R.id.featureView)
                    .startAnimation(trailerSlideUp)
                isFeatureFocused = true
                homeTab.requestFocus()
                cTimer?.cancel()
                callback?.StopTrailerPlayback()
                return true
            } else if (requireView().findViewById<LinearLayout>(R.id.dataContainer)
                    .hasFocus() && bottomRowPos > 0
            ) {
                homeBottomFragment?.setFocusToRowPos(0, 0)
                Handler().postDelayed({
                    requireView().findViewById<LinearLayout>(R.id.dataContainer).requestFocus()
                }, 100)
                return true
            }
        }
        // Keys not handled here, including back from the carousel or tabs, go to the host.
        return false
    }

    /**
     * Shows only the list area with no animation and leaves auto-scroll unchanged. Apart from that
     * it does the same as bottomListAnimation.
     */
    private fun updateRowListPosition() {
        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
            .setVisibility(View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.featureView).setVisibility(View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.listingDetailView).setVisibility(
            View.VISIBLE
        )
        // Clearing isFeatureFocused enables the DPAD up path and disables carousel left, right and
        // down handling.
        isFeatureFocused = false
        callback?.bottomBackgroundImageVisibility(true)
        if (selectedItemImageURL != null) {
            callback?.backGroundImageFromBottomList(selectedItemImageURL)
        }

        // The 200 ms delay lets the visibility changes apply before focus moves into the list.
        Handler().postDelayed({
            requireView().findViewById<LinearLayout>(R.id.dataContainer).requestFocus()
            homeBottomFragment?.requestFocusFirstItem()
        }, 200)
    }

    /**
     * Stops auto-scroll so pages do not change while hidden, and plays the slide-down on both the
     * pager and the feature view before hiding them. It then switches the background to the last
     * focused list item.
     */
    private fun bottomListAnimation() {
        requireView().findViewById<ConstraintLayout>(R.id.listingDetailView).setVisibility(
            View.VISIBLE
        )
        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
            .stopAutoScroll()
        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
            .startAnimation(trailerSlideDown)
        requireView().findViewById<ConstraintLayout>(R.id.featureView)
            .startAnimation(trailerSlideDown)
        requireView().findViewById<AutoScrollViewPager>(R.id.featuresViewPagerView)
            .setVisibility(View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.featureView).setVisibility(View.GONE)
        isFeatureFocused = false
        callback?.bottomBackgroundImageVisibility(true)
        if (selectedItemImageURL != null) {
            callback?.backGroundImageFromBottomList(selectedItemImageURL)
        }

        Handler().postDelayed({
            requireView().findViewById<LinearLayout>(R.id.dataContainer).requestFocus()
            homeBottomFragment?.requestFocusFirstItem()
        }, 200)
    }

    /**
     * Rebuilds the dot row from scratch, one dot per carousel row, with the focused drawable at
     * selectedProgramPosition. With 4 rows and position 1 this gives unfocused, focused,
     * unfocused, unfocused.
     */
    fun setUpsDots() {
        requireView().findViewById<LinearLayout>(R.id.dotIndicatorView).removeAllViews()
        for (i in featureProgramListCombine.indices) {
            val dotView = ImageView(requireContext())
            if (this.selectedProgramPosition == i) {
                // Size and margin come from integer resources and are used as pixel values by
                // LayoutParams; both branches use the same sizes and differ only in the drawable.
                val height = resources.getInteger(R.integer.dot_indicator_height)
                val width = resources.getInteger(R.integer.dot_indicator_width)
                val params =
                    LinearLayout.LayoutParams(width, height)
                params.marginStart = resources.getInteger(R.integer.dot_indicator_margin)
                params.gravity = Gravity.CENTER_VERTICAL
                dotView.setImageResource(R.drawable.dot_focused)
                dotView.layoutParams = params
            } else {
                val height = resources.getInteger(R.integer.dot_indicator_height)
                val width = resources.getInteger(R.integer.dot_indicator_width)
                val params =
                    LinearLayout.LayoutParams(width, height)
                params.marginStart = resources.getInteger(R.integer.dot_indicator_margin)
                params.gravity = Gravity.CENTER_VERTICAL
                dotView.setImageResource(R.drawable.dot_unfocused)
                dotView.layoutParams = params
            }
            requireView().findViewById<LinearLayout>(R.id.dotIndicatorView).addView(dotView)
        }
        requireView().findViewById<LinearLayout>(R.id.dotIndicatorView).visibility = View.VISIBLE
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Runs for both auto-scroll and key-driven page changes. It keeps the selection and the dots
     * in step with the pager and shows the page's background.
     */
    override fun onPageSelected(position: Int) {
        this.selectedProgramPosition = position
        callback?.bottomBackgroundImageVisibility(false)
        val featuredRow: RowData = featureProgramListCombine[position]
        callback?.backGroundImageChange(featuredRow, position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    //Forwards favorite and progress updates to the home bottom list
    override fun refreshFavStatus(videoID: String) {
        homeBottomFragment?.refreshFavStatus(videoID)
    }
    override fun refreshDurationStatus(videoID: String, videoDuration: Long) {
        homeBottomFragment?.setVideoDuration(videoID, videoDuration)
    }

    override fun refreshAllFavStatus(allVideoIds: List<RowData>) {
        homeBottomFragment?.refreshWholeFavDatas(allVideoIds)
    }
    /**
     * Also redraws the carousel pages, because they show progress too.
     */
    override fun refreshAllProgressStatus()
    {
        homeBottomFragment?.refreshWholeProgressStatus()
        newFeatureAdapter?.notifyDataSetChanged()
    }

    /**
     * Stops ads, trailer, timer and carousel before the fragment pauses, so nothing keeps playing
     * or scrolling in the background.
     */
    override fun onPause() {
        vastManager?.pause()
        callback?.StopTrailerPlayback()
        cTimer?.cancel()
        requireView().findViewById<AutoScrollViewPager?>(R.id.featuresViewPagerView)?.stopAutoScroll()
        super.onPause()
    }
    /**
     * When every ad switch is on, fetches the manager for the ad view, registers this fragment for
     * SDK events, initialises it with the configured publisher and channel, and starts the play
     * cycle. Otherwise it pauses any manager from an earlier resume; super.onResume runs once on
     * every path.
     */
    override fun onResume() {
        if(AppUtils().checkVfrFunctionShouldInitForInsidePages(requireContext())) {
            if (Global.configInfoData != null && Global.configInfoData!!.enableVFRSDK) {
                if (Global.configInfoData != null && Global.configInfoData!!.enableVFRSDKOnInsidePages) {
                    vastManager =
                        VastManager.getInstance(
                            requireView().findViewById(R.id.sdkMonView),
                            requireContext().applicationContext
                        );
                    vastManager?.registerListener(this);
                    vastManager?.init(
                        Global.configInfoData?.vfrPublisher,
                        Global.configInfoData?.vfrChannel
                    );
                    vastManager?.initPlayCycle();
                    super.onResume()
                } else {
                    vastManager?.pause();
                    super.onResume()
                }
            } else {
                vastManager?.pause();
                super.onResume()
            }
        } else {
            vastManager?.pause();
            super.onResume()
        }
    }
    /**
     * Uses the nullable view, so it does nothing when the fragment has no view, whereas
     * requireView would throw.
     */
    fun stopCarousel()
    {
        view?.findViewById<AutoScrollViewPager?>(R.id.featuresViewPagerView)?.stopAutoScroll()
    }

    fun startCarousel()
    {
        view?.findViewById<AutoScrollViewPager?>(R.id.featuresViewPagerView)?.startAutoScroll()
    }
}
