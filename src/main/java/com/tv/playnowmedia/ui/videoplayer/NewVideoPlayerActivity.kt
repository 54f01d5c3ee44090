package com.tv.playnowmedia.ui.videoplayer

import ai.vfr.monetizationsdk.vastsdk.MonetizeSdkEvents
import ai.vfr.monetizationsdk.vastsdk.VastManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.ads.interactivemedia.pal.ConsentSettings
import com.google.ads.interactivemedia.pal.NonceLoader
import com.google.ads.interactivemedia.pal.NonceManager
import com.google.ads.interactivemedia.pal.NonceRequest
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.seldara.wwiitv.channel.utils.isEnded
import com.seldara.wwiitv.channel.utils.isBuffering
import com.seldara.wwiitv.channel.utils.isVideoPlaying
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppBrightPreferences
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.VideoAction
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.isTelevision
import com.tv.playnowmedia.common.utils.viewmodels.MovieDetailViewModel
import com.tv.playnowmedia.common.utils.viewmodels.NewVideoPlayerViewModel
import com.tv.playnowmedia.databinding.ActivityVideoPlayerBinding
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.analytics.request.AnalyticsPayload
import com.tv.playnowmedia.network.models.analytics.request.Payload
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsLog
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsStartLog
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDetailData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDurationRequest
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoPlaybackData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.utils.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.TimeUnit

