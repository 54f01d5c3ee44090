/*
 * Runs the tabbed main screen, where each of four tab buttons loads a fresh fragment into its own
 * container and a shared feature image and trailer area is driven through the
 * HomeFragment.Callback methods. The selected tab, read from each button's isSelected flag and
 * from currentTab, decides which fragment receives remote keys, favourite, duration and progress
 * refreshes from returned activity results, and progress updates from the view model. onClick must
 * mark a tab selected before it calls changeCurrentFragment, because that method reads the flag.
 * The app-close analytics call and purchase validation run through RxJava, deliver results on the
 * main thread and are held in disposables until onDestroy.
 */
package com.tv.playnowmedia.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amazon.device.iap.model.PurchaseResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.seldara.wwiitv.channel.utils.toast
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppBrightPreferences
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.viewmodels.ProgressViewModel
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.analytics.request.AppStartRequest
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.playlists.PlayListDetail
import com.tv.playnowmedia.network.models.purchases.PurchaseValidationData
import com.tv.playnowmedia.network.models.purchases.PurchaseValidationResponse
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonIap
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonReceiptMainData
import com.tv.playnowmedia.network.models.titles.TitleDetail
import com.tv.playnowmedia.ui.account.AccountFragment
import com.tv.playnowmedia.ui.home.HomeFragment
import com.tv.playnowmedia.ui.mylist.MyListFragment
import com.tv.playnowmedia.ui.search.SearchFragment
import com.tv.playnowmedia.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

import retrofit2.Response

class MainActivity : FragmentActivity(), HomeFragment.Callback{

    /**
     * Cleared in onDestroy together with disposables; no code in this class adds a subscription to
     * it.
     */
    private val disposablesTimer = CompositeDisposable()
    /**
     * Holds the app-close analytics and purchase validation subscriptions, so their main-thread
     * callbacks can be disposed when the activity is destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until onCreate fetches it. Every later use goes through ?. so a call made before then
     * does nothing.
     */
    private var progressViewModel: ProgressViewModel? = null

