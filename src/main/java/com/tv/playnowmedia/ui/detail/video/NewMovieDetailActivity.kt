/*
 * Shows the detail of one video and turns it into actions. The intent's row fills the screen at
 * once, then the server's detail replaces it and leads to a request for the playback data. Only
 * when both have arrived does showButtons lay out Play, Resume, Trailer, My List and the one
 * purchase button. Favourite, rental and progress answers from the view models all pass through
 * showButtons again, and each change they make is added to one result intent for the caller. A
 * rental goes to Amazon's store on Fire TV or to Google Play Billing elsewhere, and the store's
 * receipt is then checked by the app server in validateTVOD.
 */
package com.tv.playnowmedia.ui.detail.video

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.bumptech.glide.Glide
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.viewmodels.MovieDetailViewModel
import com.tv.playnowmedia.common.utils.viewmodels.ProgressViewModel
import com.tv.playnowmedia.databinding.ActivityMovieDetailBinding
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDetailData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoPlaybackData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.purchases.PurchaseValidationResponse
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonIap
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonPurchaseRequest
import com.tv.playnowmedia.network.models.purchases.amazon.AmazonReceiptMainData
import com.tv.playnowmedia.network.models.purchases.google.GoogleIap
import com.tv.playnowmedia.network.models.purchases.google.GooglePurchaseRequest
import com.tv.playnowmedia.network.models.purchases.google.GoogleReceiptMainData
import com.tv.playnowmedia.subscription.SamplePurchasingListener
import com.tv.playnowmedia.ui.auth.AuthActivity
import com.tv.playnowmedia.ui.videoplayer.NewVideoPlayerActivity
import com.tv.playnowmedia.ui.welcome.TvWelcomeActivity
import com.tv.playnowmedia.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler
import retrofit2.Response

/**
 * Detail of one video (a movie or an episode): Play / Resume and Trailer open the player, My List
 * add and remove, and the way to watch a locked video (subscribe, rent, sign in) as AppUtils gives
 * it. What changed goes back to MainActivity in the result (request 222).
 */
class NewMovieDetailActivity : FragmentActivity(), SamplePurchasingListener.LocalAmazonPurchaseLister, MonetizeSdkEvents {

    companion object {
        /**
         * Intent extra keys, written by launchActivityOnResult and read back in onCreate.
         */
        private const val ROW_DATA = "rowData"
        private const val CHAPTER_POS = "chapterPos"
        private const val CHAPTERS = "chaptersList"

        /** chapterPos and chaptersList: the episode's place in its season, for the player's next episode. */
        fun launchActivityOnResult(activity: Activity, item: RowData, chapterPos: Int, chaptersList: List<RowData>?) {
            val intent = Intent(activity, NewMovieDetailActivity::class.java)
                .putExtra(ROW_DATA, item).putExtra(CHAPTER_POS, chapterPos)
            // A null list puts no extra, so chaptersList stays null in onCreate and the player
            // gets no episode list.
            chaptersList?.let { intent.putParcelableArrayListExtra(CHAPTERS, ArrayList(it)) }
            ActivityCompat.startActivityForResult(activity, intent, 222, null)
        }

        /**
         * Entry point for the Amazon purchase answer; it moves the validation onto the UI thread,
         * where its toasts and view model calls run.
         */
        fun callAmazonTVODValidationApiCall(activity: NewMovieDetailActivity, purchaseResponse: PurchaseResponse) {
            activity.runOnUiThread { activity.callAmazonTVODValidationApiCall(purchaseResponse) }
        }
    }