/** An activity that plays media using [SimpleExoPlayer]. */
class NewVideoPlayerActivity : FragmentActivity(), Player.EventListener, OnSuccessListener<NonceManager>,
    OnFailureListener, MonetizeSdkEvents {

    /**
     * Launch state shared between the caller and the activity, since the Intent carries no extras.
     * As companion fields these live as long as the process, so values from an earlier launch stay
     * until the next launch call overwrites them, and the view model observers and
     * fetchNextChapterProgress rewrite them during playback.
     */
    companion object {
        /**
         * Details of the current video, read with !! in onCreate and replaced by the details
         * observer when the next chapter is loaded.
         */
        var movieDetail: VideoDetailData? = null
        /**
         * Playback data for the current video: content and trailer URLs, subtitles, the vast tag
         * template and adTiming seconds. It is replaced by the playback observer for each new
         * chapter.
         */
        var moviePlaybackDetail: VideoPlaybackData? = null
        /**
         * Row of the current chapter. Its playlist fields go into analytics events and its season
         * and series titles into ad tags.
         */
        var movieListDetail: RowData? = null
        /**
         * When true, the player plays trailerUrl from zero and skips the PAL nonce, ads, subtitles
         * merging, completion analytics and next-episode logic. Reaching the end finishes the
         * activity.
         */
        var isTrailer = false
        /**
         * Index into movieChaptersList of the chapter now playing. nextPlayEpisode increments it
         * before reading the list, and every caller first checks that it is below the list size
         * minus one.
         */
        var selectedChapterPos = 0
        /**
         * Resume position in seconds. addVideointoPlayer multiplies it by 1000 for seekTo, and the
         * start analytics payload sends it as an Int.
         */
        var contentSeekPosition = 0L
        /**
         * Ordered chapter list. The next-episode poller and nextPlayEpisode read the entry at
         * selectedChapterPos + 1.
         */
        var movieChaptersList: List<RowData>? = null
        /**
         * Enables client ad breaks and the SSAI URL wrapping. onCreate forces it true when
         * alwaysShowAds is configured, the details observer recomputes it for each chapter, and an
         * ad playback error switches it off for the rest of the session, which also stops the
         * poller from requesting breaks.
         */
        var isShowAd = false

        /**
         * Copies every argument into the companion fields before starting, because the activity
         * reads only these statics and the Intent is empty.
         */
        fun launchActivity(activity: Activity, movieRowData: RowData?, movieVideoItem: VideoDetailData?,
            videoPlaybackData: VideoPlaybackData?, chaptersList: List<RowData>?, isShowAd: Boolean,
            isTrailerVideo: Boolean, seekPosition: Long, chapterPos: Int) {
            movieListDetail = movieRowData
            movieDetail = movieVideoItem
            moviePlaybackDetail = videoPlaybackData
            movieChaptersList = chaptersList
            contentSeekPosition = seekPosition
            isTrailer = isTrailerVideo
            selectedChapterPos = chapterPos
            this.isShowAd = isShowAd
            ActivityCompat.startActivity(activity, Intent(activity, NewVideoPlayerActivity::class.java), null)
        }

        /**
         * Same field setup as launchActivity, but the activity is started for a result with
         * request code 444, so the caller's onActivityResult runs when this activity finishes.
         */
        fun launchActivityOnResult(activity: Activity, movieRowData: RowData?, movieVideoItem: VideoDetailData?,
            videoPlaybackData: VideoPlaybackData?, chaptersList: List<RowData>?, isShowAd: Boolean,
            isTrailerVideo: Boolean, seekPosition: Long, chapterPos: Int) {
            movieListDetail = movieRowData
            movieDetail = movieVideoItem
            moviePlaybackDetail = videoPlaybackData
            movieChaptersList = chaptersList
            contentSeekPosition = seekPosition
            isTrailer = isTrailerVideo
            selectedChapterPos = chapterPos
            this.isShowAd = isShowAd
            ActivityCompat.startActivityForResult(activity,
                Intent(activity, NewVideoPlayerActivity::class.java), 444, null)
        }
    }

    private var _binding: ActivityVideoPlayerBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreate inflates the layout.
     */
    private val binding get() = _binding!!

    /**
     * Replaced on every initializePlayer call and set to null by releasePlayer, so code reading it
     * between a release and the next build sees null.
     */
    private var exoplayer: ExoPlayer? = null
    /**
     * Assigned only on the ad path of addVideointoPlayer, where it feeds the
     * DefaultMediaSourceFactory that loads ad media.
     */
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    /**
     * Raised when a non-empty URL is handed to the player and cleared by onPostRollEnded or by an
     * error with an empty URL. It gates ad setup, the content branch of onPlayerStateChanged and
     * the back-key handling.
     */
    private var videoplaying: Boolean = false
    private var vastManager: VastManager? = null
    private var isPauseClick: Boolean = false
    /**
     * 1 while the player controller is visible and 0 otherwise. The listener set in addListener
     * writes it, and onKeyDown reads it.
     */
    private var isControlVisibled: Int = 0
    /**
     * Raised in onDestroy so that a state change arriving during teardown does not log a pause
     * event.
     */
    private var flagDestroy: Boolean = false
    /**
     * True when adTiming contains 0. It lets the first player build attach an ad loader even
     * though the poller has not started a break.
     */
    private var isPreRollShouldPlay: Boolean = false
    private var isVastManagerInitlized: Boolean = false

    /**
     * Rebuilt for each player build that carries ads. releasePlayer or the ad error listener
     * releases it.
     */
    private var imaAdsLoader: ImaAdsLoader? = null
    /**
     * Created by turnOnCloseCaption or turnOffCloseCaption, which initializePlayer calls before
     * building the player, so this lateinit is set before the builder reads it.
     */
    private lateinit var trackSelector: DefaultTrackSelector
    /**
     * Set in buildMediaSource and reused for subtitle sources. buildMediaSource must therefore run
     * before any subtitle source is built, which addVideointoPlayer guarantees by calling it
     * first.
     */
    private lateinit var defaultDataSourceFactory: DataSource.Factory
    private var viewModel: MovieDetailViewModel? = null
    private var playerViewModel: NewVideoPlayerViewModel? = null
    /**
     * Filled on a background thread started in onCreate and sent as the session id of the PAL
     * nonce request.
     */
    private var advertisingID = ""

    private var consentSettings: ConsentSettings? = null
    private var nonceLoader: NonceLoader? = null
    private var nonceManager: NonceManager? = null
    /**
     * Nonce from the PAL manager, appended as the givn parameter to each VAST tag. It stays empty
     * when PAL is off or loading fails.
     */
    private var nonceString = ""

    /**
     * True while the next-episode panel is on screen and its countdown runs. It keeps the
     * next-episode poller from showing the panel again.
     */
    private var isNextPlayShowing: Boolean = false
    private var limitAdTracking: Boolean = false
    /**
     * Computed once in onCreate and sent with every Firebase video event and with the start
     * analytics payload.
     */
    private var monitizationText = ""

    /**
     * Each timer has its own container, so restarting one with clear() does not cancel the others.
     * disposables holds the analytics network calls instead.
     */
    private val disposablesTimerForWatchedSeconds = CompositeDisposable()
    private val disposables = CompositeDisposable()
    private val disposablesTimer = CompositeDisposable()
    private val disposablesTimerForNext = CompositeDisposable()
    private val disposablesTimerForShowSecond = CompositeDisposable()
    private val disposablesTimerForProgress = CompositeDisposable()
    private val disposablesTimerProgressAnalyticsLog = CompositeDisposable()
    private val disposablesTimerForAd = CompositeDisposable()

    /**
     * Seconds of content actually watched, counted by startWatchedSecondsTimer outside ads. It is
     * not reset when the next chapter starts, so it adds up across the episodes played in this
     * activity.
     */
    private var progressPos = 0L
    private var isVideoCompleted = false
    /**
     * Set by either duration observer after a submit answers, success or failure, so later state
     * changes stop posting the duration.
     */
    private var isOnceDurationSet = false

    private var currentPositionSeconds = 0L
    /**
     * Holds the last nonzero position that is a multiple of video_sync seconds. With video_sync
     * 10, positions 29, 30 and 31 s leave it at 30 once 30 is polled.
     */
    private var lastSentVideoPos = 0L
    private var video_sync = 10

    /**
     * True from the moment an ad break is requested until ALL_ADS_COMPLETED (two seconds later for
     * mid-rolls) or an ad error. While it is true the poller matches no further breaks and
     * nextPlayEpisode will not finish the activity.
     */
    var isNewVastStarted: Boolean = false
    /**
     * Session id returned by the VIDEO_START call. Every later analytics event is dropped while it
     * is empty.
     */
    internal var analyticsSessionId: String = ""
    private var isPostRollStarted = false

    /**
     * Window flags are set before super.onCreate and setContentView, so the layout is created full
     * screen with the screen kept on and, from Android P, laid out into the display cutout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        super.onCreate(savedInstanceState)

        _binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

         // Both view models are scoped to this activity. observeDefaultEvents must run after they
         // exist because it observes their LiveData.
         viewModel = ViewModelProvider(this).get(MovieDetailViewModel::class.java)
         playerViewModel = ViewModelProvider(this).get(NewVideoPlayerViewModel::class.java)

        // The observers are registered before any player starts, so the next-chapter chain
        // (details, then URLs, then playback data) is already wired when nextPlayEpisode requests
        // data.
        observeDefaultEvents()

        // Vfr checkpoint.
        vastManagerInitPlay()

        // The advertising id lookup runs on its own thread because AdvertisingIdClient blocks and
        // must not be called on the main thread. On Fire TV the id and the opt-out flag come from
        // secure settings instead.
        Thread {
            //Getting advertisingID for advertiser
            if (!Utils.isFireTV(this)) {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                advertisingID = info.id.toString()
            } else {
                try {
                    // getInt throws SettingNotFoundException when the key is absent, which leaves
                    // the id empty and limitAdTracking false.
                    limitAdTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0
                    advertisingID = Settings.Secure.getString(contentResolver, "advertising_id")
                } catch (e: Settings.SettingNotFoundException) {
                    advertisingID = ""
                }
            }
        }.start()

        // Set Monitization Text
        val utils = AppUtils()
        // Each !! requires the caller to pass video details whose id and three monetization flags
        // are set.
        monitizationText = utils.getMonetizeText(movieDetail?.id!!, movieDetail?.avod!!, movieDetail?.svod!!, movieDetail?.tvod!!, this.applicationContext)

        if (Global.configInfoData?.alwaysShowAds == true) {
            isShowAd = true
        }

        // A 0 in adTiming marks a preroll. For example, adTiming [0, 600] sets this true, while
        // [600] leaves it false.
        isPreRollShouldPlay = moviePlaybackDetail?.adTiming?.contains(0) ?: false

        // With PAL on, content waits for a nonce: generateNonceForAdRequest answers through
        // onSuccess or onFailure, and each of them starts the player and the ad poller. Trailers
        // skip the nonce and start at once from zero.
        if (Global.configInfoData?.enablePALSDK == true) {
            consentSettings = ConsentSettings.builder()
                .allowStorage(true)
                .build()
            nonceLoader = NonceLoader(this, consentSettings!!)
            if (isTrailer) {
                initializePlayer("${moviePlaybackDetail?.trailerUrl}".trim(), 0, false, true)
            } else {
                generateNonceForAdRequest()
            }
        } else {
            if (isTrailer) {
                initializePlayer("${moviePlaybackDetail?.trailerUrl}".trim(), 0, false, true)
            } else {
                // Without PAL, content starts at once from contentSeekPosition, and the poller
                // begins in the same call.
                initializePlayer("${moviePlaybackDetail?.url}".trim(), contentSeekPosition, false, true)
                // Start checking for ad breaks
                startCheckingForVastAdPlay()
            }
        }

        // exo_play and exo_pause belong to the controller layout inside simpleExoPlayerView, so
        // they are looked up by id rather than through the binding.
        val exoPause = findViewById<ImageButton>(R.id.exo_pause)
        val exoPlay = findViewById<ImageButton>(R.id.exo_play)

        //Play,Pause button visibility
        exoPause.setOnClickListener {
            exoplayer?.playWhenReady = false
            // A pause while the next-episode panel is showing hides the panel and clears its
            // countdown, so the countdown cannot start the next chapter during the pause.
            if (isNextPlayShowing) {
                val nextEpisodeLayout = findViewById<ConstraintLayout>(R.id.nextEpisodeLayout)
                nextEpisodeLayout?.visibility = View.GONE
                disposablesTimerForShowSecond.clear()
            }
            isPauseClick = true
            exoPlay?.requestFocus()
            // The pause goes to the analytics server under the current session id. The Firebase
            // pause event comes separately from onPlayerStateChanged.
            setAnalyticsEvent(VideoAction.VIDEO_PAUSED.value)
        }
        exoPlay.setOnClickListener {
            exoplayer?.playWhenReady = true
            // Resuming clears isNextPlayShowing, so the poller may show the panel again if the end
            // is still within 11 seconds.
            isNextPlayShowing = false
            isPauseClick = false
        }
        binding.nextEpisodeLayout.setOnClickListener {
            movieChaptersList?.let {
                // The panel moves on only when a later chapter exists. For example, with 5
                // chapters the click does nothing at index 4.
                if (selectedChapterPos < it.size - 1) {
                    nextPlayEpisode()
                }
            }
        }

        // Gives D-pad focus a visible highlight: dark grey while the panel is focused, black
        // otherwise.
        binding.nextEpisodeLayout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<ConstraintLayout>(R.id.nextEpisodeLayout).setBackgroundColor(resources.getColor(R.color.dark_grey))
            } else {
                findViewById<ConstraintLayout>(R.id.nextEpisodeLayout).setBackgroundColor(resources.getColor(R.color.black))
            }
        }
    }

    /**
     * Starts the VastManager overlay on sdkMonView only when the device check passes and both VFR
     * config flags are on; otherwise it pauses any existing manager. It is called at startup and
     * after each ad break, so the overlay returns when content resumes, and each start fetches the
     * instance again and re-registers this activity as listener.
     */
    private fun vastManagerInitPlay() {
        val hasPassed = AppUtils().checkVfrFunctionShouldInit(this)
        if (hasPassed && Global.configInfoData?.enableVFRSDK == true && Global.configInfoData?.enableVFRSDKOnVideoPlayer == true) {
            vastManager = VastManager.getInstance(binding.sdkMonView, applicationContext)
            vastManager?.registerListener(this)
            vastManager?.init(Global.vfrPublisher, Global.vfrChannel)
            vastManager?.initPlayCycle()
            Log.e("VFRLOG: Normal Starting", "$hasPassed")
        } else {
            vastManager?.pause()
            Log.e("VFRLOG: Normal Pause", "$hasPassed")
        }
    }

    /**
     * Same start-or-pause logic as vastManagerInitPlay, gated instead on
     * enableVFRSDKOnVideoPlayerWhenRAFPlayingAd. It runs when an IMA ad reports STARTED, so the
     * overlay is paused during ads unless that flag allows it.
     */
    private fun checkForVFRAdPlayWhenMainADStart() {
        val hasPassed = AppUtils().checkVfrFunctionShouldInit(this)
        if (hasPassed && Global.configInfoData?.enableVFRSDK == true && Global.configInfoData?.enableVFRSDKOnVideoPlayerWhenRAFPlayingAd == true) {
            vastManager = VastManager.getInstance(binding.sdkMonView, applicationContext)
            vastManager?.registerListener(this)
            vastManager?.init(Global.vfrPublisher, Global.vfrChannel)
            vastManager?.initPlayCycle()
            Log.e("VFRLOG: AD Starting", "$hasPassed")
        } else {
            Log.e("VFRLOG: AD Pausing", "$hasPassed")
            vastManager?.pause()
        }
    }

    override fun onSdkInitialized() {
        isVastManagerInitlized = true
    }

    /**
     * Drives the loading of the next chapter. getVideoDetails fills allVideoDetailsData, whose
     * observer recomputes isShowAd and requests the URLs. allVideoPlaybackData then stores the
     * playback data and restarts the player through fetchNextChapterProgress. The two duration
     * observers only mark the submit as finished.
     */
    private fun observeDefaultEvents() {
        viewModel?.allVideoDetailsData?.observe(this, androidx.lifecycle.Observer { data ->
            movieDetail = data
            val utils = AppUtils()
            isShowAd = utils.isShowAdvertise(data.id, data.avod, data.svod, data.tvod, this.applicationContext)
            viewModel?.getVideoUrls(AppUtils().getAppServerHeaders(this), data.id)
        })
        viewModel?.allVideoPlaybackData?.observe(this, androidx.lifecycle.Observer { data ->
            moviePlaybackDetail = data
            // When movieListDetail is null the new playback data is stored but no player restart
            // happens.
            if (movieListDetail != null) {
                fetchNextChapterProgress(movieListDetail!!, selectedChapterPos, movieChaptersList)
            }
        })
        playerViewModel?.durationSuccess?.observe(this, androidx.lifecycle.Observer { message ->
            Log.e("VideoDuration", "Successfully submitted the Duration")
            isOnceDurationSet = true
        })
        playerViewModel?.durationErrorLiveData?.observe(this, androidx.lifecycle.Observer { error ->
            isOnceDurationSet = true
            Log.e("VideoDuration", "Failed to submit the Duration $error")
        })
    }

    /**
     * Stops playback and the overlay when the activity leaves the foreground. onResume sets
     * playWhenReady back to true and restarts the overlay cycle.
     */
    override fun onPause() {
        super.onPause()
        vastManager?.pause()
        exoplayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        vastManager?.initPlayCycle()
        exoplayer?.playWhenReady = true
    }

    /**
     * Picks the resume point for a chapter from saved progress and ignores values in the first or
     * last 2 percent of the duration. For example, duration 3000 gives bounds 60 and 2940, so a
     * saved 45 or 2950 restarts at 0 while 1200 resumes at 1200. It then points the companion
     * state at this chapter and rebuilds the player with a start event.
     */
    private fun fetchNextChapterProgress(movieData: RowData, newSelectedChapterPos: Int, movieChaptersList: List<RowData>?) {
        val movieDuration = movieData.duration
        // Integer division, so any duration under 50 gives a lower bound of 0.
        val minVal2Percent = (2 * movieDuration) / 100
        val maxVal98Percent = (98 * movieDuration) / 100
        val progress = AppUtils().getVideoProgressPercentage(movieData.id, movieDuration, this.applicationContext)
        var seek: Long = progress.toLong()
        if (progress == 0 || seek <= minVal2Percent || seek >= maxVal98Percent) {
            seek = 0L
        }
        contentSeekPosition = seek
        movieListDetail = movieData
        isTrailer = false
        selectedChapterPos = newSelectedChapterPos
        NewVideoPlayerActivity.movieChaptersList = movieChaptersList
        // Cleared so that ALL_ADS_COMPLETED in the new chapter takes the mid-roll branch.
        isPostRollStarted = false
        //Start Playing Next/Previous Episode
        initializePlayer("${moviePlaybackDetail?.url}".trim(), contentSeekPosition, false, true)
    }

    /**
     * Requests a PAL nonce asynchronously. The result comes back to this activity through
     * onSuccess or onFailure, and either way the content player then starts. Player size, type and
     * version are fixed values here, not read from the view.
     */
    private fun generateNonceForAdRequest() {
        val request = NonceRequest.builder()
            .playerType("ExamplePlayerType")
            .playerVersion("2.10.0")
            .videoPlayerHeight(480)
            .videoPlayerWidth(640)
            .sessionId(advertisingID)
            .willAdAutoPlay(true)
            .willAdPlayMuted(true)
            .build()
        nonceLoader?.loadNonceManager(request)
            ?.addOnSuccessListener(this)
            ?.addOnFailureListener(this)
    }

    /**
     * The nonce is stored before initializePlayer runs, because getVastTagAdsURL appends it while
     * building the ad tag.
     */
    override fun onSuccess(manager: NonceManager?) {
        nonceManager = manager
        nonceString = manager?.nonce ?: ""
        initializePlayer("${moviePlaybackDetail?.url}".trim(), contentSeekPosition, false, true)
        // Start checking for ad breaks
        startCheckingForVastAdPlay()
    }

    /**
     * Playback goes on without a nonce. nonceString stays as it was, so the VAST tag ends with a
     * givn parameter carrying that value.
     */
    override fun onFailure(exception: Exception) {
        initializePlayer("${moviePlaybackDetail?.url}".trim(), contentSeekPosition, false, true)
        // Start checking for ad breaks
        startCheckingForVastAdPlay()
    }

    /**
     * Rebuilds playback from scratch. It releases the old player and ad loader, logs start events
     * if allowed, creates a new track selector from the saved caption preference, builds a new
     * player, wires the caption buttons and loads the URL. It serves first play, each mid-roll
     * break, next chapters and ad-error recovery; ad rebuilds pass isVideoStartEventAllowed false
     * so a break is not counted as a new start. An empty URL shows a toast and finishes.
     */
    private fun initializePlayer(vUrl: String, seekPosition: Long, isVideoEnded: Boolean = false,
        isVideoStartEventAllowed: Boolean = false) {

        // Release comes first so the old player and its ad loader stop before the new ones are
        // attached.
        releasePlayer()
        if (isVideoStartEventAllowed) {
            Utils.setVideoStartEvents("video_start", Utils.getDeviceId(this),
                getString(R.string.app_name), android.os.Build.BRAND, "1.6.0",
                "${movieDetail?.id}", "${movieDetail?.title}", "${movieListDetail?.playlistID}",
                "${movieListDetail?.playlistTitle}", monitizationText)
            // Sends VIDEO_START to the analytics server. Its response sets analyticsSessionId,
            // which every later server event needs.
            setAnalyticsEvent(VideoAction.VIDEO_START.value)
        }

        //Player ccOn,ccOff
        val ccOn = findViewById<ImageButton>(R.id.exo_cc_on)
        val ccOff = findViewById<ImageButton>(R.id.exo_cc_off)

        // The caption preference decides which selector method runs. That call also creates the
        // trackSelector the builder below needs, so this block must stay before the player is
        // built.
        if (AppPreferences.from(this)?.caption == true) {
            turnOnCloseCaption()
            ccOff!!.visibility = View.GONE
            ccOn!!.visibility = View.VISIBLE
        } else {
            turnOffCloseCaption()
            ccOn!!.visibility = View.GONE
            ccOff!!.visibility = View.VISIBLE
        }

        // Without a subtitle URL both caption buttons are hidden, whatever the preference.
        if (moviePlaybackDetail?.subtitles.isNullOrEmpty()) {
            ccOn!!.visibility = View.GONE
            ccOff!!.visibility = View.GONE
        }

        // The new player is bound to the freshly built trackSelector, so enableSubtitles and
        // disableSubtitles act on this player's selector.
        exoplayer = SimpleExoPlayer.Builder(this.baseContext).setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).build()
        binding.simpleExoPlayerView.player = exoplayer

        // FILL stretches the view to the whole screen, and the scaling mode crops the video
        // instead of letterboxing it.
        binding.simpleExoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        (exoplayer as SimpleExoPlayer?)?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING

        // Listeners are set again on each rebuild, and setOnClickListener replaces the previous
        // one, so only one handler is active per button. The toggle methods store the caption
        // preference when they find a text renderer, so the choice carries into the next rebuild.
        ccOn!!.setOnClickListener {
            ccOn.visibility = View.GONE
            ccOff!!.visibility = View.VISIBLE
            disableSubtitles()
            ccOff.requestFocus()
        }

        ccOff!!.setOnClickListener {
            ccOff.visibility = View.GONE
            ccOn.visibility = View.VISIBLE
            enableSubtitles()
            ccOn.requestFocus()
        }

        // videoplaying is raised only when a URL exists. addVideointoPlayer reads it to decide
        // whether ads and subtitles are set up.
        if (vUrl.isNotEmpty()) {
            val title = findViewById<TextView>(R.id.title)
            title?.text = movieDetail?.title
            videoplaying = true
            addVideointoPlayer(vUrl, seekPosition, isVideoEnded)
        } else {
            Toast.makeText(this, "Video not available, please try again later.",
                Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Turns a content URL into a prepared, playing media source. It may first rewrite the URL
     * through the SSAI template, builds a source by stream type, then picks one of four layouts
     * (ads with subtitles, ads only, subtitles only, plain content) and seeks to seekPosition
     * seconds. Ads are attached through an IMA AdsMediaSource only when a break is due, meaning a
     * preroll or a rebuild started by the poller.
     */
    private fun addVideointoPlayer(videoUrl: String?, seekPosition: Long, isVideoEnded: Boolean = false) {
        var urlToChange = videoUrl
        // With GumGum SSAI on, the stream URL itself is wrapped. It is percent-encoded whole, its
        // query included, before substitution into the base path, and the result is expanded as a
        // non-VAST tag, so no nonce is appended.
        if (Global.enableGumGumSsai && !TextUtils.isEmpty(Global.gumGumBaseUrlPath) && isShowAd) {
            val encodedUrl = "${Uri.encode(videoUrl)}"
            // The template's [STREAM_URL_ENCODED] placeholder receives the encoded stream URL.
            // getVastTagAdsURL then fills the remaining placeholders with isFromVast false.
            val baseUrl = Global.gumGumBaseUrlPath.replace("[STREAM_URL_ENCODED]", encodedUrl)
            urlToChange = getVastTagAdsURL(baseUrl, seekPosition, isVideoEnded, false)
        }

        val uri = Uri.parse(urlToChange)
        val mediaSource = buildMediaSource(uri)

        // Registers this activity as player listener and tracks controller visibility. It must run
        // after initializePlayer has created the player.
        addListener()

        if (videoplaying) {
            // Global.isUseTestVast swaps in the test tag; otherwise the vast field of the playback
            // data is the template.
            val adTagUrl = if (Global.isUseTestVast) Global.testAdURL else "${moviePlaybackDetail?.vast}"
            val updatedVastTagUrl = getVastTagAdsURL(adTagUrl, seekPosition, isVideoEnded)
            // Ads are skipped while the position is below the opt-in threshold of the bright SDK
            // A break rebuild raises isNewVastStarted first; a preroll raises it here, so the poller
            // does not start the same break again while it plays.
            if (!isTrailer && isShowAd && updatedVastTagUrl.isNotEmpty() && (isPreRollShouldPlay || isNewVastStarted) &&
                !(Global.configInfoData?.enableBRD == true && AppBrightPreferences.from(this)?.isBrightSdkEnabled == "true" && seekPosition.toInt() < (Global.configInfoData?.playAdAfterSecondsWhenOptInBRD ?: 0))) {
                isNewVastStarted = true
                // The loader reacts to two events. STARTED hides the controller and lets the VFR
                // overlay decide whether to run. ALL_ADS_COMPLETED restores the controller after
                // 200 ms and, for a mid-roll, resumes the content timers and clears
                // isNewVastStarted after 2 seconds.
                imaAdsLoader = ImaAdsLoader.Builder(this)
                    .setAdEventListener { adEvent ->
                        if (adEvent.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ binding.simpleExoPlayerView.useController = true }, 200)
                            if (isPostRollStarted) {
                                isNewVastStarted = false
                                onPostRollEnded()
                            } else {
                                // Calling the listener directly re-runs its playing branch, which
                                // restarts the watched-seconds, next-episode and progress timers
                                // for the resumed content.
                                onPlayerStateChanged(true, Player.STATE_READY)
                                // isNewVastStarted stays true for 2 seconds after the break. The
                                // rebuild resumed content exactly at the break second, and this
                                // window lets the position pass that second before the poller
                                // checks again. For example, a break at 600 s resumes at 600 s and
                                // the poller is blocked until about 602 s.
                                Handler().postDelayed({
                                    vastManagerInitPlay()
                                    isNewVastStarted = false
                                }, 2000)//2 Sec
                            }
                            // The overlay is restarted right away too; the mid-roll branch calls
                            // it a second time after the delay.
                            vastManagerInitPlay()
                        }
                        if (adEvent.type == AdEvent.AdEventType.STARTED) {
                            binding.simpleExoPlayerView.useController = false
                            checkForVFRAdPlayWhenMainADStart()
                        }
                    }
                    .buildForAdTag(Uri.parse(updatedVastTagUrl))
                // On any ad error, the ad break ends, the loader is released and the controller is
                // restored. If the content had already completed, the completion events are sent
                // here instead of after the postroll.
                imaAdsLoader!!.adsLoader.addAdErrorListener { _: AdErrorEvent? ->
                    isNewVastStarted = false
                    if (isVideoCompleted) {
                        onPostRollEnded()
                    }
                    imaAdsLoader?.release()
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ binding.simpleExoPlayerView.useController = true }, 200)
                }
                // The loader is bound to this player before prepare so it can insert the ad break
                // into playback.
                imaAdsLoader!!.setPlayer(exoplayer)
                // Ad media is fetched through this factory, with the system http.agent as user
                // agent.
                mediaDataSourceFactory = DefaultDataSourceFactory(
                    this, System.getProperty("http.agent"))
                if (!moviePlaybackDetail?.subtitles.isNullOrEmpty()) {
                    val videoSource = mediaSource
                    val subtitleUri = Uri.parse(moviePlaybackDetail?.subtitles)

                    // This is true whenever a seek position other than -1 was
                    // given. In that case prepare is told not to reset the position, so the seekTo
                    // above is kept.
                    val hasSeekPosition = seekPosition.toInt() != -1

                    if (hasSeekPosition) {
                        exoplayer?.seekTo(seekPosition * 1000)
                    }

                    // Subtitles are declared as SubRip text with id 0 and loaded as a single
                    // sample spanning the whole duration (C.TIME_UNSET).
                    val subtitleFormat = Format.createTextSampleFormat("0",
                        MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, "")

                    // Uses the defaultDataSourceFactory that buildMediaSource just set.
                    val subtitleSource: MediaSource = SingleSampleMediaSource.Factory(defaultDataSourceFactory).createMediaSource(
                        subtitleUri, subtitleFormat, C.TIME_UNSET)

                    // Here VastTag Url
                    val adsMediaSource: MediaSource = AdsMediaSource(
                        MergingMediaSource(videoSource, subtitleSource), DataSpec(Uri.parse(updatedVastTagUrl)), updatedVastTagUrl, DefaultMediaSourceFactory(mediaDataSourceFactory), imaAdsLoader!!, binding.simpleExoPlayerView)

                    // The arguments are source, resetPosition and resetState. With seekPosition
                    // 600 the player was moved to 600000 ms above and prepare keeps that position;
                    // with -1 no seek happened and the position is reset.
                    exoplayer?.prepare(adsMediaSource, !hasSeekPosition, false)
                } else {
                    // Here VastTag Url
                    val adsMediaSource: MediaSource = AdsMediaSource(
                        mediaSource, DataSpec(Uri.parse(updatedVastTagUrl)), updatedVastTagUrl, DefaultMediaSourceFactory(mediaDataSourceFactory), imaAdsLoader!!, binding.simpleExoPlayerView)
                    exoplayer?.prepare(adsMediaSource)
                    // Prepare first, then seek in milliseconds. For example, seekPosition 0 leaves
                    // the player at the start, where a preroll sits.
                    exoplayer?.seekTo((1000 * seekPosition))
                }
            } else {
                // Without ads, subtitles are merged only for non-trailers; trailers always take
                // the plain branch.
                if (!isTrailer && (!moviePlaybackDetail?.subtitles.isNullOrEmpty())) {
                    val videoSource = mediaSource
                    val subtitleUri = Uri.parse(moviePlaybackDetail?.subtitles)
                    val hasSeekPosition = seekPosition.toInt() != -1
                    if (hasSeekPosition) {
                        exoplayer?.seekTo(seekPosition * 1000)
                    }
                    val subtitleFormat = Format.createTextSampleFormat(
                        "0",
                        MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, ""
                    )
                    val subtitleSource: MediaSource = SingleSampleMediaSource.Factory(defaultDataSourceFactory).createMediaSource(
                        subtitleUri, subtitleFormat, C.TIME_UNSET)
                    exoplayer?.prepare(MergingMediaSource(videoSource, subtitleSource), !hasSeekPosition, false)
                } else {
                    exoplayer?.prepare(mediaSource)
                    exoplayer?.seekTo((1000 * seekPosition))
                }
            }
        } else {
            exoplayer?.prepare(mediaSource)
        }
        // Playback starts on its own, and the controller is hidden so the video opens without the
        // overlay.
        exoplayer?.playWhenReady = true
        binding.simpleExoPlayerView.hideController()
    }

    /**
     * Logs completion once the last break is over: a Firebase video_completed event with duration,
     * percent reached and watched seconds, plus a server VIDEO_COMPLETED event. Both are skipped
     * for trailers or while an ad still plays. It then clears videoplaying, which turns off the
     * content branch of onPlayerStateChanged.
     */
    private fun onPostRollEnded() {
        if (!isTrailer && !exoplayer?.isPlayingAd!!) {
            val duration = exoplayer?.duration ?: 0
            val pos = exoplayer?.currentPosition ?: 0
            // Percent of content reached, by integer division: 1800000 ms of 3600000 ms gives 50.
            val progress = (pos * 100 / duration)

            Utils.setVideoStopEvents("video_completed", Utils.getDeviceId(this),
                getString(R.string.app_name), "${Build.BRAND}", "1.6.0",
                "${(exoplayer?.duration ?: 0) / 1000}", "$progress", "$progressPos",
                "${movieDetail?.id}", "${movieDetail?.title}", "${movieListDetail?.playlistID}",
                "${movieListDetail?.playlistTitle}", monitizationText)

            setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value)
        }
        videoplaying = false
    }

    /**
     * Moves to the following chapter. It stops the countdown, next-episode and server-progress
     * timers, releases the player and shows the progress bar. If the first text from the
     * monetization check is non-empty, the chapter is requested and the observers restart
     * playback. Otherwise the activity finishes, unless an ad break is in progress.
     */
    internal fun nextPlayEpisode() {
        disposablesTimerForShowSecond.clear()
        disposablesTimerForNext.clear()
        disposablesTimerProgressAnalyticsLog.clear()
        // Incremented before the list read. Every caller first checks that a later chapter exists,
        // so the new index is in range.
        selectedChapterPos += 1
        val chapterDetail: RowData? = movieChaptersList?.get(selectedChapterPos)
        binding.nextEpisodeLayout.visibility = View.GONE
        releasePlayer()
        isNextPlayShowing = false
        binding.progressBar.visibility = View.VISIBLE
        if (AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(chapterDetail?.id!!, chapterDetail.avod, chapterDetail.svod, chapterDetail.tvod, 0, this.applicationContext).first != "") {
            getNextVideoData(chapterDetail, selectedChapterPos, movieChaptersList)
        } else {
            if (!isNewVastStarted) {
                 vastManager?.pause()
                 finish()
            }
        }
    }

    /**
     * Only records the chapter and asks the view model for its details. Playback restarts later
     * through the allVideoDetailsData and allVideoPlaybackData observers.
     */
    private fun getNextVideoData(movieData: RowData, newSelectedChapterPos: Int, movieChaptersList: List<RowData>?) {
        movieListDetail = movieData
        selectedChapterPos = newSelectedChapterPos
        Log.e("NextVideoData", "title = ${movieListDetail?.title} id = ${movieListDetail?.id}")
        viewModel?.getVideoDetails(AppUtils().getAppServerHeaders(this), "${movieListDetail?.id}")
    }

    /**
     * Called on each player build. The listener goes on the new player only, since the old one was
     * released.
     */
    private fun addListener() {
        binding.simpleExoPlayerView.keepScreenOn = true
        binding.simpleExoPlayerView.setControllerVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                isControlVisibled = 1
            } else {
                isControlVisibled = 0
            }
        }
        exoplayer?.addListener(this@NewVideoPlayerActivity)
    }

    /**
     * Central reaction to player state, and only content rather than ads or trailers feeds
     * analytics. While videoplaying: playing content posts an unknown duration and restarts the
     * four content timers; paused content that is ready and not ended logs a Firebase pause; an
     * ended state logs server completion or finishes a trailer. Buffering, checked regardless of
     * videoplaying, shows the spinner and cancels a pending next-episode panel.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (videoplaying) {
            if (exoplayer?.isPlaying == true) {
                binding.progressBarPlayer.visibility = View.GONE
                if (!isTrailer && !exoplayer?.isPlayingAd!!) {
                    // Duration in seconds, posted only when the catalogue duration is 0. For
                    // example, 5400000 ms sends 5400.
                    val durationInSeconds = exoplayer?.duration!! / 1000
                    if (movieDetail?.duration == 0L) {
                        val requestDuration = VideoDurationRequest(durationInSeconds, "${movieDetail?.id}")
                        if (!isOnceDurationSet) {
                            playerViewModel?.setVideoDurationData(AppUtils().getAppServerHeaders(this), requestDuration)
                        }
                    }
                    // Each timer method clears its own container first, so repeated state changes
                    // restart the timers instead of stacking them.
                    startWatchedSecondsTimer()
                    startCheckingToShowNextEpisodeDetail()
                    sendVideoProgressEventInFirebaseAnalytics()
                    sendVideoProgressEventInServerAnalytics()
                }
            }
            if (exoplayer?.isPlaying == false) {
                // A pause event is only logged for ready content that the user paused: not
                // buffering, ended, destroyed or an ad.
                if (playbackState == Player.STATE_READY && exoplayer?.isEnded() == false && !flagDestroy && !isTrailer && !exoplayer?.isPlayingAd!!) {
                    val duration = exoplayer?.duration ?: 0
                    val pos = exoplayer?.currentPosition ?: 0
                    val progress = (pos * 100 / duration)
                    Utils.setVideoPauseClickEvents("video_paused", Utils.getDeviceId(this),
                        getString(R.string.app_name), "${Build.BRAND}", "1.6.0",
                        "${(exoplayer?.duration ?: 0) / 1000}", "$progress", "$progressPos",
                        "${movieDetail?.id}", "${movieDetail?.title}", "${movieListDetail?.playlistID}",
                        "${movieListDetail?.playlistTitle}", monitizationText)
                }
            }
            // Content end logs VIDEO_COMPLETED to the server only. Firebase completion comes from
            // onPostRollEnded or onDestroy.
            if (exoplayer?.isEnded() == true) {
                if (!isTrailer) {
                    setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value)
                } else {
                    vastManager?.pause()
                    finish() // finish activity.
                }
            }
        }
        // Checked even when videoplaying is false, so the spinner still follows buffering.
        if (exoplayer?.isBuffering() == true) {
            binding.progressBarPlayer.visibility = View.VISIBLE
            // Buffering near the end cancels the panel and both its timers, so the countdown
            // cannot reach zero while playback is stalled. The poller can show the panel again
            // once playing resumes.
            if (videoplaying && isNextPlayShowing) {
                binding.nextEpisodeLayout.visibility = View.GONE
                isNextPlayShowing = false
                disposablesTimerForNext.clear()
                disposablesTimerForShowSecond.clear()
            }
        }
    }

    /**
     * Timer is Running till 1 seconds
     * after 1 sec function is triggered
     */
    @SuppressLint("CheckResult")
    private fun startCheckingToShowNextEpisodeDetail() {
        // Polls once a second from time zero, on the main thread. The panel appears when 1 to
        // 11000 ms remain, content (not an ad or trailer) is playing and a later chapter exists.
        // For example, duration 1800000 ms at position 1790500 ms leaves 9500 ms, so the panel
        // shows with a 9-second countdown.
        disposablesTimerForNext.clear()
        val boundary: Long = 11000
        Observable.interval(0, 1L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                val currentPos = exoplayer?.currentPosition ?: 0
                val durationLong = exoplayer?.duration
                val timeRemaining = durationLong?.minus(currentPos)

                // Start showing second episode layout before 11 seconds to the end
                if (timeRemaining in 1..boundary && !isNextPlayShowing && exoplayer?.isPlaying == true && exoplayer?.isPlayingAd == false && !isTrailer) {
                    // With no list the bound falls back to 0, so the check fails for every index.
                    if (selectedChapterPos < (movieChaptersList?.size?.minus(1) ?: 0)) {
                        val chapterDetail: RowData? = movieChaptersList?.get(selectedChapterPos + 1)
                        // Same monetization check nextPlayEpisode uses, so the panel appears only
                        // for chapters that nextPlayEpisode would load rather than finish on.
                        if (AppUtils().getMonetizeButtonsTextsToShowOnDetailPage("${chapterDetail?.id}", chapterDetail?.avod==true, chapterDetail?.svod==true, chapterDetail?.tvod==true, 0, this.applicationContext).first != "") {
                            isNextPlayShowing = true
                            chapterDetail?.let {
                                showNextPlayLayout(it, timeRemaining ?: 0)
                            }
                        }
                    }
                }

                // Parsed as (timeRemaining ?: 0) > boundary. It hides the panel when a backward
                // seek moves the end out of range.
                if (timeRemaining ?: 0 > boundary) {
                    binding.nextEpisodeLayout.visibility = View.GONE
                    isNextPlayShowing = false
                }
            }, {
                it.printStackTrace()
            }).addTo(disposablesTimerForNext)
    }

    /**
     * Shows the panel, moves focus to it 100 ms later so the remote's center key selects it, and
     * starts the countdown from diff ms. It loads the chapter thumbnail and falls back to image
     * when thumb is null or empty.
     */
    private fun showNextPlayLayout(chapterDetail: RowData, diff: Long) {
        binding.nextEpisodeLayout.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            binding.nextEpisodeLayout.requestFocus()
        }, 100)
        startShowingtheSeconds(diff)

        var thumbUrl = chapterDetail.thumb
        if (thumbUrl.isNullOrEmpty()) {
            thumbUrl = chapterDetail.image
        }

        Glide.with(this)
            .load(thumbUrl)
            .placeholder(R.drawable.default_poster)
            .into(binding.nextPlayEpisodeImage)

        binding.nextEpisodeName.text = "${chapterDetail.title}"
        binding.nextEpisodeWithSeconds.text = "Next episode in"
    }

    /**
     * Counts down the seconds left until the next episode starts
     */
    private fun startShowingtheSeconds(diff: Long) {
        // Ticks begin 1 second after subscribe with values 0, 1, 2, and secondsLeft is diff/1000
        // minus the tick. For diff 9500 ms the text shows 9, 8 and so on, nextPlayEpisode runs at
        // tick 9 when it reaches 0, and takeUntil then completes the stream. For diff under 1000
        // ms the first tick already starts the next chapter.
        disposablesTimerForShowSecond.clear()

        Observable.interval(1L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val secondsLeft = diff / 1000 - it
                binding.nextEpisodeWithSeconds.text = "Next episode in $secondsLeft"
                if (secondsLeft <= 0) {
                    nextPlayEpisode()
                }
            }
            .takeUntil { it >= diff / 1000 }
            .subscribe().addTo(disposablesTimerForShowSecond)
    }
    /**
     * Send video progress event in firebase
     * */
    @SuppressLint("CheckResult")
    private fun sendVideoProgressEventInFirebaseAnalytics() {
        // The first event fires after 5 seconds, then every 5 seconds while the video plays.
        // Progress is percent of duration by integer division.
        disposablesTimerForProgress.clear()
        Observable.interval(5, 5L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer?.isVideoPlaying() == true) {
                    val duration = exoplayer?.duration ?: 0
                    val pos = exoplayer?.currentPosition ?: 0
                    val progress = (pos * 100 / duration)
                    Utils.setVideoProgressEvents("video_progress", Utils.getDeviceId(this),
                        getString(R.string.app_name), "${Build.BRAND}", "1.6.0",
                        "${(exoplayer?.duration ?: 0) / 1000}", "$progress", "$progressPos",
                        "${movieDetail?.id}", "${movieDetail?.title}", "${movieListDetail?.playlistID}",
                        "${movieListDetail?.playlistTitle}", monitizationText)
                }
            }, {
                it.printStackTrace()
            }).addTo(disposablesTimerForProgress)
    }
    /**
     * Send video progress event in server analytics
     * */
    @SuppressLint("CheckResult")
    private fun sendVideoProgressEventInServerAnalytics() {
        // A configured interval of 0 turns server progress logging off. Otherwise the first event
        // fires after 5 seconds and then every interval seconds, skipped while an ad plays.
        if (Global.configInfoData?.videoProgressAnalyticsInterval != 0L) {
            disposablesTimerProgressAnalyticsLog.clear()
            Observable.interval(5, Global.configInfoData?.videoProgressAnalyticsInterval ?: 0L, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (exoplayer?.isVideoPlaying() == true) {
                        if (exoplayer?.isPlayingAd!!) {
                            return@subscribe
                        }
                        setAnalyticsEvent(VideoAction.VIDEO_PROGRESS.value)
                    }
                }, {
                    it.printStackTrace()
                }).addTo(disposablesTimerProgressAnalyticsLog)
        }
    }

    /**
     * Counts the watched content seconds while the timer is running
     */
    @SuppressLint("CheckResult")
    private fun startWatchedSecondsTimer() {
        // Ticks every second from now and adds one to progressPos while content (not an ad) plays,
        // so progressPos counts seconds really watched regardless of seeks. For example, watching
        // 30 s and then seeking ahead 10 minutes leaves it at 30.
        disposablesTimerForWatchedSeconds.clear()
        Observable.interval(0, 1L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer?.isVideoPlaying() == true) {
                    if (exoplayer?.isPlayingAd == false) {
                        progressPos++
                    }
                }
                currentPositionSeconds = exoplayer?.currentPosition!! / 1000
                // lastSentVideoPos moves only to nonzero multiples of video_sync. Positions 9, 10
                // and 11 s leave it at 10 from the 10-second tick on.
                if (currentPositionSeconds != 0L && currentPositionSeconds != lastSentVideoPos) {
                    if (currentPositionSeconds % video_sync == 0L) {
                        lastSentVideoPos = currentPositionSeconds
                    }
                }
            }, { it.printStackTrace() }).addTo(disposablesTimerForWatchedSeconds)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // A playback error during an ad drops ads for this session and restarts content where it
        // was, without another start event.
        if (!isTrailer && exoplayer?.isPlayingAd!!) {
            isShowAd = false
            // contentPosition leaves out the ad. An error in a break at 600 s therefore restarts
            // content at 600, and with isShowAd false the poller requests no more breaks.
            initializePlayer("${moviePlaybackDetail?.url}", (exoplayer?.contentPosition ?: 0) / 1000, false, false)
            return
        }
        // Any other error finishes the activity, with a toast first when the URL text is empty.
        if (TextUtils.isEmpty("${moviePlaybackDetail?.url}")) {
            videoplaying = false
            Toast.makeText(applicationContext, "Video not available, please try again later.",
                Toast.LENGTH_LONG).show()
            finish()
        } else {
            finish()
        }
    }

    /**
     * Logs a final Firebase video_completed event inside try. When the player is already null both
     * values are 0 and the division throws, which the catch logs. It then raises flagDestroy,
     * cancels all timers and network calls, pauses the overlay and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val duration = exoplayer?.duration ?: 0
            val pos = exoplayer?.currentPosition ?: 0
            val progress = (pos * 100 / duration)
            Utils.setVideoStopEvents("video_completed", Utils.getDeviceId(this),
                getString(R.string.app_name), "${Build.BRAND}", "1.6.0",
                "${(exoplayer?.duration ?: 0) / 1000}", "$progress", "$progressPos",
                "${movieDetail?.id}", "${movieDetail?.title}", "${movieListDetail?.playlistID}",
                "${movieListDetail?.playlistTitle}", monitizationText)
        } catch (e: Exception) {
            com.google.android.exoplayer2.util.Log.d("Exception", "Error: ${e.message}")
        }
        // Raised before the player stops, so a late state callback skips the pause event.
        flagDestroy = true
        disposablesTimer.clear()
        disposablesTimerForWatchedSeconds.clear()
        disposables.clear()
        disposablesTimerForNext.clear()
        disposablesTimerForShowSecond.clear()
        disposablesTimerForProgress.clear()
        disposablesTimerProgressAnalyticsLog.clear()
        disposablesTimerForAd.clear()
        vastManager?.pause()
        releasePlayer()
    }

    /**
     * Fills a template ad URL with device, app, content, privacy and position values by plain
     * string replacement. It then appends the PAL nonce (isFromVast true) or fills the SSAI
     * nonlinear cue list (false). Placeholders missing from the template are simply not used, and
     * the result has spaces, parentheses, pipes, commas and semicolons percent-encoded.
     */
    private fun getVastTagAdsURL(
        urlToChange: String,
        seekPosition: Long,
        isVideoEnded: Boolean = false,
        isFromVast: Boolean = true
    ): String {
        // Prefers the public IP stored in Global, then the address from AppUtils, then empty.
        val ipAddress = if (Global.publicIPAddress.isNullOrEmpty()) AppUtils().getIPAddress(true) ?: "" else Global.publicIPAddress
        // A new cache buster and break id on every call make each rebuilt ad request distinct.
        val cacheBuster = Random().nextInt(Integer.MAX_VALUE)
        val adBreakId = Random().nextInt(10000)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels

        val model = AppUtils().getDeviceName()
        val platform = if (Utils.isFireTV(this)) "FireTV" else "AndroidTV"

        // The advertising id is sent only when limit_ad_tracking is 0. A missing setting leaves it
        // empty.
        var advertisingId: String? = ""
        try {
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0)
                advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
        } catch (e: Settings.SettingNotFoundException) {
        }

        // CCPA
        val geoLocationCountryCode = Global.geoLocationCountryCode
        val stateLocationCode = Global.stateLocationCode
        // State flags apply only inside the US. Country US with state CA sets [CCPA] to 1 and the
        // other four to 0, while any non-US country sets all five to 0.
        val state = if (geoLocationCountryCode == "US") stateLocationCode else null
        val signingAddendumCCPA = if (state == "CA") "1" else "0"  // California : TRUE / FALSE
        val signingAddendumUCPA = if (state == "UT") "1" else "0"  // Utah : TRUE / FALSE
        val signingAddendumCPA = if (state == "CO") "1" else "0"   // Colorado : TRUE / FALSE
        val signingAddendumCAPDP = if (state == "CT") "1" else "0" // Connecticut : TRUE / FALSE
        val signingAddendumVCDPA = if (state == "VA") "1" else "0" // Virginia : TRUE / FALSE

        val appStoreUrl = if (!Global.configInfoData?.appStoreUrlForVast.isNullOrEmpty()) "${Global.configInfoData?.appStoreUrlForVast}" else ""
        // URLEncoder uses form encoding, which turns spaces into + and encodes : and /, so each
        // URL can sit inside a query value.
        val appStoreUrlEncoded = URLEncoder.encode(appStoreUrl, "UTF-8")

        val appDomain = if (!Global.configInfoData?.appDomainForVast.isNullOrEmpty()) "${Global.configInfoData?.appDomainForVast}" else ""
        val appDomainEncoded = URLEncoder.encode(appDomain, "UTF-8")

        val privacyPolicy = if (!Global.configInfoData?.privacyPolicyForVast.isNullOrEmpty()) "${Global.configInfoData?.privacyPolicyForVast}" else ""
        val privacyPolicyEncoded = URLEncoder.encode(privacyPolicy, "UTF-8")

        var appName = Global.appNameForVast
        if (!Global.configInfoData?.appNameForVast.isNullOrEmpty()) {
            appName = "${Global.configInfoData?.appNameForVast}"
        }

        // The SKU and the bundle id both take bundleIdForVast.
        val skuId = if (!Global.configInfoData?.bundleIdForVast.isNullOrEmpty()) "${Global.configInfoData?.bundleIdForVast}" else ""
        val bundleId = if (!Global.configInfoData?.bundleIdForVast.isNullOrEmpty()) "${Global.configInfoData?.bundleIdForVast}" else ""

        val deviceId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        val userAgent = System.getProperty("http.agent")
        val deviceModel = Build.MODEL
        val episodeTitle = if (!movieDetail?.title.isNullOrEmpty()) movieDetail?.title else ""
        val guideline = if (!movieDetail?.rating.isNullOrEmpty()) movieDetail?.rating else ""
        val contentSeason = if (!movieListDetail?.parentSeasonTile.isNullOrEmpty()) "${movieListDetail?.parentSeasonTile}" else ""
        val contentSeries = if (!movieListDetail?.parentSeriesTitle.isNullOrEmpty()) "${movieListDetail?.parentSeriesTitle}" else ""
        val ifaType = if (Utils.isFireTV(this)) "afai" else "aaid"
        // Position label: ended gives postroll, seek 0 gives preroll, anything else midroll. For
        // example, a rebuild at 600 s sends midroll with TIME_OFFSET 600.
        val adPosition = if (isVideoEnded) "postroll" else if (seekPosition == 0L) "preroll" else "midroll"
        val deviceType = if (isTelevision(this)) "3" else "4"

        // Each replace swaps every occurrence. Values go in raw except the three form-encoded
        // URLs, and the final step encodes a few characters. Genre Action|Drama, for instance,
        // becomes Action,Drama here and Action%2CDrama in the result.
        val customAdTagUrl = urlToChange
            .replace("[DEVICE_MAKE]", model) // Device Maker
            .replace("[PLATFORM]", platform) // OS Name
            .replace("[BUNDLE_ID]", bundleId)
            .replace("[SKU_VALUE]", skuId)
            .replace("[DEVICE_ID]", deviceId)
            .replace("[DEVICE_TYPE]", deviceType)
            .replace("[APP_VERSION]", "1.6.0")
            .replace("[CACHEBUSTER]", "$cacheBuster")
            .replace("[IP_ADDRESS]", ipAddress)
            .replace("[HEIGHT]", "$height")
            .replace("[WIDTH]", "$width")
            .replace("[USER_AGENT]", userAgent.toString())
            .replace("[APP_NAME]", appName)
            .replace("[DEVICE_MODEL]", deviceModel)
            .replace("[ADVERTISING_ID]", "$advertisingId")
            .replace("[APP_STORE_URL_ENCODED]", appStoreUrlEncoded)
            .replace("[POSITION]", adPosition)
            .replace("[APP_STORE_URL]", appStoreUrlEncoded)
            .replace("[DOMAIN_ENCODED]", appDomainEncoded)
            .replace("[APP_DOMAIN]", appDomainEncoded)
            .replace("[PRIVACY_ENCODED]", privacyPolicyEncoded)
            .replace("[PRIVACY]", privacyPolicyEncoded)
            .replace("[CONTENT_LANGUAGE]", "en")
            .replace("[CONTENT_LENGTH]", "${movieDetail?.duration}")
            .replace("[POD_DURATION]", "180")
            .replace("[CONTENT_DIST_NAME]", "")
            .replace("[CONTENT_ID]", "${movieDetail?.id}")
            .replace("[CONTENT_TITLE]", "${movieDetail?.title}")
            .replace("[GENRE]", "${movieDetail?.genre?.replace("|", ",")}")
            .replace("[DO_NOT_TRACK]", "0")
            .replace("[IFA_TYPE]", ifaType) // For AndroidTV: aaid, for FireTV: afai
            .replace("[CONTENT_EPISODE]", "$episodeTitle")
            .replace("[CONTENT_RATING]", "$guideline")
            .replace("[CONTENT_SEASON]", "$contentSeason")
            .replace("[CONTENT_SERIES]", "$contentSeries") // CCPA Values
            .replace("[CCPA]", signingAddendumCCPA)  // California : TRUE / FALSE
            .replace("[CPA]", signingAddendumCPA)    // Colorado : TRUE / FALSE
            .replace("[VCDPA]", signingAddendumVCDPA) // Virginia : TRUE / FALSE
            .replace("[UCPA]", signingAddendumUCPA)   // Utah : TRUE / FALSE
            .replace("[CAPDP]", signingAddendumCAPDP) // Connecticut : TRUE / FALSE
            .replace("[COPPA]", "0")
            .replace("[GDPR]", "1")
            .replace("[MSPA]", "1")
            .replace("[AD_BREAK_ID]", "$adBreakId")
            .replace("[TIME_OFFSET]", "$seekPosition")

        // VAST tags get the nonce appended as &givn= followed by nonceString. The SSAI branch adds
        // no nonce.
        val adTagUrl = if (isFromVast) {
            "$customAdTagUrl&givn=$nonceString"
        } else {
            // gumgum - [GG_AD_POSITIONS], Comma-separated list of my nonlinear ad requests.
            val nonLinearAds = arrayListOf<String>()
            // Cue points run from gumGumSsaiFirstAdPosition up to the content duration in steps of
            // gumGumSsaiNextAdIntervalsAfterFirstAd; first 300, step 600 and duration 1800 give
            // 300,900,1500. With a step of zero or less, or a first position past the duration,
            // the list is empty and the whole cue parameter is removed.
            if (Global.gumGumSsaiNextAdIntervalsAfterFirstAd > 0) {
                val duration = movieDetail?.duration ?: 0L
                val ads = (Global.gumGumSsaiFirstAdPosition..duration
                        step Global.gumGumSsaiNextAdIntervalsAfterFirstAd)
                ads.forEach {
                    nonLinearAds.add("$it")
                }
            }
            val gumgumNonLinearAds = if (nonLinearAds.isNotEmpty()) {
                customAdTagUrl.replace("[GG_AD_POSITIONS]", nonLinearAds.joinToString(","))
            } else {
                customAdTagUrl.replace("&gg.stream.cue.nonlinear=[GG_AD_POSITIONS]", "")
            }

            gumgumNonLinearAds
        }
        // The commas joined above become %2C here, so the cue list arrives as 300%2C900%2C1500.
        return adTagUrl
            .replace(" ", "%20")
            .replace("(", "%28")
            .replace(")", "%29")
            .replace("|", "%7C")
            .replace(",", "%2C")
            .replace(";", "%3B")
    }

    /**
     * Creates an HTTP data source factory with 8-second timeouts and cross-protocol redirects
     * allowed, and stores it for subtitle sources. It then picks DASH, HLS or progressive by the
     * type inferred from the URI. Any other type, such as SmoothStreaming, throws
     * IllegalStateException.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val userAgent = System.getProperty("http.agent")
        val connectTimeoutMs = 8000
        val readTimeoutMs = 8000
        defaultDataSourceFactory =
            DefaultHttpDataSourceFactory(userAgent, connectTimeoutMs, readTimeoutMs, true)
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                val dashChunkSourceFactory = DefaultDashChunkSource.Factory(defaultDataSourceFactory)
                DashMediaSource.Factory(dashChunkSourceFactory, defaultDataSourceFactory)
                    .createMediaSource(uri)
            }
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri)
            }
            C.TYPE_OTHER -> {
                ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(uri)
            }
            else -> {
                throw IllegalStateException("Unsupported type for url: $uri")
            }
        }
    }

    /**
     * Stops and releases the player and the IMA loader, then sets exoplayer to null. With no
     * player it does nothing, so the loader is released only together with a player.
     */
    private fun releasePlayer() {
        if (exoplayer != null) {
            exoplayer!!.stop()
            exoplayer!!.release()
            imaAdsLoader?.release()
            exoplayer = null
        }
    }

    /**
     * Finds each text renderer of the current player, re-enables it with English preferred on the
     * shared selector, and stores captions on. Before the player has mapped its tracks,
     * currentMappedTrackInfo is null and nothing changes, not even the preference.
     */
    private fun enableSubtitles() {
        var rendererIndex: Int
        val mappedTrackInfo =
            trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            for (i in 0 until mappedTrackInfo.rendererCount) {
                if (exoplayer?.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    rendererIndex = i
                    trackSelector.setParameters(trackSelector.buildUponParameters()
                        .setRendererDisabled(rendererIndex, false)
                        .setPreferredTextLanguage("en").build())
                    val appPreferences = AppPreferences.from(this)
                    appPreferences?.caption = true
                }
            }
        }
    }

    /**
     * Mirror of enableSubtitles: disables each text renderer, drops any manual selection override
     * for it, and stores captions off.
     */
    private fun disableSubtitles() {
        var rendererIndex: Int
        val mappedTrackInfo =
            trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            for (i in 0 until mappedTrackInfo.rendererCount) {
                if (exoplayer?.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    rendererIndex = i
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .setRendererDisabled(rendererIndex, true)
                            .clearSelectionOverrides(rendererIndex).build())
                    val appPreferences = AppPreferences.from(this)
                    appPreferences?.caption = false
                }
            }
        }
    }

    /**
     * Replaces trackSelector with a new one that keeps renderer index 2 enabled and prefers
     * English text; initializePlayer then builds the player with it. Index 2 is used as given
     * here, whereas enableSubtitles finds renderers by type.
     */
    private fun turnOnCloseCaption() {
        trackSelector = DefaultTrackSelector()
        trackSelector.parameters = DefaultTrackSelector.ParametersBuilder()
            .setRendererDisabled(2, false)
            .setPreferredTextLanguage("en").build()
        val appPreferences = AppPreferences.from(this)
        appPreferences?.caption = true
    }

    /**
     * Same as turnOnCloseCaption, except renderer index 2 is disabled and the device language is
     * preferred.
     */
    private fun turnOffCloseCaption() {
        trackSelector = DefaultTrackSelector()
        trackSelector.parameters = DefaultTrackSelector.ParametersBuilder()
            .setRendererDisabled(2, true)
            .setPreferredTextLanguage(Locale.getDefault().language).build()
        val appPreferences = AppPreferences.from(this)
        appPreferences?.caption = false
    }

    /** Analytics Events */
    private fun setAnalyticsEvent(action: String, isFromBackPress: Boolean = false) {
        if (Global.configInfoData?.analyticsEndpoint.isNullOrEmpty() || Global.configInfoData?.analyticsAPIKey.isNullOrEmpty()) {
            if (isFromBackPress) {
                finish()
            }
            return
        }

        if (action == VideoAction.VIDEO_START.value) {
            // The start payload carries contentSeekPosition as the start offset in seconds.
            val payload = Payload(
                "${movieDetail?.id}",
                "${movieDetail?.title}",
                movieDetail?.duration ?: 0L,
                monitizationText,
                "${movieListDetail?.playlistID}",
                "${movieListDetail?.playlistTitle}",
                contentSeekPosition.toInt())
            val requestStartAnalytics = RequestAnalyticsStartLog(action, payload)
            APIClient.api.setLogAnalyticsStart(
                "${Global.configInfoData?.analyticsEndpoint}analytics/log",
                requestStartAnalytics, null,
                Utils.getEndPoint().replace(" ", "").uppercase(Locale.ROOT), Utils.getDeviceId(this),
                "${Global.configInfoData?.analyticsAPIKey}", "COSMIC",
                "${UserPreferences.from(this)?.token}").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({ response ->
                    if (response.isSuccessful) {
                        // A non-successful response keeps the previous session id, while a network
                        // error clears it.
                        analyticsSessionId = response.body()?.data?.sessionId ?: ""
                    }
                }, {
                    analyticsSessionId = ""
                }).addTo(disposables)
            return
        }

        if (analyticsSessionId.isEmpty()) {
            if (isFromBackPress) {
                finish()
            }
            return
        }

        /**
         *  Log the event for the current analytics session
         * */
        val presentationTimeSec = (exoplayer?.currentPosition ?: 0L) / 1_000
        // For example, position 125400 ms with 90 watched seconds sends 125 and 90.
        val payload = AnalyticsPayload(analyticsSessionId, presentationTimeSec.toInt(),
            progressPos.toInt())
        val requestAnalytics = RequestAnalyticsLog(action, payload)
        APIClient.api.setLogAnalytics(
            "${Global.configInfoData?.analyticsEndpoint}analytics/log", requestAnalytics,
            null, Utils.getEndPoint().replace(" ", "").uppercase(Locale.ROOT),
            Utils.getDeviceId(this), "${Global.configInfoData?.analyticsAPIKey}", "COSMIC",
            "${UserPreferences.from(this)?.token}").observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({
                if (isFromBackPress) {
                    finish()
                }
            }, {
                it.printStackTrace()
            }).addTo(disposables)
    }

    /**
     * Runs every second on the main thread. While content (not an ad) plays and ads are enabled,
     * it asks checkAndPlayAdIfSuccess whether a break is due. The tick returns early while the
     * player is null between rebuilds.
     */
    private fun startCheckingForVastAdPlay() {
        disposablesTimerForAd.clear()
        Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer == null) {
                    return@subscribe
                }

                if (exoplayer?.isVideoPlaying() == true) {
                    if (exoplayer?.isPlayingAd!!) {
                        return@subscribe
                    }
                    if (isShowAd) {
                        checkAndPlayAdIfSuccess()
                    }
                }
            }, {
                it.printStackTrace()
            }).addTo(disposablesTimerForAd)
    }

    /**
     * Position in whole seconds from the previous poll. It lets checkAndPlayAdIfSuccess detect a
     * break that a forward or backward seek skipped.
     */
    private var lastExoPos = 0

    /**
     * Compares the current second with each adTiming entry in list order and starts at most one
     * break per call. A break starts on an exact match, a forward jump past a timing, a backward
     * jump past it, or, with isVideoEnded, on any timing after the position. Nothing matches while
     * isNewVastStarted is set.
     */
    private fun checkAndPlayAdIfSuccess(isVideoEnded: Boolean = false) {
        val exoPlayerPosition = (exoplayer?.currentPosition ?: 0L)
        val exoPlayerPositionSeconds = exoPlayerPosition / 1_000
        val timings = moviePlaybackDetail?.adTiming
        if (!timings.isNullOrEmpty() && !isNewVastStarted) {
            for (timing in timings) {
                if (Global.configInfoData?.enableBRD == true && AppBrightPreferences.from(
                        this)?.isBrightSdkEnabled == "true" && exoPlayerPositionSeconds.toInt() < (Global.configInfoData?.playAdAfterSecondsWhenOptInBRD
                        ?: 0)
                ) {
                    // Stops all matching until the enableBRD opt-in threshold is reached. For
                    // example, a threshold of 120 blocks a break at 60 s.
                    break
                }

                // Checking directly video currentPosition.
                // If exactly matches with timing
                if (exoPlayerPositionSeconds.toInt() == timing) {
                    // Restarting the player at the current second rebuilds the media source with a
                    // fresh ad tag, so IMA plays this break as a preroll of the new source.
                    // isNewVastStarted, raised first so the rebuild builds an ad loader, then blocks
                    // further matches until ALL_ADS_COMPLETED or an ad error clears it.
                    isNewVastStarted = true
                    initializePlayer("${moviePlaybackDetail?.url}".trim(),
                        exoPlayerPositionSeconds, false, false)
                    break
                }
                // Checking directly video currentPosition.
                // If its greater than the ads time
                if (exoPlayerPositionSeconds.toInt() > timing && lastExoPos < timing) {
                    // Forward seek: lastExoPos 300, now 900, timing 600 starts the break at 900.
                    isNewVastStarted = true
                    initializePlayer("${moviePlaybackDetail?.url}".trim(),
                        exoPlayerPositionSeconds, false, false)
                    break
                }
                // Checking directly video currentPosition.
                // If its less than the ads time and the last position is greater than this ads time
                // when user seek backward
                if (exoPlayerPositionSeconds.toInt() < timing && lastExoPos > timing) {
                    // Backward seek: lastExoPos 900, now 300, timing 600 starts the break at 300,
                    // so a break the user seeks back over plays again.
                    isNewVastStarted = true
                    initializePlayer("${moviePlaybackDetail?.url}".trim(),
                        exoPlayerPositionSeconds, false, false)
                    break
                }
                //check if video end before postRoll is started
                if (exoPlayerPositionSeconds.toInt() < timing && isVideoEnded) {
                    isNewVastStarted = true
                    initializePlayer("${moviePlaybackDetail?.url}".trim(),
                        exoPlayerPositionSeconds, true, false)
                    break
                }
            }
        }
        // Updated even when nothing matched and during the isNewVastStarted window, so seek
        // detection always compares against the last polled second.
        lastExoPos = exoPlayerPositionSeconds.toInt()
    }

    /**
     * Wraps the ad tag as a VMAP break at start, with [POSITION] set to preroll.
     */
    private fun createPreRoll(ad: String): String {
        return createVMAPSegment(
            adUrl = ad.replace("[POSITION]", "preroll"),
            timeOffset = "start",
            breakType = "preroll",
            adSourceId = "preroll-ad-1"
        )
    }

    /**
     * Wraps the ad tag as a VMAP break at end, with [POSITION] set to postroll.
     */
    private fun createPostRoll(ad: String): String {
        return createVMAPSegment(
            adUrl = ad.replace("[POSITION]", "postroll"),
            timeOffset = "end",
            breakType = "postroll",
            adSourceId = "postroll-ad-1"
        )
    }

    /**
     * breakId is the break's 1-based number, which gives ids midroll-1, midroll-2 and so on.
     */
    private fun createMidRoll(ad: String, timeOffset: String, breakId: String): String {
        return createVMAPSegment(
            adUrl = ad.replace("[POSITION]", "midroll"),
            timeOffset = timeOffset,
            breakType = "midroll-$breakId",
            adSourceId = "midroll-$breakId-ad-1"
        )
    }

    /**
     * Builds one VMAP AdBreak around a VAST 3 AdTagURI. The URL sits in CDATA, so its & and ?
     * characters need no XML escaping. The breakType argument fills the breakId attribute, while
     * the breakType attribute is always linear.
     */
    private fun createVMAPSegment(
        adUrl: String,
        timeOffset: String,
        breakType: String,
        adSourceId: String
    ): String {
        return "<vmap:AdBreak timeOffset=\"$timeOffset\" breakType=\"linear\" breakId=\"$breakType\">" +
                "<vmap:AdSource id=\"$adSourceId\" allowMultipleAds=\"true\" followRedirects=\"true\">" +
                "<vmap:AdTagURI templateType=\"vast3\">" +
                "<![CDATA[$adUrl]]>" +
                "</vmap:AdTagURI>" +
                "</vmap:AdSource> " +
                "</vmap:AdBreak> "
    }

    /**
     * Turns each break second into a VMAP offset in HH:MM:SS.mmm form. For example, 3725 s gives
     * 01:02:05.000, and breaks [600, 3725] produce midroll-1 at 00:10:00.000 and midroll-2 at
     * 01:02:05.000. The millisecond part is always 000 because the inputs are whole seconds.
     */
    private fun createAllMidRolls(ad: String, breaks: List<Int>): String {
        var i = 0
        var midRolls = ""

        breaks.forEach {
            i++ // Break Count, start from 1...n
            val timeInMilliSeconds = it * 1000L // Scheduled Time in milliseconds from the server

            // Converting it into HH:MM:ss.fff format
            val convertedTime = String.format(
                "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                    TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds))),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                    TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)) - TimeUnit.MINUTES.toMillis(
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                        TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds))))),
                TimeUnit.MILLISECONDS.toMillis(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                    TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)) - TimeUnit.MINUTES.toMillis(
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                        TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)))) - TimeUnit.SECONDS.toMillis(
                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                        TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)) - TimeUnit.MINUTES.toMillis(
                        TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds - TimeUnit.HOURS.toMillis(
                            TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)))))))
            )

            // Making MidRoll Segment and adding into mid roll list.
            midRolls += createMidRoll(ad, convertedTime, i.toString())
        }
        return midRolls
    }

    /**
     * Assembles a full VMAP document from one ad tag: a preroll, one midroll per entry of
     * movieDetail.adTiming, and a postroll.
     */
    private fun createVMAP(ad: String): String {
        val midrollAds = movieDetail?.adTiming?.let {
            createAllMidRolls(ad, it)
        }

        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">" +
                createPreRoll(ad) +
                midrollAds +
                createPostRoll(ad) +
                "</vmap:VMAP>"
    }

    /**
     * While the controller is hidden, D-pad and media keys only reveal it and are consumed, so the
     * first press never seeks or pauses. Back is consumed in both states: trailers finish at once,
     * and content sends VIDEO_COMPLETED and finishes through setAnalyticsEvent. Other keys get the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        try {
            if (videoplaying) {
                if (isControlVisibled == 0 && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    binding.simpleExoPlayerView.showController()
                    return true
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isTrailer) {
                        finish()
                    } else {
                        setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value, true)
                    }
                    // Consumed here, so onBackPressed does not log completion a second time.
                    return true
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isTrailer) {
                        finish()
                    } else {
                        setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value, true)
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            e.message
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Clears isNewVastStarted, then ends like the back key: trailers finish at once, and content
     * sends VIDEO_COMPLETED and finishes through setAnalyticsEvent.
     */
    override fun onBackPressed() {
        isNewVastStarted = false
         if (isTrailer) { finish() } else { setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value, true) }
    }

    /**
     * Creates a DRM session manager for the given scheme UUID that requests licenses over HTTP
     * from licenseUrl with the system user agent. FrameworkMediaDrm.newInstance throws
     * UnsupportedDrmException when the device lacks the scheme, and the annotation declares it for
     * Java callers.
     */
    @Throws(UnsupportedDrmException::class)
    private fun buildDrmSessionManager(
        uuid: UUID, licenseUrl: String, multiSession: Boolean
    ): DefaultDrmSessionManager {
        val userAgent = System.getProperty("http.agent")
        val httpMediaDrmCallback = HttpMediaDrmCallback(licenseUrl, DefaultHttpDataSourceFactory(userAgent))
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(uuid, mediaDrm, httpMediaDrmCallback, null, multiSession)
    }
}