    /**
     * clear() disposes the pending subscriptions so their callbacks, which touch views and
     * preferences through this activity, stop running. The containers themselves stay usable.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposablesTimer.clear()
        disposables.clear()
    }

    /**
     * Shared by all four tab buttons. Both focus states set black text, and the as? cast makes the
     * listener do nothing for a view that is not a Button.
     */
    private val onFocus = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            if (v is Button) v.setTextColor(Color.BLACK)
            else (v as? Button)?.setTextColor(Color.BLACK)
        } else {
            if (v is Button) v.setTextColor(Color.BLACK)
            else (v as? Button)?.setTextColor(Color.BLACK)
        }
    }

    /**
     * The last tab view passed to onClick. It starts null, so the first click in onCreate always
     * gets past the repeat check. It also picks the fragment for the force* refreshes and the view
     * that setFocusToLastTab focuses.
     */
    var currentTab: View? = null
    private val onClick = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicking the tab that is already current returns here, so its fragment is not
            // rebuilt and its state is not lost.
            if (currentTab?.id == v?.id) {
                return
            }
            // Every tab is deselected first because changeCurrentFragment takes the first selected
            // tab in the order home, my list, search, account. A tab left selected from before
            // would win over the one just clicked.
            findViewById<Button>(R.id.homeTab).isSelected = false
            findViewById<Button>(R.id.homeTab).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.myListTab).isSelected = false
            findViewById<Button>(R.id.myListTab).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.searchTab).isSelected = false
            findViewById<Button>(R.id.searchTab).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.accountTab).isSelected = false
            findViewById<Button>(R.id.accountTab).setTextColor(Color.BLACK)
            // Recorded before the fragment switch so that the force* methods and setFocusToLastTab
            // already see the new tab.
            currentTab = v
            when (v?.id) {
                // Home is the only tab that keeps featureImageBgView visible, since
                // backGroundImageChange and the trailer methods draw into that area.
                com.seldara.cosmicconspiracy.R.id.homeTab -> {
                    if (v is Button) v.setTextColor(Color.BLACK)
                    else (v as? Button)?.setTextColor(Color.BLACK)
                    // The flag must be set before changeCurrentFragment, which decides what to
                    // show from isSelected alone.
                    v.isSelected = true
                    changeCurrentFragment()
                    findViewById<ConstraintLayout>(R.id.featureImageBgView).visibility =
                        View.VISIBLE
                }

                // These three tabs share one path. They hide the feature area and then build their
                // own fragment the same way.
                com.seldara.cosmicconspiracy.R.id.myListTab,
                com.seldara.cosmicconspiracy.R.id.searchTab,
                com.seldara.cosmicconspiracy.R.id.accountTab -> {
                    findViewById<ConstraintLayout>(R.id.featureImageBgView).visibility =
                        View.GONE
                    v.isSelected = true
                    changeCurrentFragment()
                    if (v is Button) v.setTextColor(Color.BLACK)
                    else (v as? Button)?.setTextColor(Color.BLACK)
                }
            }
        }
    }

    /**
     * The order matters. The layout must exist before findViewById, the view model must exist
     * before observeDefaultEvents, and the listeners must be attached before performClick.
     * Otherwise that click would not reach onClick and no fragment would load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        progressViewModel = ViewModelProvider(this)[ProgressViewModel::class.java]
        observeDefaultEvents()

        // The terms flag is set to accepted on every launch of this screen, whatever it held
        // before.
        AppPreferences.from(this)?.setHasTermsAccepted(true)
        // Non-production builds show the Global.appType label. Production builds leave its space
        // in the layout (INVISIBLE) but hide the text.
        if (Global.isProductionRelease.not()){
            findViewById<TextView>(R.id.appTypeText).setText(Global.appType)
            findViewById<TextView>(R.id.appTypeText).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.appTypeText).visibility = View.INVISIBLE
        }

        // Each tab gets the same focus and click listeners, so all selection logic runs through
        // onClick.
        findViewById<Button>(R.id.homeTab).onFocusChangeListener = onFocus
        findViewById<Button>(R.id.homeTab).setOnClickListener(onClick)

        findViewById<Button>(R.id.myListTab).onFocusChangeListener = onFocus
        findViewById<Button>(R.id.myListTab).setOnClickListener(onClick)

        findViewById<Button>(R.id.searchTab).onFocusChangeListener = onFocus
        findViewById<Button>(R.id.searchTab).setOnClickListener(onClick)

        findViewById<Button>(R.id.accountTab).onFocusChangeListener = onFocus
        findViewById<Button>(R.id.accountTab).setOnClickListener(onClick)

        // isDirectOpenAccountPage is a companion flag set by openAccountPageActivity. Clearing it
        // after one use means a later launch or recreation opens Home again.
        if (isDirectOpenAccountPage) {
            // performClick runs onClick synchronously, which selects the tab and loads its
            // fragment. requestFocus then puts the remote's focus on that tab.
            findViewById<Button>(R.id.accountTab).performClick()
            findViewById<Button>(R.id.accountTab).requestFocus()
            isDirectOpenAccountPage = false
        } else {
            findViewById<Button>(R.id.homeTab).performClick()
            findViewById<Button>(R.id.homeTab).requestFocus()
        }
    }

    /**
     * These are replaced by a new instance each time their tab is chosen. The other references
     * keep their last instance, which is why onKeyDown and the force* methods check the selected
     * or current tab before calling into them.
     */
    var homeFragment: HomeFragment? = null
    var myListFragment: MyListFragment? = null
    var searchFragment: SearchFragment? = null
    var accountFragment: AccountFragment? = null

    /**
     * On each emission the full progress list is stored in Global.allVideosWithProgress. Then, 200
     * ms later, the current tab's fragment is asked to redraw its progress from that global. The
     * callback is bound to this activity's lifecycle through observe(this, …).
     */
    private fun observeDefaultEvents() {
        progressViewModel?.allVideoProgressData?.observe(this, Observer {
            Global.allVideosWithProgress = it
            // A new main-looper Handler is made for each emission, and the posted Runnable is
            // never removed. Two emissions within 200 ms therefore trigger two refreshes.
            android.os.Handler(Looper.getMainLooper()).postDelayed(
                Runnable {
                    this.forceGridProgressRefresh()
                },
                200
            )
        })
    }

    private var alertDialog: Dialog? = null
    /**
     * The key goes first to the fragment whose tab button is selected, along with all four tab
     * buttons. The argument order differs: home and my list receive home, myList, search, account,
     * while search and account receive myList, search, home, account. Any change here must keep
     * the order each fragment expects.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var canNavigateNextLevel = false
        if (findViewById<Button>(R.id.homeTab).isSelected) {
            // A missing fragment reference counts as not handled (false), which lets Back reach
            // the exit dialog.
            canNavigateNextLevel = homeFragment?.onKeyDown(
                keyCode,
                findViewById<Button>(R.id.homeTab),
                findViewById<Button>(R.id.myListTab),
                findViewById<Button>(R.id.searchTab),
                findViewById<Button>(R.id.accountTab)
            ) ?: false
        } else if (findViewById<Button?>(R.id.myListTab)?.isSelected == true) {
            canNavigateNextLevel = myListFragment?.onKeyDown(
                keyCode,
                findViewById<Button>(R.id.homeTab),
                findViewById<Button>(R.id.myListTab),
                findViewById<Button>(R.id.searchTab),
                findViewById<Button>(R.id.accountTab)
            ) ?: false
        } else if (findViewById<Button?>(R.id.searchTab)?.isSelected == true) {
            canNavigateNextLevel = searchFragment?.onKeyDown(
                keyCode,
                findViewById<Button>(R.id.myListTab),
                findViewById<Button>(R.id.searchTab),
                findViewById<Button>(R.id.homeTab),
                findViewById<Button>(R.id.accountTab)
            ) ?: false
        } else if (findViewById<Button?>(R.id.accountTab)?.isSelected == true) {
            canNavigateNextLevel = accountFragment?.onKeyDown(
                keyCode,
                findViewById<Button>(R.id.myListTab),
                findViewById<Button>(R.id.searchTab),
                findViewById<Button>(R.id.homeTab),
                findViewById<Button>(R.id.accountTab)
            ) ?: false
        }

        // True means the fragment consumed the key, for example by moving focus inside its grid.
        // In that case the exit dialog is skipped.
        if (canNavigateNextLevel) {
            return true
        }

        // Back asks before leaving and is consumed, so the activity does not finish under the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new dialog is built on every unhandled Back.
            showExitConfirmation()
            return true
        }

        // Any other unhandled key goes to the default FragmentActivity handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds a new fragment for the selected tab and replaces it into that tab's own container. It
     * shows only that container and hides the other three, then reloads the full-screen
     * background. Home starts the carousel, and every other tab stops the carousel of the last
     * home fragment. If no tab is selected, nothing changes.
     */
    private fun changeCurrentFragment() {

        if (findViewById<Button?>(R.id.homeTab)?.isSelected == true) {
            homeFragment = HomeFragment()
            val transaction = supportFragmentManager.beginTransaction()
            // Reordering is allowed on each transaction. The ?.let skips the commit if the
            // container is missing from the layout.
            transaction.setReorderingAllowed(true)
            findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.let {
                transaction.replace(it.id, homeFragment as Fragment).commit()
            }
            homeFragment?.startCarousel()
            findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerMyList)?.visibility = View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerSearch)?.visibility = View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.visibility = View.GONE
            // Glide decodes the background at 960x540 instead of its full size. The AUTOMATIC disk
            // cache lets repeat tab switches reuse the cached result.
            val options =
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(960, 540)
            Glide.with(this)
                .load(R.drawable.background)
                .apply(options)
                .into(findViewById<ImageView>(R.id.mainBackgroundImage))
        } else if (findViewById<Button?>(R.id.myListTab)?.isSelected == true) {
            myListFragment = MyListFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            findViewById<ConstraintLayout?>(R.id.fragmentContainerMyList)?.let {
                transaction.replace(it.id, myListFragment as Fragment).commit()
            }
            // Every non-home tab stops the carousel of the last home fragment, which stays
            // referenced in homeFragment after its container is hidden.
            homeFragment?.stopCarousel()
            findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerMyList)?.visibility =
                View.VISIBLE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerSearch)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.visibility =
                View.GONE
            val options =
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(960, 540)
            Glide.with(this)
                .load(R.drawable.background)
                .apply(options)
                .into(findViewById<ImageView>(R.id.mainBackgroundImage))
        } else if (findViewById<Button?>(R.id.searchTab)?.isSelected == true) {
            searchFragment = SearchFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            findViewById<ConstraintLayout?>(R.id.fragmentContainerSearch)?.let {
                transaction.replace(it.id, searchFragment as Fragment).commit()
            }
            homeFragment?.stopCarousel()
            findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerMyList)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerSearch)?.visibility =
                View.VISIBLE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.visibility =
                View.GONE
            val options =
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(960, 540)
            Glide.with(this)
                .load(R.drawable.background)
                .apply(options)
                .into(findViewById<ImageView>(R.id.mainBackgroundImage))
        } else if (findViewById<Button?>(R.id.accountTab)?.isSelected == true) {
            // The constructor lambda handles the account screen's report. When the bright SDK is
            // turned off, the preference is stored as the string "false" and the open count is
            // reset to 0. A report of true changes nothing here.
            accountFragment = AccountFragment() { appBrightEnabled ->
                if (!appBrightEnabled) {
                    AppBrightPreferences.from(this)?.setBrightSdkEnabled("false")
                    AppBrightPreferences.from(this)?.setAppOpenCount(0)
                }
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.let {
                transaction.replace(it.id, accountFragment as Fragment).commit()
            }
            homeFragment?.stopCarousel()
            findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerMyList)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerSearch)?.visibility =
                View.GONE
            findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.visibility =
                View.VISIBLE
            val options =
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(960, 540)
            // The account tab is the only one that uses landing_background. The other three tabs
            // load background.
            Glide.with(this)
                .load(R.drawable.landing_background)
                .apply(options)
                .into(findViewById<ImageView>(R.id.mainBackgroundImage))
        }

    }

    /**
     * Returns whatever fragment the manager has in fragmentContainer, the home container. It
     * returns null if that view is missing or the container is empty.
     */
    private fun getCurrentFragment(): Fragment? {
        return findViewById<ConstraintLayout?>(R.id.fragmentContainer)?.id?.let {
            supportFragmentManager.findFragmentById(it)
        }
    }

    /**
     * Same lookup as getCurrentFragment, but for fragmentContainerAccount.
     */
    private fun getCurrentFragmentForAccount(): Fragment? {
        return findViewById<ConstraintLayout?>(R.id.fragmentContainerAccount)?.id?.let {
            supportFragmentManager.findFragmentById(it)
        }
    }

    /**
     * Reuses the custom_alert_dialog layout as a full-screen, untitled exit prompt with its
     * loggedinMessage hidden. Both buttons swap their background drawable and text colour on
     * focus. Positive sends the close and exit analytics and then ends the process. Negative only
     * dismisses. setCancelable(true) lets Back close the dialog without exiting.
     */
    private fun showExitConfirmation() {
        alertDialog = Dialog(this)
        alertDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = layoutInflater
        val dialogView: View =
            inflater.inflate(R.layout.custom_alert_dialog, null)

        alertDialog?.setContentView(dialogView)
        alertDialog?.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // Only the RGB channels of startColor are kept. The alpha is replaced by 150 of 255, so
        // the window behind the dialog is dimmed to about 59 % opacity.
        val startColor: Int = Color.parseColor("#DD000000")
        val alpha = 150
        val red = Color.red(startColor)
        val green = Color.green(startColor)
        val blue = Color.blue(startColor)
        val endColor = Color.argb(alpha, red, green, blue)

        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(endColor))
        dialogView.findViewById<TextView?>(R.id.loggedinMessage)?.visibility = View.GONE
        dialogView.findViewById<TextView?>(R.id.dialog_msg)
            ?.setText(getString(R.string.exit_dialog_msg))
        dialogView.findViewById<TextView?>(R.id.btn_positive)
            ?.setText(getString(R.string.exit_dialog_positive_text))
        dialogView.findViewById<TextView?>(R.id.btn_negative)
            ?.setText(getString(R.string.exit_dialog_negative_text))
        // The starting styles are positive unfocused (white text) and negative focused. They stay
        // that way until a focus change fires one of the listeners below.
        dialogView.findViewById<TextView?>(R.id.btn_positive)
            ?.background =
            resources.getDrawable(
                R.drawable.selection_btn_unfocused
            )
        dialogView.findViewById<TextView>(R.id.btn_positive)
            .setTextColor(
                resources.getColor(
                    R.color.white
                )
            )
        dialogView.findViewById<TextView?>(R.id.btn_negative)
            ?.background =
            resources.getDrawable(
                R.drawable.selection_btn_focused
            )
        // The view passed in is the button itself. View.findViewById matches a view's own id
        // first, so these lookups return that same button.
        dialogView.findViewById<TextView?>(R.id.btn_positive)
            ?.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.findViewById<TextView?>(R.id.btn_positive)
                        ?.background =
                        resources.getDrawable(
                            R.drawable.selection_btn_focused
                        )
                    view.findViewById<TextView>(R.id.btn_positive)
                        .setTextColor(
                            resources.getColor(
                                R.color.black
                            )
                        )
                } else {
                    view.findViewById<TextView?>(R.id.btn_positive)
                        ?.background =
                        resources.getDrawable(
                            R.drawable.selection_btn_unfocused
                        )
                    view.findViewById<TextView>(R.id.btn_positive)
                        .setTextColor(
                            resources.getColor(
                                R.color.white
                            )
                        )
                }
            }
        dialogView.findViewById<TextView?>(R.id.btn_negative)
            ?.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.findViewById<TextView?>(R.id.btn_negative)
                        ?.background =
                        resources.getDrawable(
                            R.drawable.selection_btn_focused
                        )
                    view.findViewById<TextView>(R.id.btn_negative)
                        .setTextColor(
                            resources.getColor(
                                R.color.black
                            )
                        )
                } else {
                    view.findViewById<TextView?>(R.id.btn_negative)
                        ?.background =
                        resources.getDrawable(
                            R.drawable.selection_btn_unfocused
                        )
                    view.findViewById<TextView>(R.id.btn_negative)
                        .setTextColor(
                            resources.getColor(
                                R.color.white
                            )
                        )
                }
            }
        // The close event is queued first, then the exit event, then the process is ended.
        dialogView.findViewById<TextView?>(R.id.btn_positive)?.setOnClickListener {
            this.callAppCloseEvent()

            // ANDROID_ID is read from secure settings and sent as the device identifier of the
            // exit event.
            val androidId: String =
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
            val appName = getString(R.string.app_name)
            // The event name, locale and last argument are fixed literals, not read from the
            // device or the build.
            Utils.setExitAppEvents(
                "exit_app",
                androidId,
                appName,
                Build.BRAND.toString(),
                "en_us",
                "1.6.0"
            )

            alertDialog?.dismiss()
            // finishAffinity finishes this activity and the ones below it in the task that share
            // its affinity. System.exit(0) then terminates the whole process.
            finishAffinity()
            System.exit(0)
        }
        // Negative only dismisses. The dialog object stays in alertDialog until the next Back
        // replaces it.
        dialogView.findViewById<TextView?>(R.id.btn_negative)?.setOnClickListener {
            alertDialog?.dismiss()
        }
        alertDialog?.setCancelable(true)
        alertDialog?.show()
    }

    /**
     * Returns without a call when the config has no analytics endpoint. The request URL is that
     * endpoint with "analytics/app" appended directly, so the configured value must already end
     * with a separator. Both subscribe handlers are empty, so the result and any error are
     * ignored.
     */
    private fun callAppCloseEvent(){
        if (Global.configInfoData?.getAnalyticsEndpoint().isNullOrEmpty()) return
        Log.e("AppStartRequest: = ","api call app_closed started Url = "+ Global.configInfoData?.getAnalyticsEndpoint() + "analytics/app")
        // Spaces are removed and the value upper-cased, so " ab c" becomes "ABC" before it is
        // sent.
        val endpoint = Utils.endPoint.replace(" ", "").uppercase()
        val deviceId = Utils.getDeviceId(this)
        // Uses Global.xAuthKey by default and switches to the config's analytics API key only when
        // that key is non-empty.
        var xAuthKey = Global.xAuthKey
        if (Global.configInfoData?.getAnalyticsAPIKey().isNullOrEmpty().not()){
            xAuthKey = Global.configInfoData?.getAnalyticsAPIKey().toString()
        }

        // Only the event name is set on the request body. The session id, device id and keys
        // travel as separate call arguments.
        val appStartRequest = AppStartRequest(
            event = "app_closed"
        )

        val disposable =
            APIClient.api
                .appCloseApiCall(
                    "${Global.configInfoData?.getAnalyticsEndpoint()}analytics/app",
                    Global.appSessionID.toString(),
                    endpoint,
                    deviceId,
                    "COSMIC",
                    xAuthKey,
                    appStartRequest,
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler())
                .subscribe(
                    { },
                    { }
                )
        // Tracked in disposables so that onDestroy disposes it.
        disposable.addTo(disposables)
    }

    /**
     * Fades v out, and only when the fade-out ends loads bannerImage at 1280x720 and fades back
     * in. The old image therefore stays on screen for the whole fade-out.
     */
    private fun ImageViewAnimatedChange(c: Context, v: ImageView, bannerImage: String?) {
        val fadeOut = AnimationUtils.loadAnimation(c, android.R.anim.fade_out)
        val fadeIn = AnimationUtils.loadAnimation(c, android.R.anim.fade_in)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(1280, 720)
                Glide.with(c).load(bannerImage).apply(options).into(v)
                v.startAnimation(fadeIn)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        v.startAnimation(fadeOut)
    }

    /**
     * Always shows the feature area, then picks the image by the runtime type of SelectedMovie.
     * TitleDetail uses its "16x9" poster entry, PlayListDetail uses imageUrl and RowData uses
     * image. Any other type, or null, leaves imageUrl null, and null is passed to Glide unchanged.
     */
    override fun backGroundImageChange(SelectedMovie: Any?, position: Int) {
        var imageUrl: String? = null
        findViewById<ConstraintLayout>(R.id.featureImageBgView).visibility = View.VISIBLE
        if (SelectedMovie is TitleDetail) {
            imageUrl = SelectedMovie.posterUrls?.get("16x9")
        } else if (SelectedMovie is PlayListDetail) {
            imageUrl = SelectedMovie.imageUrl
        } else if (SelectedMovie is RowData) {
            imageUrl = SelectedMovie.image
        }
        // Position 0 gets the animated fade through ImageViewAnimatedChange. Every other position
        // swaps the image at once.
        if (position != 0) {
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(1280, 720)
            Glide.with(this)
                .load(imageUrl)
                .apply(options)
                .into(findViewById<ImageView>(R.id.programFeatureImage))
        } else if (position == 0) {
            ImageViewAnimatedChange(
                this,
                findViewById(R.id.programFeatureImage),
                imageUrl
            )
        }
        // MULTIPLY with black turns each gradient pixel black and keeps its alpha, so the overlay
        // acts as a pure black fade over the feature image.
        findViewById<ImageView>(R.id.gradientImage).setColorFilter(
            Color.parseColor("#000000"),
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Loads a direct URL into the feature image at 1280x720 with no fade and no change of
     * feature-area visibility.
     */
    override fun backGroundImageFromBottomList(SelectedItemImageURL: String?) {
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .override(1280, 720)
        Glide.with(this)
            .load(SelectedItemImageURL)
            .apply(options)
            .into(findViewById<ImageView>(R.id.programFeatureImage))
    }

    /**
     * Resizes the feature image and the trailer view together so the trailer always covers the
     * image. Both sizes are 16:9: 1120x630 when the bottom content is visible, 1920x1080
     * otherwise. The gradient drawable is swapped to match.
     */
    override fun bottomBackgroundImageVisibility(isVisble: Boolean) {
        if (isVisble) {
            findViewById<ImageView>(R.id.gradientImage).setImageResource(R.drawable.home_gradient)
            findViewById<ImageView>(R.id.programFeatureImage).layoutParams.width = 1120
            findViewById<ImageView>(R.id.programFeatureImage).layoutParams.height = 630
            findViewById<VideoView>(R.id.mainTrailerPlayback).layoutParams.width = 1120
            findViewById<VideoView>(R.id.mainTrailerPlayback).layoutParams.height = 630
        } else {
            findViewById<ImageView>(R.id.gradientImage).setImageResource(R.drawable.black_gradient_small)
            findViewById<ImageView>(R.id.programFeatureImage).layoutParams.width = 1920
            findViewById<ImageView>(R.id.programFeatureImage).layoutParams.height = 1080
            findViewById<VideoView>(R.id.mainTrailerPlayback).layoutParams.width = 1920
            findViewById<VideoView>(R.id.mainTrailerPlayback).layoutParams.height = 1080
        }
        // layoutParams were changed in place, which does not relayout by itself, so both views
        // request a layout pass.
        findViewById<ImageView>(R.id.programFeatureImage).requestLayout()
        findViewById<VideoView>(R.id.mainTrailerPlayback).requestLayout()
    }

    /**
     * Calls StopTrailerPlayback first so that any playback in progress is stopped and suspended
     * before the view is shown and started again. The URI must already have been set through
     * SetTrailerPlabackInfo.
     */
    override fun StartTrailerPlayback() {
        StopTrailerPlayback()
        findViewById<VideoView>(R.id.mainTrailerPlayback).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.mainTrailerPlayback).start()
    }

    /**
     * Stops and suspends playback and hides the view. The URI stays set on the VideoView.
     */
    override fun StopTrailerPlayback() {
        findViewById<VideoView>(R.id.mainTrailerPlayback).stopPlayback()
        findViewById<VideoView>(R.id.mainTrailerPlayback).suspend()
        findViewById<VideoView>(R.id.mainTrailerPlayback).visibility = View.INVISIBLE
    }

    /**
     * Attaches the listeners, a hidden MediaController and the URI. setVideoURI begins preparing
     * the video, and the prepared listener then makes the view visible. Playback itself begins
     * only when StartTrailerPlayback calls start().
     */
    override fun SetTrailerPlabackInfo(trailerUrl: String?) {
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById<VideoView?>(R.id.mainTrailerPlayback))
        // On completion the trailer restarts through StartTrailerPlayback, so it loops until
        // something calls StopTrailerPlayback.
        findViewById<VideoView>(R.id.mainTrailerPlayback).setOnCompletionListener {
            this.StartTrailerPlayback()
        }
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog. The trailer is just hidden.
        findViewById<VideoView>(R.id.mainTrailerPlayback).setOnErrorListener { mp, what, extra ->
            this.StopTrailerPlayback()
            true
        }
        findViewById<VideoView>(R.id.mainTrailerPlayback).setOnPreparedListener { mp ->
            findViewById<VideoView>(R.id.mainTrailerPlayback).visibility = View.VISIBLE
        }
        // The controller is attached but invisible, so no playback controls appear over the
        // trailer.
        mediaController.visibility = View.INVISIBLE
        val uri: Uri = Uri.parse(trailerUrl)
        findViewById<VideoView>(R.id.mainTrailerPlayback).setMediaController(mediaController)
        findViewById<VideoView>(R.id.mainTrailerPlayback).setVideoURI(uri)
    }

    /**
     * Sends a single favourite change to the fragment of currentTab. The account tab has no
     * branch, so nothing happens while it is current.
     */
    private fun forceFavouriteRefresh(videoID: String) {
        if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.homeTab) {
            homeFragment?.refreshFavStatus(videoID)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.myListTab) {
            myListFragment?.refreshFavStatus(videoID)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.searchTab) {
            searchFragment?.refreshFavStatus(videoID)
        }
    }

    /**
     * Sends a new duration for one video to the current tab's fragment. Like the other force*
     * methods it skips the account tab.
     */
    private fun forceVideoDuration(videoID: String, videoDuration: Long) {
        if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.homeTab) {
            homeFragment?.refreshDurationStatus(videoID, videoDuration)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.myListTab) {
            myListFragment?.refreshDurationStatus(videoID, videoDuration)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.searchTab) {
            searchFragment?.refreshDurationStatus(videoID, videoDuration)
        }
    }

    /**
     * Sends the whole favourites list to the current tab's fragment so that every row can update
     * its state at once.
     */
    private fun forceFavouritesData(allFavs: List<RowData>) {
        if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.homeTab) {
            homeFragment?.refreshAllFavStatus(allFavs)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.myListTab) {
            myListFragment?.refreshAllFavStatus(allFavs)
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.searchTab) {
            searchFragment?.refreshAllFavStatus(allFavs)
        }
    }

    /**
     * Asks the current tab's fragment to redraw progress from the stored progress data. The
     * view-model observer and the purchase result both call this after a 200 ms delay.
     */
    private fun forceGridProgressRefresh() {
        if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.homeTab) {
            homeFragment?.refreshAllProgressStatus()
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.myListTab) {
            myListFragment?.refreshAllProgressStatus()
        } else if (currentTab?.id == com.seldara.cosmicconspiracy.R.id.searchTab) {
            searchFragment?.refreshAllProgressStatus()
        }
    }

    /**
     * Request code 222 results can carry any mix of a favourite change, a duration change, a
     * progress refresh and a purchase refresh; each is checked on its own. Request code 333
     * results carry only a favourites flag. Other codes and non-OK results only reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val videoFavStatus = data?.getBooleanExtra("isFavRefreshStatus", false)
                    val changedVideoID = data?.getStringExtra("ChangedVideoFavStatus")

                    // getLongExtra falls back to 0. The check below therefore skips the duration
                    // refresh both when the extra is missing and when it is not positive.
                    val changedVideoDuration = data?.getLongExtra("VideoDurationLabel", 0)
                    val changedDurationVideoID = data?.getStringExtra("VideoIDLabel")

                    val isVideoRefreshingForProgress = data?.getBooleanExtra("VideoProgressLabel",false) ?: false

                    val isVideoRefreshForTvod = data?.getBooleanExtra(
                        "isVideoTVODPurchase",
                        false
                    ) ?: false

                    // A favourite refresh needs the flag to be true and a changed id to be
                    // present. A missing Intent makes both values null, which skips it.
                    if (videoFavStatus == true && changedVideoID != null) {
                        forceFavouriteRefresh(changedVideoID)
                    }
                    if ((changedVideoDuration ?: 0) > 0 &&
                        !TextUtils.isEmpty(changedDurationVideoID)
                    ) {
                        forceVideoDuration(changedDurationVideoID ?: "", changedVideoDuration ?: 0)
                    }

                    //Force refresh for progress change
                    if (isVideoRefreshingForProgress==true){
                        // This only starts a new progress fetch. The grids are redrawn later by
                        // the allVideoProgressData observer in observeDefaultEvents once the data
                        // arrives.
                        progressViewModel?.getAllVideoProgress(AppUtils().getAppServerHeaders(this))
                    }

                    if (isVideoRefreshForTvod == true) {
                        // No data is refetched here. The grids are redrawn after 200 ms from
                        // whatever progress data is already in Global.
                        android.os.Handler(Looper.getMainLooper()).postDelayed(
                            Runnable {
                                this.forceGridProgressRefresh()
                            },
                            200
                        )
                    }
                }
            }

            333 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val videoFavStatus = data?.getBooleanExtra("isFavRefreshStatus", false)
                    if (videoFavStatus == true) {
                        // Uses the favourites list already held in Global.allFavoritedVideos. The
                        // result Intent carries no list of its own.
                        forceFavouritesData(Global.allFavoritedVideos)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Amazon IAP CODE -----------------------------------------------------

    fun callAmazonValidationApiCall(purchaseResponse: PurchaseResponse) {
        // Validates one purchase. The receipt id, user id and termSku go into a one-item request
        // typed "SVOD" with an empty first field. It is sent with the normalized endpoint, the
        // device id and the user token, which is empty when no preferences exist. Every outcome
        // resets Global.isPurchaseInProgress. Non-empty validated data replaces the stored
        // receipts. Empty data marks the subscription active and shows the success dialog.
        val receiptId = purchaseResponse.receipt.receiptId
        val userId = purchaseResponse.userData.userId
        val amazonIap = AmazonIap(
            receiptId, userId
        )
        val receipt = purchaseResponse.receipt.termSku
        val purchaseData = AmazonReceiptMainData(
            "",
            amazonIap,
            receipt,
            "SVOD"
        )
        val purchaseList = mutableListOf<AmazonReceiptMainData>()
        purchaseList.add(purchaseData)

        val amazonPurchase = AmazonPurchaseRequest(purchaseList)
        val endPoint = Utils.endPoint.replace(" ", "").uppercase()
        val deviceId = Utils.getDeviceId(this)
        // A missing preferences object gives an empty token. The request is still sent with it.
        val token = UserPreferences.from(this)?.token ?: ""
        val disposable = APIClient.getBaseApi
            .validateFirePurchase(
                endPoint = endPoint,
                deviceId = deviceId,
                appId = "COSMIC",
                userToken = token,
                amazonPurchase = amazonPurchase
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response: Response<PurchaseValidationResponse> ->
                if (response.isSuccessful) {
                    Global.isPurchaseInProgress = false
                    val validatedData = response.body()?.data
                    Log.e("VALIDATEFIREUPDAE", "ON Receipt Valdation " + validatedData)
                    // An empty or null data list goes to the else branch, which sets
                    // hasActiveSubscription to true and clears purchaseType.
                    if (!validatedData.isNullOrEmpty()) {
                        // deleteAllSVODDatabase runs once, before the loop. The loop then inserts
                        // one ReceiptData per validated entry, built from its iap receipt and user
                        // ids, sku and type.
                        DatabaseUtils.deleteAllSVODDatabase(this)
                        val validatedList = response.body()?.data
                        if (validatedList != null) {
                            for (validation: PurchaseValidationData in validatedList) {
                                val receiptData = ReceiptData(
                                    "",
                                    validation.iap.receiptId,
                                    validation.iap.userId,
                                    "",
                                    validation.sku,
                                    validation.type,
                                    "FIRETV"
                                )
                                DatabaseUtils.insertReceiptInDatabase(this, receiptData)
                            }
                        }
                        toast(resources.getString(R.string.validate_receipt_api_fail_message))
                        // This non-empty path ends like the failure paths: the same toast and a
                        // visible restoreButton.
                        findViewById<Button>(R.id.restoreButton).visible(true)
                    } else {
                        Global.purchaseType = ""
                        Global.hasActiveSubscription = true
                        Utils.showInformationDialog(this, getString(R.string.success_subscribe))
                    }
                } else {
                    // An HTTP failure response leaves stored receipts and subscription flags
                    // untouched. It only resets the in-progress flag and offers the restore
                    // button.
                    toast(resources.getString(R.string.validate_receipt_api_fail_message))
                    findViewById<Button>(R.id.restoreButton).visible(true)
                    Global.isPurchaseInProgress = false
                }
            }, { error ->
                Global.isPurchaseInProgress = false
                findViewById<Button>(R.id.restoreButton).visible(true)
                toast(resources.getString(R.string.validate_receipt_api_fail_message))
            })
        // Tracked so that onDestroy disposes it. After disposal, a late response no longer reaches
        // these callbacks.
        disposable.addTo(disposables)
    }

    /**
     * Refocuses the last clicked tab after 200 ms. If no tab has been clicked yet, currentTab is
     * null and nothing happens.
     */
    fun setFocusToLastTab() {
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            currentTab?.requestFocus()
        }, 200)
    }

    companion object {

        /**
         * Process-wide rather than per activity. It stays set from openAccountPageActivity until
         * the next MainActivity onCreate reads and clears it.
         */
        private var isDirectOpenAccountPage = false

        /**
         * Starts MainActivity with no extras and no options bundle, so it opens on Home unless the
         * account flag is already set.
         */
        fun launchActivity(activity: Activity) {
            ActivityCompat.startActivity(
                activity,
                Intent(activity, MainActivity::class.java),
                null
            )
        }

        /**
         * The also block runs while the Intent is built, so the flag is set before startActivity.
         * The Intent itself carries nothing about the account page.
         */
        fun openAccountPageActivity(activity: Activity) {
            ActivityCompat.startActivity(
                activity,
                Intent(activity, MainActivity::class.java).also {
                    isDirectOpenAccountPage = true
                },
                null
            )
        }

        /**
         * A static entry point that forwards to the instance method on the given activity.
         */
        fun callAmazonValidationApiCall(activity: MainActivity, purchaseResponse: PurchaseResponse) {
            activity.callAmazonValidationApiCall(purchaseResponse)
        }
    }
}