    private lateinit var binding: ActivityMovieDetailBinding
    private lateinit var rowData: RowData
    private var chapterPos = 0
    private var chaptersList: List<RowData>? = null
    private var viewModel: MovieDetailViewModel? = null
    private var progressViewModel: ProgressViewModel? = null
    /**
     * Both start null, and showButtons draws nothing until the detail and the playback data are
     * both set.
     */
    private var videoDetail: VideoDetailData? = null
    private var playbackData: VideoPlaybackData? = null
    /**
     * Resume point in the same unit as detail.duration, set in showButtons and used by the Resume
     * button.
     */
    private var resumePosition = 0L
    /**
     * Set by openPlayer so that onRestart reloads only when coming back from the player, not from
     * the sign-in or purchase screens.
     */
    private var isPlayerOpened = false
    private var billingClient: BillingClient? = null
    private var vastManager: VastManager? = null
    private val resultIntent = Intent()
    /**
     * Holds the validation subscriptions and is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The launch intent must carry the row, or the !! throws here.
        rowData = intent.getParcelableExtra(ROW_DATA)!!
        chapterPos = intent.getIntExtra(CHAPTER_POS, 0)
        chaptersList = intent.getParcelableArrayListExtra(CHAPTERS)
        viewModel = ViewModelProvider(this).get(MovieDetailViewModel::class.java)
        progressViewModel = ViewModelProvider(this).get(ProgressViewModel::class.java)
        observeDefaultEvents()

        // The row's own title and text show at once, and the detail observer overwrites them when
        // the server answers.
        binding.tvTitle.text = rowData.title
        binding.tvDescription.text = rowData.description
        Glide.with(this).load(rowData.image).into(binding.backgroundImage)
        // INVISIBLE keeps the buttons' space while the spinner runs, until showButtons has both
        // answers.
        binding.buttonLayout.visibility = View.INVISIBLE
        binding.movieDetailProgressbar.visibility = View.VISIBLE
        setUpButtonClickListener()
        // Starts the chain: the detail first, then in its observer the playback URLs, then
        // showButtons.
        viewModel?.getVideoDetails(headers(), rowData.id)
    }

    private fun headers() = AppUtils().getAppServerHeaders(this)

    private fun isSignedIn() = !UserPreferences.from(this).token.isNullOrEmpty()

    /** The extras MainActivity.onActivityResult reads, kept together so that each change adds to the last. */
    private fun updateResult(change: Intent.() -> Unit) {
        resultIntent.change()
        // setResult is called again on each change, so the caller gets the latest intent with all
        // extras so far.
        setResult(Activity.RESULT_OK, resultIntent)
    }

    private fun observeDefaultEvents() {
        viewModel?.allVideoDetailsData?.observe(this) { detail ->
            videoDetail = detail
            binding.tvTitle.text = detail.title
            binding.tvDescription.text = detail.description
            // Empty parts are dropped before joining, and durations under 120 are left out. For
            // example, year 2001, an empty rating, duration 90 and a country give only the year
            // and the country.
            binding.movieMetaData.text = listOf(detail.year, detail.rating,
                if (detail.duration >= 120) AppUtils().secondsToHrMiString(detail.duration) else "", detail.country)
                .filter { it.isNotEmpty() }.joinToString("  |  ")
            // A genre sent as Drama|War shows as Drama, War.
            binding.movieGenresData.text = label(R.string.detail_genre_text, detail.genre.replace("|", ", "))
            binding.movieCastData.text = label(R.string.detail_cast_text, detail.cast)
            binding.movieDirectorData.text = label(R.string.detail_director_text, detail.directors)
            binding.movieWriterData.text = label(R.string.detail_writer_text, detail.writers)
            // Only a positive duration that differs from the row's is reported, so the caller can
            // update that card.
            if (detail.duration > 0 && detail.duration != rowData.duration) {
                updateResult { putExtra("VideoDurationLabel", detail.duration); putExtra("VideoIDLabel", detail.id) }
            }
            // Playback data is requested with the detail's id only after the detail arrives, so it
            // also reloads when onRestart fetches the detail again.
            viewModel?.getVideoUrls(headers(), detail.id)
        }
        viewModel?.allVideoPlaybackData?.observe(this) {
            playbackData = it
            showButtons()
        }
        // Both error streams only stop the spinner and show a toast; the buttons stay hidden.
        viewModel?.errorLiveData?.observe(this) { showError(it) }
        viewModel?.errorVideoPlayerLiveData?.observe(this) { showError(it) }
        viewModel?.addToFavData?.observe(this) {
            // Dropping the id first keeps one entry per video even if the add answer arrives
            // twice.
            Global.allFavoritedVideos = Global.allFavoritedVideos.filter { it.id != rowData.id } + rowData
            favouriteChanged()
        }
        viewModel?.removeFromToFavData?.observe(this) {
            Global.allFavoritedVideos = Global.allFavoritedVideos.filter { it.id != rowData.id }
            favouriteChanged()
        }
        viewModel?.errorToAddAndRemoveLiveData?.observe(this) { Utils.showCustomToast(this, it) }
        // A fresh list of rentals, fetched after a granted validation; the caller is told a rental
        // happened and the button texts are worked out again.
        viewModel?.allPurchasedTVODsData?.observe(this) {
            Global.tvodPurchasesFromAuth = it
            updateResult { putExtra("isVideoTVODPurchase", true) }
            showButtons()
        }
        // Progress fetched in onRestart replaces the global progress data, and then the buttons
        // are worked out again.
        progressViewModel?.allVideoProgressData?.observe(this) {
            Global.allVideosWithProgress = it
            showButtons()
        }
    }

    /**
     * An empty value gives an empty line rather than a label with nothing after it.
     */
    private fun label(format: Int, value: String) = if (value.isEmpty()) "" else getString(format, value)

    private fun showError(message: String) {
        // Hides only the spinner; an empty message falls back to the detail-not-available text.
        binding.movieDetailProgressbar.visibility = View.GONE
        Utils.showCustomToast(this, message.ifEmpty { getString(R.string.detail_not_available_message) })
    }

    private fun favouriteChanged() {
        // Marks the list as changed and names the video, so the caller can refresh that card.
        updateResult { putExtra("isFavRefreshStatus", true); putExtra("ChangedVideoFavStatus", rowData.id) }
        showButtons()
    }

    private fun showButtons() {
        // Called from several observers; it returns until both the detail and the playback data
        // are in.
        val detail = videoDetail ?: return
        if (playbackData == null) return
        binding.movieDetailProgressbar.visibility = View.GONE
        binding.buttonLayout.visibility = View.VISIBLE
        // Progress near the start or the end counts as unwatched, as in the player's next episode.
        val progress = AppUtils().getVideoProgressPercentage(detail.id, detail.duration, this).toLong()
        // Example: a duration of 3600 gives the limits 72 and 3528. Progress of 60 or 3550 resumes
        // from 0, and progress of 1800 resumes at 1800.
        resumePosition = if (progress <= 2 * detail.duration / 100 || progress >= 98 * detail.duration / 100) 0L else progress
        // AppUtils gives the play text and at most one buy text from the video's access flags and
        // the resume point; an empty text hides that action.
        val (playText, buyText) = AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(
            detail.id, detail.avod, detail.svod, detail.tvod, resumePosition.toInt(), this)
        binding.txtResume.text = playText
        // Resume shows only with a play text and a nonzero resume point, and the progress bar
        // follows its visibility.
        binding.resumeBtn.visibility = if (playText.isNotEmpty() && resumePosition > 0) View.VISIBLE else View.GONE
        // Example: 1800 of 3600 gives 50; a zero duration gives 0 rather than dividing by zero.
        binding.videoProgressBar.progress = if (detail.duration > 0) (resumePosition * 100 / detail.duration).toInt() else 0
        binding.videoProgressBar.visibility = binding.resumeBtn.visibility
        binding.playBtn.visibility = if (playText.isNotEmpty()) View.VISIBLE else View.GONE
        binding.trailerBtn.visibility = if (playbackData?.trailerUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // My List is shown only when a token is stored.
        binding.addremoveBtn.visibility = if (isSignedIn()) View.VISIBLE else View.GONE
        binding.txtAddremove.text = getString(if (AppUtils().isNewVideoAlreadyFavorited(detail.id))
            R.string.detail_remove_my_list else R.string.detail_add_my_list)
        // The one way to watch a locked video that AppUtils gives: sign in, rent or subscribe.
        val buyButton = when {
            // The sign-in text must match exactly and the rent text only at the start; any other
            // nonempty text goes to the subscribe button.
            buyText.isEmpty() -> null
            buyText == getString(R.string.apputils_sign_in_text) -> binding.avodBtn.also { binding.txtAvod.text = buyText }
            buyText.startsWith(getString(R.string.main_rent_text)) -> binding.tvodBtn.also { binding.txtTvod.text = buyText }
            else -> binding.svodBtn.also { binding.txtSvod.text = buyText }
        }
        // Every buy button except the chosen one is hidden, so one shown by an earlier call
        // disappears.
        listOf(binding.svodBtn, binding.tvodBtn, binding.avodBtn).forEach { it.visibility = if (it == buyButton) View.VISIBLE else View.GONE }
        // Focus moves only when nothing in the button row has it, so a later refresh does not pull
        // focus away. My List is never picked first.
        if (!binding.buttonLayout.hasFocus()) {
            listOf(binding.resumeBtn, binding.playBtn, binding.svodBtn, binding.tvodBtn, binding.avodBtn, binding.trailerBtn)
                .firstOrNull { it.visibility == View.VISIBLE }?.requestFocus()
        }
    }

    private fun setUpButtonClickListener() {
        // Play starts at 0, Resume at the position from showButtons, and Trailer at 0 with the
        // trailer flag.
        binding.playBtn.setOnClickListener { openPlayer(0L, false) }
        binding.resumeBtn.setOnClickListener { openPlayer(resumePosition, false) }
        binding.trailerBtn.setOnClickListener { openPlayer(0L, true) }
        binding.addremoveBtn.setOnClickListener {
            // The current favourite state decides between add and remove; the answer comes back
            // through the addToFav and removeFromToFav observers.
            if (AppUtils().isNewVideoAlreadyFavorited(rowData.id)) viewModel?.removeFromFav(headers(), rowData.id)
            else viewModel?.addToFav(headers(), rowData.id)
        }
        binding.avodBtn.setOnClickListener { AuthActivity.launchActivity(this, false) }
        binding.svodBtn.setOnClickListener {
            // Signed-in users go to the purchase dialog in TvWelcomeActivity, and others go to
            // sign-in first.
            if (isSignedIn()) TvWelcomeActivity.launchActivity(this, "ShowPurchasePageDialog",
                DatabaseUtils.isRestoreCTAShouldEnabled(this), false, true)
            else AuthActivity.launchActivity(this, false, true)
        }
        binding.tvodBtn.setOnClickListener {
            if (isSignedIn()) purchaseTVOD() else AuthActivity.launchActivity(this, false)
        }
    }

    private fun openPlayer(seekPosition: Long, isTrailer: Boolean) {
        // Nothing opens before the detail has arrived.
        val detail = videoDetail ?: return
        isPlayerOpened = true
        // Whether ads run is worked out here from the video's access flags and handed to the
        // player.
        NewVideoPlayerActivity.launchActivity(this, rowData, detail, playbackData, chaptersList,
            AppUtils().isShowAdvertise(detail.id, detail.avod, detail.svod, detail.tvod, this),
            isTrailer, seekPosition, chapterPos)
    }

    /** Back from the player: the progress and the duration it stored are read again. */
    override fun onRestart() {
        super.onRestart()
        if (isPlayerOpened) {
            // Cleared first so that later restarts from other screens skip the reload.
            isPlayerOpened = false
            updateResult { putExtra("VideoProgressLabel", true) }
            // Progress is fetched only with a token; the detail reload leads to new playback data
            // and another showButtons.
            if (isSignedIn()) progressViewModel?.getAllVideoProgress(headers())
            viewModel?.getVideoDetails(headers(), rowData.id)
        }
    }

    override fun onResume() {
        super.onResume()
        // The ad view starts only when AppUtils allows it here and the config enables the SDK both
        // overall and on inside pages. Otherwise any manager from an earlier resume is paused.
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

    override fun onSdkInitialized() {
        // Starts the play cycle once the SDK reports it is ready, in addition to the call right
        // after init in onResume.
        vastManager?.initPlayCycle()
    }

    override fun onPause() {
        super.onPause()
        vastManager?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending validation answers so they no longer reach this activity, and closes the
        // Play Billing connection if one was opened.
        disposables.clear()
        billingClient?.endConnection()
    }

    /* TVOD: the store's purchase, then the server's validation; the stores answer here as on the account page. */

    private fun tvodSku() = AppUtils().getSKU("tvod") ?: ""

    private fun purchaseTVOD() {
        // Set before either store starts, and cleared to empty when validation answers or fails.
        Global.purchaseType = "tvod"
        if (Utils.isFireTV(this)) {
            // On Fire TV the Amazon purchase goes out with the TVOD SKU, and its answer comes back
            // through the listener set up just before. The method returns without touching Play
            // Billing.
            SamplePurchasingListener(this, this).setupAmazonIAP(this, this)
            PurchasingService.purchase(tvodSku())
            Global.purchaseInProgress = true
            return
        }
        // A new client is built on each tap. Its listener gets the purchase updates, and on OK
        // each purchase is consumed before validation, which lets the same one-time product be
        // bought again.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener { billingResult, purchases ->
            Global.purchaseInProgress = false
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchases?.forEach { purchase ->
                billingClient?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result, _ ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) runOnUiThread { callGoogleTVODValidationApiCall(purchase) }
                }
            }
        }.build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A failed setup ends the flow with nothing shown.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                // The product id is the TVOD SKU in lower case, queried as a one-time INAPP
                // product.
                val product = QueryProductDetailsParams.Product.newBuilder().setProductId(tvodSku().lowercase())
                    .setProductType(BillingClient.ProductType.INAPP).build()
                billingClient?.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, products ->
                    products.firstOrNull()?.let {
                        billingClient?.launchBillingFlow(this@NewMovieDetailActivity, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it).build())).build())
                        Global.purchaseInProgress = true
                    }
                }
            }
        })
    }

    /**
     * Product data is not used here, since the purchase goes by SKU alone.
     */
    override fun onGetProductData(response: ProductDataResponse) {}

    fun callAmazonTVODValidationApiCall(purchaseResponse: PurchaseResponse) {
        // The Amazon receipt id and user id become the IAP part, and the row's id ties the rental
        // to this video.
        val iap = AmazonIap(purchaseResponse.receipt.receiptId, purchaseResponse.userData.userId)
        val request = AmazonPurchaseRequest(listOf(AmazonReceiptMainData(rowData.id, iap, purchaseResponse.receipt.sku, "TVOD")))
        validateTVOD("FIRETV") { endPoint, deviceId, token -> APIClient.getBaseApi.validateFirePurchase(endPoint, deviceId, "COSMIC", token, request) }
    }

    private fun callGoogleTVODValidationApiCall(purchase: Purchase) {
        // Uses the purchase's first product id, or the configured SKU when the purchase lists
        // none.
        val sku = purchase.products.firstOrNull() ?: tvodSku()
        val request = GooglePurchaseRequest(listOf(GoogleReceiptMainData(rowData.id, GoogleIap(sku, purchase.purchaseToken, Global.appPackage), sku, "TVOD")))
        validateTVOD("ANDROID") { endPoint, deviceId, token -> APIClient.getBaseApi.validateGooglePurchase(endPoint, deviceId, "COSMIC", token, request) }
    }

    /** An empty answer means the rental is granted; receipts the server sends back are kept for a restore. */
    private fun validateTVOD(store: String, call: (String, String, String) -> Observable<Response<PurchaseValidationResponse>>) {
        // Example: an endpoint of "my app" becomes "MYAPP".
        val endPoint = Utils.endPoint.replace(" ", "").uppercase()
        val deviceId = Utils.getDeviceId(this)
        // With no stored token, an empty one is sent.
        val token = UserPreferences.from(this).token ?: ""
        // The call runs on the IO scheduler and its answer is handled on the main thread.
        call(endPoint, deviceId, token).observeOn(AndroidSchedulers.mainThread()).subscribeOn(IoScheduler())
            .subscribe({ response ->
                Global.purchaseType = ""
                // A successful answer with no data is the grant. It shows a toast, then reloads
                // the user's rentals, whose observer refreshes the buttons.
                if (response.isSuccessful && response.body()?.data.isNullOrEmpty()) {
                    Utils.showCustomToast(this, getString(R.string.detail_rent_success_message))
                    viewModel?.getAllPurchasedTVODData(endPoint, deviceId, "COSMIC", token)
                } else {
                    // Otherwise each receipt in the answer is stored with its store tag, FIRETV or
                    // ANDROID, and the failure toast shows; an answer with no body stores nothing.
                    response.body()?.data?.forEach {
                        DatabaseUtils.insertReceiptInDatabase(this, ReceiptData(rowData.id, it.iap.receiptId, it.iap.userId,
                            it.iap.productId, it.sku, it.type, store))
                    }
                    Utils.showCustomToast(this, getString(R.string.validate_receipt_api_fail_message))
                }
            }, {
                // A network or parse error also clears the purchase type and shows the same
                // failure toast.
                Global.purchaseType = ""
                Utils.showCustomToast(this, getString(R.string.validate_receipt_api_fail_message))
            }).addTo(disposables)
    }
}
