/*
 * Plays one chapter or trailer with ExoPlayer, optionally with client-side VAST ads through IMA
 * and sideloaded SubRip subtitles, and moves on to the next chapter of a playlist. onCreate reads
 * the parcelled request, and initializePlayer builds a new player on every call, with
 * addVideoIntoPlayer choosing between an ad-wrapped, a subtitle-merged or a plain source. RxJava
 * interval timers, each with its own CompositeDisposable, poll the player to count watched
 * seconds, send progress analytics, detect ad positions and show the next-chapter countdown;
 * onPlayerStateChanged restarts them while content plays. A chapter change runs getVideoDetails,
 * then getVideoUrls, then fetchNextChapterProgress, which rebuilds the player.
 */
package com.seldara.wwiitv.channel.ui.player

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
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
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobilePlayerBinding
import com.seldara.wwiitv.channel.utils.isBuffering
import com.seldara.wwiitv.channel.utils.isEnded
import com.seldara.wwiitv.channel.utils.isVideoPlaying
import com.seldara.wwiitv.channel.utils.Utils
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.VideoAction
import com.tv.playnowmedia.common.utils.viewmodels.MovieDetailViewModel
import com.tv.playnowmedia.common.utils.viewmodels.NewVideoPlayerViewModel
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.analytics.request.AnalyticsPayload
import com.tv.playnowmedia.network.models.analytics.request.Payload
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsLog
import com.tv.playnowmedia.network.models.analytics.request.RequestAnalyticsStartLog
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDetailData
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoDurationRequest
import com.tv.playnowmedia.network.models.newbase.videodetail.VideoPlaybackData
import com.tv.playnowmedia.network.models.newbase.videos.RowData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Implements Player.EventListener, and addListener registers it on each new player, so every
 * rebuilt player reports to onPlayerStateChanged and onPlayerError.
 */
class NewMobilePlayerActivity : AppCompatActivity(), Player.EventListener {

    /**
     * Non-null view of _binding; it throws if read before the inflate in onCreate has run.
     */
    internal val binding: ActivityMobilePlayerBinding
        get() = _binding!!

    private var _binding: ActivityMobilePlayerBinding? = null

    /**
     * Replaced on each initializePlayer call and set to null by releasePlayer, so every use goes
     * through a null check or a safe call.
     */
    var exoplayer: ExoPlayer? = null
    /**
     * Raised when the duration upload answers, with success or error; until then each playing
     * state change can send the duration again.
     */
    private var isOnceDurationSet = false

    /**
     * Assigned only in the ad branch of addVideoIntoPlayer, where it loads the ad media.
     */
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    /**
     * Rebuilt by turnOnCloseCaption or turnOffCloseCaption before each player is built; the
     * caption toggles then change this same instance.
     */
    private lateinit var trackSelector: DefaultTrackSelector

    /**
     * Set true by initializePlayer when the URL is non-empty and set false by onPostRollEnded and
     * onPlayerError; gates the playback handling in onPlayerStateChanged.
     */
    private var videoplaying: Boolean = false
    private var currentPositionSeconds: Long = 0
    /**
     * Last position in seconds that was a non-zero multiple of videoSync, the step in seconds;
     * with 10, positions 10, 20, 30 are recorded.
     */
    private var lastSentVideoPos: Long = 0
    private var videoSync = 10

    /**
     * A trailer starts at 0, gets no IMA ad loader, no analytics session and no ad checker, and
     * finishes the activity when it ends.
     */
    private var isTrailer: Boolean = false

    private var movieDetail: VideoDetailData? = null
    var movieListDetail: RowData? = null
    var movieChaptersList: List<RowData>? = null

    /**
     * Computed once in onCreate from AppUtils.getMonetizeText and attached to every event sent
     * through Utils.
     */
    private var monetizationText = ""
    /**
     * Seconds of content, ads excluded, that the watched-seconds timer has seen playing; sent as
     * the watched value in events and as totalSeekTime in server logs.
     */
    private var progressPos: Long = 0
    /**
     * Start position in seconds; it is multiplied by 1000 when it reaches seekTo.
     */
    private var contentSeekPosition = 0L
    /**
     * Index into movieChaptersList of the chapter that is playing now.
     */
    var selectedChapterPos = 0
    /**
     * True while the next-chapter card is shown; it keeps the once-a-second checker from showing
     * it again.
     */
    private var isNextPlayShowing = false
    private var viewModel: MovieDetailViewModel? = null
    private var playerViewModel: NewVideoPlayerViewModel? = null
    /**
     * Raised in onDestroy so a last state change during teardown is not reported as a user pause.
     */
    private var flagDestroy: Boolean = false

    /**
     * Assigned by buildMediaSource and reused for the subtitle source, so buildMediaSource must
     * run before the subtitle branches.
     */
    private lateinit var defaultDataSourceFactory: DataSource.Factory

    private var moviePlaybackDetail: VideoPlaybackData? = null
    private var userAgent = ""
    /**
     * Session id returned by the start log; progress and completion logs are sent only while it is
     * non-empty.
     */
    internal var analyticsSessionId = ""
    /**
     * Whether ads may be requested: from the request, forced on by alwaysShowAds, recalculated for
     * each new chapter, and turned off after an error during an ad.
     */
    private var isShowAd = false

    private var imaAdsLoader: ImaAdsLoader? = null
    /**
     * Raised only by the postroll branch; it lets an ad error after the content's end still run
     * onPostRollEnded.
     */
    private var isVideoCompleted: Boolean = false
    /**
     * One CompositeDisposable per timer, so each can be cleared and restarted alone; disposables
     * holds the analytics requests.
     */
    private val disposables = CompositeDisposable()
    private val disposablesTimerForWatchedSeconds = CompositeDisposable()
    private val disposablesTimerForNext = CompositeDisposable()
    private val disposablesTimerForShowSecond = CompositeDisposable()
    private val disposablesTimerForProgress = CompositeDisposable()
    private val disposablesTimerProgressAnalyticsLog = CompositeDisposable()
    private val disposablesTimerForAd = CompositeDisposable()
    /**
     * True when adTiming contains second 0, so the first player build already carries an ad
     * loader.
     */
    private var isPreRollShouldPlay = false
    var isNewVastStarted: Boolean = false
    /**
     * Marks the running ad cycle as the postroll, so ALL_ADS_COMPLETED ends the chapter instead of
     * resuming content.
     */
    private var isPostRollStarted: Boolean = false
    /**
     * Position in seconds seen on the previous ad-checker tick; compared with the current one to
     * notice seeks across an ad position.
     */
    private var lastExoPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on and draws fullscreen; from API 28 the content also extends into the
        // display cutout on short edges, and the navigation bar is hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION


        // The binding must exist before initializePlayer, which sets the player on
        // binding.simpleExoPlayerView.
        _binding = ActivityMobilePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // All request data arrives in one parcel, with its models as JSON strings that Gson
        // decodes below.
        val playerRequestArgs =
            intent?.getParcelableExtra<PlayerRequestArgs>("PLAYER_DETAIL_REQUEST")
        val rowDataJson = playerRequestArgs?.movieRowDataModel
        val videoDetailJson = playerRequestArgs?.movieRowDataModel
        val mediaPlaybackDetail = playerRequestArgs?.videoPlaybackDataModel
        val mediaChapterList = playerRequestArgs?.chaptersList

        // movieListDetail and movieDetail are both decoded from the same movieRowDataModel string,
        // each into its own type.
        val type = object : TypeToken<RowData>() {}.type
        movieListDetail = Gson().fromJson(rowDataJson, type)
        val videoDetailType = object : TypeToken<VideoDetailData>() {}.type
        movieDetail = Gson().fromJson(videoDetailJson, videoDetailType)
        val videoPlaybackDetailType = object : TypeToken<VideoPlaybackData>() {}.type
        moviePlaybackDetail = Gson().fromJson(mediaPlaybackDetail, videoPlaybackDetailType)
        val videoListType = object : TypeToken<List<RowData>>() {}.type
        movieChaptersList = Gson().fromJson(mediaChapterList, videoListType)

        // Missing values fall back to second 0, chapter 0, not a trailer and no ads.
        contentSeekPosition = playerRequestArgs?.seekPosition ?: 0L
        isTrailer = playerRequestArgs?.isTrailerVideo == true
        selectedChapterPos = playerRequestArgs?.chapterPos ?: 0
        isShowAd = playerRequestArgs?.isShowAd == true

        viewModel = ViewModelProvider(this).get(MovieDetailViewModel::class.java)
        playerViewModel = ViewModelProvider(this).get(NewVideoPlayerViewModel::class.java)
        // The observers must exist before any chapter change, since the next-chapter chain
        // continues only through them.
        observeDefaultEvents()

        userAgent = System.getProperty("http.agent") ?: ""
        // The !! operators need a decoded detail with id, avod, svod and tvod set; without them
        // onCreate throws here.
        monetizationText = AppUtils().getMonetizeText(
            movieDetail?.id!!,
            movieDetail?.avod!!,
            movieDetail?.svod!!,
            movieDetail?.tvod!!,
            applicationContext
        )

        // A configuration with alwaysShowAds turns ads on whatever the request said.
        Global.configInfoData?.run {
            if (alwaysShowAds)
                isShowAd = true
        }

        // Example: adTiming [0, 600] gives true, while [600], an empty list or null gives false.
        isPreRollShouldPlay = !moviePlaybackDetail?.adTiming.isNullOrEmpty()
                && moviePlaybackDetail?.adTiming?.contains(0) == true

        // A trailer starts at 0 with no ad checker; content starts at the requested second and
        // polls for ad positions every second.
        if (isTrailer) {
            initializePlayer(moviePlaybackDetail?.trailerUrl.toString().trim(), 0, false, true)
        } else {
            initializePlayer(moviePlaybackDetail?.url.toString().trim(), contentSeekPosition, false, true)
            startCheckingForVastAdPlay()
        }

        // Behaves like onBackPressed except that isNewVastStarted is left as it is; for content
        // the backPressFinish rules of setAnalyticsEvent decide when the activity closes.
        binding.backButton.setOnClickListener {
            if (isTrailer) {
                finish()
            } else {
                setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value, true)
            }
        }
    }

    /**
     * Drives the chapter chain: new details replace movieDetail, recompute isShowAd and request
     * the URLs, and new URLs start the current row through fetchNextChapterProgress.
     */
    private fun observeDefaultEvents() {
        viewModel?.allVideoDetailsData?.observe(this) { data ->
            movieDetail = data
            isShowAd = AppUtils().isShowAdvertise(
                data.id,
                data.avod,
                data.svod,
                data.tvod, applicationContext
            )
            viewModel?.getVideoUrls(AppUtils().getAppServerHeaders(this), data.id)
        }

        viewModel?.allVideoPlaybackData?.observe(this) { data ->
            moviePlaybackDetail = data

            movieListDetail?.let { rowData ->
                fetchNextChapterProgress(rowData, selectedChapterPos, movieChaptersList)
            }
        }

        // Success and error both end duration uploads for this activity.
        playerViewModel?.durationSuccess?.observe(this) {
            isOnceDurationSet = true
        }

        playerViewModel?.durationErrorLiveData?.observe(this) {
            isOnceDurationSet = true
        }
    }

    /**
     * Builds a new track selector with English as preferred text language and stores caption on;
     * it must run before the player is built, since the builder takes this selector.
     */
    private fun turnOnCloseCaption() {
        trackSelector = DefaultTrackSelector().apply {
            setParameters(
                DefaultTrackSelector.ParametersBuilder().setRendererDisabled(C.TRACK_TYPE_VIDEO, false)
                    .setPreferredTextLanguage("en")
                    .build()
            )
        }
        AppPreferences.from(this)?.caption = true
    }

    /**
     * Same steps as turnOnCloseCaption, but the device's language is preferred and caption off is
     * stored.
     */
    private fun turnOffCloseCaption() {
        trackSelector = DefaultTrackSelector().apply {
            setParameters(
                DefaultTrackSelector.ParametersBuilder().setRendererDisabled(C.TRACK_TYPE_VIDEO, true)
                    .setPreferredTextLanguage(Locale.getDefault().language)
                    .build()
            )
        }
        AppPreferences.from(this)?.caption = false
    }

    /**
     * Tears down any old player and builds a new one for videoUrl at seekPosition seconds;
     * isVideoEnded marks a postroll build, and isVideoStartEventAllowed sends the start events; an
     * empty URL shows a toast and finishes.
     */
    private fun initializePlayer(
        videoUrl: String,
        seekPosition: Long,
        isVideoEnded: Boolean = false,
        isVideoStartEventAllowed: Boolean = false
    ) {
        // Releasing first means that ad, midroll and chapter changes all start from a new player
        // and a new ad loader.
        releasePlayer()

        // Ad rebuilds and error rebuilds leave this false, so the start events and a new analytics
        // session come only from onCreate and chapter changes.
        if (isVideoStartEventAllowed) {
            Utils.setVideoStartEvents(
                "video_start",
                Utils.getDeviceId(this),
                getString(R.string.app_name),
                Build.BRAND,
                Utils.getVersionName(),
                (movieDetail?.id).toString(),
                (movieDetail?.title).toString(),
                (movieListDetail?.playlistID).toString(),
                movieListDetail?.playlistTitle.toString(),
                monetizationText
            )
            setAnalyticsEvent(VideoAction.VIDEO_START.value)
        }

        val captionOnButton = findViewById<ImageButton>(R.id.exo_cc_on)
        val captionOffButton = findViewById<ImageButton>(R.id.exo_cc_off)

        // The stored caption preference decides both the selector setup and which of the two
        // caption buttons is shown.
        if (AppPreferences.from(this)?.caption == true) {
            turnOnCloseCaption()
            captionOffButton.visibility = View.GONE
            captionOnButton.visibility = View.VISIBLE
        } else {
            turnOffCloseCaption()
            captionOnButton.visibility = View.GONE
            captionOffButton.visibility = View.VISIBLE
        }

        // The selector prepared above is passed in here, so the later caption toggles act on this
        // player.
        exoplayer = SimpleExoPlayer.Builder(baseContext)
            .setTrackSelector(trackSelector)
            .setLoadControl(DefaultLoadControl())
            .build()
        binding.simpleExoPlayerView.player = exoplayer

        // The shown button reflects the current state: tapping the on button turns subtitles off
        // and swaps to the off button, and the off button does the reverse.
        captionOnButton.setOnClickListener {
            captionOnButton.visibility = View.GONE
            captionOffButton.visibility = View.VISIBLE
            disableSubtitles()
            captionOffButton.requestFocus()
        }

        captionOffButton.setOnClickListener {
            captionOffButton.visibility = View.GONE
            captionOnButton.visibility = View.VISIBLE
            enableSubtitles()
            captionOnButton.requestFocus()
        }

        // videoplaying is raised before addVideoIntoPlayer, because that method attaches ads and
        // subtitles only when it is true.
        if (!TextUtils.isEmpty(videoUrl)) {
            Log.d("MobileVideoURL", ": $videoUrl")
            findViewById<TextView>(R.id.title)?.text = movieDetail?.title
            videoplaying = true
            addVideoIntoPlayer(videoUrl, seekPosition, isVideoEnded)
        } else {
            Toast.makeText(
                this,
                "Video not available, please try again later.",
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    /**
     * Chooses the source setup: ad-wrapped, with or without merged subtitles, subtitle-merged, or
     * plain; seekPosition is in seconds, and -1 in the subtitle branches keeps the player's own
     * start.
     */
    private fun addVideoIntoPlayer(
        videoUrl: String?,
        seekPosition: Long,
        isVideoEnded: Boolean = false
    ) {
        var newVideoUrl = videoUrl
        // With server-side insertion enabled in Global, a non-empty base path and ads allowed, the
        // stream URL is replaced by the filled template URL.
        if (Global.enableGumGumSsai
            && !TextUtils.isEmpty(Global.gumGumBaseUrlPath)
            && isShowAd
        ) {
            // The whole stream URL, its query included, is percent-encoded before it goes into
            // [STREAM_URL_ENCODED].
            val encodedString = Uri.encode(videoUrl)
            newVideoUrl =
                Global.gumGumBaseUrlPath.replace(
                    "[STREAM_URL_ENCODED]",
                    encodedString
                )

            // isFromVast false also fills the ad-position list; see getVastTagAdsURL.
            newVideoUrl = getVastTagAdsURL(newVideoUrl, seekPosition, isVideoEnded, false)
        }

        val mediaSource: MediaSource = buildMediaSource(Uri.parse(newVideoUrl))

        // The activity is registered as listener before prepare, so it sees the new player's first
        // state changes.
        addListener()

        if (videoplaying) {

            // A test tag from Global replaces the server's VAST tag when isUseTestVast is on.
            var vastUrl =
                if (Global.isUseTestVast) Global.testAdURL
                else moviePlaybackDetail?.vast.toString()

            // Placeholders are filled with isFromVast left true, so no ad-position list is added
            // to the tag.
            vastUrl =
                getVastTagAdsURL(vastUrl, seekPosition, isVideoEnded)

            // The IMA loader is created when a preroll slot exists, and for each midroll or postroll
            // rebuild, which raises isNewVastStarted before it rebuilds the player.
            if (!isTrailer && isShowAd && vastUrl.isNotEmpty() && (isPreRollShouldPlay || isNewVastStarted)) {
                imaAdsLoader = ImaAdsLoader.Builder(this)
                    .setAdEventListener { adEvent: AdEvent ->
                        if (adEvent.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                            // After a postroll pod the chapter is finished; after any other pod
                            // content resumes, and the direct onPlayerStateChanged call restarts
                            // the timers.
                            if (isPostRollStarted) {
                                isNewVastStarted = false
                                onPostRollEnded()
                            } else {
                                //for timer to stop and start timer for next episode
                                onPlayerStateChanged(true, Player.STATE_READY)

                                // The flag stays raised for 2 seconds, so the once-a-second ad
                                // checker cannot start another cycle right after the pod.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    {
                                        isNewVastStarted = false
                                    },
                                    2000
                                )
                            }
                        }
                    }
                    .buildForAdTag(Uri.parse(vastUrl))

                // An ad error ends the ad cycle; after content completion the postroll work still
                // runs, so completion analytics are not lost.
                imaAdsLoader?.adsLoader?.addAdErrorListener {
                    isNewVastStarted = false
                    if (isVideoCompleted) {
                        onPostRollEnded()
                    }
                    imaAdsLoader?.release()
                }

                // The loader is given the player before the AdsMediaSource that uses it is
                // prepared.
                imaAdsLoader!!.setPlayer(exoplayer)
                mediaDataSourceFactory = DefaultDataSourceFactory(this, userAgent)

                // Without subtitles the ad source wraps the content alone and the seek follows
                // prepare; example: seekPosition 120 seeks to 120000 ms.
                if (moviePlaybackDetail?.subtitles == null || moviePlaybackDetail?.subtitles?.isEmpty() == true) {
                    val mediaSourceWithAd = AdsMediaSource(
                        mediaSource,
                        DataSpec(Uri.parse(vastUrl)), vastUrl, DefaultMediaSourceFactory(mediaDataSourceFactory),
                        imaAdsLoader!!,
                        binding.simpleExoPlayerView
                    )

                    exoplayer?.prepare(mediaSourceWithAd)
                    exoplayer?.seekTo((seekPosition * 1000))
                } else {
                    val uri = Uri.parse(moviePlaybackDetail?.subtitles)
                    // -1 is the only value that skips the seek.
                    val hasSeekPosition = seekPosition.toInt() != -1

                    // Seeking before prepare and passing resetPosition as !hasSeekPosition keeps
                    // that seek; with -1 the position resets to the start.
                    if (hasSeekPosition) exoplayer?.seekTo((seekPosition * 1000))
                    // The subtitles URL is loaded as one SubRip sample of unknown duration and
                    // merged with the content, so both share one timeline.
                    val textFormat = Format.createTextSampleFormat(
                        "0",
                        MimeTypes.APPLICATION_SUBRIP,
                        Format.NO_VALUE,
                        ""
                    )

                    val subtitleSource: MediaSource
                    val finalMediaSource: MergingMediaSource
                    // defaultDataSourceFactory was set by buildMediaSource earlier in this method.
                    subtitleSource = SingleSampleMediaSource.Factory(defaultDataSourceFactory).createMediaSource(
                        uri,
                        textFormat,
                        C.TIME_UNSET
                    )
                    finalMediaSource = MergingMediaSource(mediaSource, subtitleSource)

                    // The ad breaks are inserted around the merged content and subtitle source.
                    val mediaSourceWithAd = AdsMediaSource(
                        finalMediaSource,
                        DataSpec(Uri.parse(vastUrl)), vastUrl, DefaultMediaSourceFactory(mediaDataSourceFactory),
                        imaAdsLoader!!,
                        binding.simpleExoPlayerView
                    )

                    exoplayer?.prepare(mediaSourceWithAd, hasSeekPosition.not(), false)
                }

            } else {
                // No ad loader here: trailers never get subtitles, while content with a subtitles
                // URL gets the same merge as in the ad branch.
                if (!isTrailer && moviePlaybackDetail?.subtitles != null && moviePlaybackDetail?.subtitles?.isNotEmpty() == true) {
                    val uri = Uri.parse(moviePlaybackDetail?.subtitles)
                    val hasSeekPosition = seekPosition.toInt() != -1

                    if (hasSeekPosition) exoplayer?.seekTo((seekPosition * 1000))
                    val textFormat = Format.createTextSampleFormat(
                        "0",
                        MimeTypes.APPLICATION_SUBRIP,
                        Format.NO_VALUE,
                        ""
                    )

                    val subtitleSource: MediaSource
                    val finalMediaSource: MergingMediaSource
                    subtitleSource = SingleSampleMediaSource.Factory(defaultDataSourceFactory).createMediaSource(
                        uri,
                        textFormat,
                        C.TIME_UNSET
                    )
                    finalMediaSource = MergingMediaSource(mediaSource, subtitleSource)

                    exoplayer?.prepare(finalMediaSource, hasSeekPosition.not(), false)
                } else {
                    exoplayer?.prepare(mediaSource)
                    exoplayer?.seekTo((seekPosition * 1000))
                }
            }
        } else {
            exoplayer?.prepare(mediaSource)
        }
        // Playback starts as soon as the player is ready; onPause and onResume toggle this flag.
        exoplayer?.playWhenReady = true
    }

    private fun addListener() {
        binding.simpleExoPlayerView.keepScreenOn = true

        exoplayer?.addListener(this@NewMobilePlayerActivity)
    }

    /**
     * Sends one server analytics log: VIDEO_START opens a session and stores its id, and any other
     * action needs that id; backPressFinish closes the activity when nothing is sent, or after a
     * non-start log succeeds.
     */
    private fun setAnalyticsEvent(action: String, backPressFinish: Boolean = false) {
        // A missing endpoint or API key, or a trailer, sends nothing and only honours
        // backPressFinish.
        if (Global.configInfoData?.analyticsEndpoint.isNullOrEmpty()
            || Global.configInfoData?.analyticsAPIKey.isNullOrEmpty()
        ) {
            if (backPressFinish)
                finish()
            return
        }

        if (isTrailer) {
            if (backPressFinish)
                finish()

            return
        }

        if (action == VideoAction.VIDEO_START.value) {
            // startTime is the second at which content started, from the request or from saved
            // progress.
            val analyticsPayload = Payload(
                videoId = (movieDetail?.id).toString(),
                videoName = (movieDetail?.title).toString(),
                totalDuration = movieDetail?.duration ?: 0L,
                monetizationParam = monetizationText,
                seasonId = movieListDetail?.playlistID.toString(),
                seasonName = movieListDetail?.playlistTitle.toString(),
                startTime = contentSeekPosition.toInt()
            )
            val request = RequestAnalyticsStartLog(
                action = action,
                payload = analyticsPayload
            )

            Log.d("Analytics", "request: ${Gson().toJson(request)}")

            // The configured endpoint gets analytics/log appended; Global.analyticsUrl stays only
            // when that endpoint is empty.
            var analyticsUrl = Global.analyticsUrl
            if (Global.configInfoData?.analyticsEndpoint.isNullOrEmpty().not())
                analyticsUrl = "${Global.configInfoData?.analyticsEndpoint}analytics/log"

            var xAPIKey = Global.xAuthKey
            if (Global.configInfoData?.analyticsAPIKey.isNullOrEmpty().not())
                xAPIKey = Global.configInfoData?.analyticsAPIKey.toString()

            // The region is the endpoint name with spaces removed, upper-cased with the root
            // locale; the call runs on the io scheduler and its result is handled on the main
            // thread.
            APIClient.api
                .setLogAnalyticsStart(
                    url = analyticsUrl,
                    request = request,
                    region = Utils.getEndPoint().replace(" ", "").uppercase(Locale.ROOT),
                    id = Utils.getDeviceId(this),
                    xAPIKey = xAPIKey,
                    role = "COSMIC",
                    token = UserPreferences.from(this)?.token.toString()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // A failed response keeps the previous id; a thrown error clears it, which
                        // silences later logs until the next start.
                        analyticsSessionId = response.body()?.data?.sessionId ?: ""
                    }
                }, {
                    analyticsSessionId = ""
                })
                .addTo(disposables)
        } else {
            if (analyticsSessionId.isNotEmpty()) {
                // playbackTime is the position in whole seconds, for example 95400 ms gives 95;
                // totalSeekTime is the watched-seconds count.
                val analyticsPayload = AnalyticsPayload(
                    sessionId = analyticsSessionId,
                    playbackTime = (exoplayer?.currentPosition ?: 0L).div(1000).toInt(),
                    totalSeekTime = progressPos.toInt()
                )

                val request = RequestAnalyticsLog(
                    action = action,
                    payload = analyticsPayload
                )

                var analyticsUrl = Global.analyticsUrl
                if (Global.configInfoData?.analyticsEndpoint.isNullOrEmpty().not())
                    analyticsUrl = "${Global.configInfoData?.analyticsEndpoint}analytics/log"

                var xAPIKey = Global.xAuthKey
                if (Global.configInfoData?.analyticsAPIKey.isNullOrEmpty().not())
                    xAPIKey = Global.configInfoData?.analyticsAPIKey.toString()

                APIClient.api
                    .setLogAnalytics(
                        url = analyticsUrl,
                        request = request,
                        region = Utils.getEndPoint().replace(" ", "").uppercase(Locale.ROOT),
                        id = Utils.getDeviceId(this),
                        xAPIKey = xAPIKey,
                        role = "COSMIC",
                        token = UserPreferences.from(this)?.token.toString()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // Only success finishes; on failure the activity stays open after a back
                        // press.
                        Log.d("Analytics", "$action sent")
                        if (backPressFinish)
                            finish()
                    }, {
                        Log.d("Analytics", "$action failed: ${it.message}")
                    }).addTo(disposables)

            } else {
                if (backPressFinish)
                    finish()
            }
        }
    }

    /**
     * Every 5 seconds, the first after 5, while the player plays, reports duration in seconds,
     * percent played and watched seconds through Utils.setVideoProgressEvents; clearing first
     * keeps a single timer.
     */
    private fun sendVideoProgressEventInFirebaseAnalytics() {
        disposablesTimerForProgress.clear()
        Observable.interval(5, 5, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer != null && exoplayer?.isVideoPlaying()!!) {
                    val totalDuration = exoplayer?.duration ?: 0
                    val currentDuration = exoplayer?.currentPosition ?: 0
                    // Whole-number percent of the position; example: 300000 of 1200000 ms gives
                    // 25.
                    val progress = 100 * currentDuration / totalDuration
                    Utils.setVideoProgressEvents(
                        "video_progress",
                        Utils.getDeviceId(this),
                        getString(R.string.app_name),
                        Build.BRAND,
                        Utils.getVersionName(),
                        ((exoplayer?.duration?.div(1000) ?: 0)).toString(),
                        progress.toString(),
                        progressPos.toString(),
                        (movieDetail?.id).toString(),
                        (movieDetail?.title).toString(),
                        (movieListDetail?.playlistID).toString(),
                        movieListDetail?.playlistTitle.toString(),
                        monetizationText
                    )
                }
            }, {

            }).addTo(disposablesTimerForProgress)
    }

    /**
     * Ticks every second, the first at once; counts one watched second per tick while content, not
     * an ad, plays, and refreshes currentPositionSeconds.
     */
    private fun startWatchedSecondsTimer() {
        disposablesTimerForWatchedSeconds.clear()
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer != null && exoplayer?.isVideoPlaying()!! && exoplayer?.isPlayingAd == false)
                    progressPos++

                currentPositionSeconds = exoplayer?.currentPosition!! / 1000
                // Only positions divisible by videoSync are recorded; example: at 30 s with
                // videoSync 10 it becomes 30, at 31 s it stays.
                if (currentPositionSeconds != 0L && currentPositionSeconds != lastSentVideoPos) {
                    if (currentPositionSeconds % videoSync == 0L) {
                        lastSentVideoPos = currentPositionSeconds
                    }
                }
            }, {

            }).addTo(disposablesTimerForWatchedSeconds)
    }

    /**
     * Shows the countdown card for chapterDetail and counts down diff milliseconds; the thumbnail
     * falls back to the chapter image, and the default poster shows while it loads.
     */
    private fun showNextPlayLayout(chapterPosition: Int, chapterDetail: RowData, diff: Long) {
        binding.nextEpisodeLayout.visibility = View.VISIBLE
        binding.nextEpisodeLayout.requestFocus()
        startShowingTheSeconds(diff)

        val thumb = chapterDetail.thumb
        Glide.with(this)
            .load(if (thumb.isNullOrEmpty()) chapterDetail.image else thumb)
            .placeholder(R.drawable.default_poster)
            .into(binding.nextPlayEpisodeImage)

        binding.nextEpisodeName.text = chapterDetail.title.toString()
        binding.nextEpisodeWithSeconds.text = getString(R.string.next_episode_in)
    }

    /**
     * Once a second, when 1 to 11000 ms remain, content rather than an ad is playing and the card
     * is hidden, looks at the following chapter; more than 11000 ms remaining hides the card
     * again, as after a seek back.
     */
    private fun startCheckingToShowNextEpisodeDetail() {
        disposablesTimerForNext.clear()
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val currentVideoPosition = (exoplayer?.currentPosition ?: 0)
                val diff = (exoplayer?.duration)?.minus(currentVideoPosition)
                if (diff != null && diff in 1..11000 && !isNextPlayShowing && exoplayer != null && exoplayer?.isPlaying!! && exoplayer?.isPlayingAd == false) {
                    // Only a chapter before the last has a next one to show.
                    if (selectedChapterPos < (movieChaptersList?.size?.minus(1) ?: 0)) {
                        val chapterPosition = selectedChapterPos + 1
                        val chapterDetail = movieChaptersList?.get(chapterPosition)

                        // The next chapter is offered only when its monetization button text is
                        // non-empty, the same test nextPlayEpisode applies.
                        if (AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(
                                (chapterDetail?.id).toString(),
                                chapterDetail?.avod == true,
                                chapterDetail?.svod == true,
                                chapterDetail?.tvod == true, 0, applicationContext
                            ).first != ""
                        ) {
                            isNextPlayShowing = true
                            if (chapterDetail != null)
                                showNextPlayLayout(chapterPosition, chapterDetail, diff)
                        }
                    }
                } else if (diff != null && diff > 11000) {
                    binding.nextEpisodeLayout.visibility = View.GONE
                    isNextPlayShowing = false
                }
            }, {

            }).addTo(disposablesTimerForNext)
    }

    /**
     * Counts down whole seconds from diff/1000 and starts the next chapter at 0; example: diff
     * 9500 gives 9, the first tick after one second shows 9, the ninth shows 1, and the tenth
     * calls nextPlayEpisode, after which takeUntil ends the timer.
     */
    private fun startShowingTheSeconds(diff: Long) {
        disposablesTimerForShowSecond.clear()
        Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { ticks ->
                val remainingSeconds = diff / 1000 - ticks
                if (remainingSeconds > 0)
                    binding.nextEpisodeWithSeconds.text =
                        "${getString(R.string.next_episode_in)} $remainingSeconds"
                else
                    nextPlayEpisode()
            }
            .takeUntil { ticks -> ticks >= diff / 1000 }
            .subscribe()
            .addTo(disposablesTimerForShowSecond)
    }

    /**
     * Sends VIDEO_PROGRESS server logs while content plays, the first after 5 seconds and then
     * every videoProgressAnalyticsInterval seconds; an interval of 0 turns this off.
     */
    private fun sendVideoProgressEventInServerAnalytics() {
        if (Global.configInfoData?.videoProgressAnalyticsInterval == 0L)
            return
        disposablesTimerProgressAnalyticsLog.clear()
        Observable.interval(
            5,
            Global.configInfoData?.videoProgressAnalyticsInterval ?: 0,
            TimeUnit.SECONDS,
            Schedulers.computation()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer != null && exoplayer?.isVideoPlaying()!! && exoplayer?.isPlayingAd == false) {
                    setAnalyticsEvent(VideoAction.VIDEO_PROGRESS.value)
                }
            }, {

            }).addTo(disposablesTimerProgressAnalyticsLog)
    }

    /**
     * Called by ExoPlayer on every state change and directly, with STATE_READY, from the ad listener.
     * When content is playing it restarts all periodic timers, each of which clears its own
     * disposable first, so repeated calls do not stack timers.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d("onPlayerStateChanged", "state: $playbackState")

        if (videoplaying) {
            if (exoplayer != null && exoplayer?.isPlaying!!) {
                binding.progressBar.visibility = View.GONE

                // The duration upload and the timers run only for content, not for trailers or ad
                // breaks.
                if (!isTrailer && exoplayer?.isPlayingAd!!.not()) {
                    val durationInSec = (exoplayer?.duration!! / 1000)

                    // The measured duration is uploaded only when the server's duration for this
                    // video is 0.
                    if (movieDetail != null && movieDetail?.duration == 0L) {
                        val requestDuration = VideoDurationRequest(
                            duration = durationInSec,
                            videoId = movieDetail?.id.toString()
                        )
                        if (!isOnceDurationSet) {
                            playerViewModel?.setVideoDurationData(
                                AppUtils().getAppServerHeaders(this@NewMobilePlayerActivity),
                                requestDuration
                            )
                        }
                    }

                    startWatchedSecondsTimer()
                    sendVideoProgressEventInFirebaseAnalytics()
                    startCheckingToShowNextEpisodeDetail()
                    sendVideoProgressEventInServerAnalytics()
                }
            }
            if (exoplayer != null && !exoplayer?.isPlaying!!) {
                // Only a ready player that is not playing was paused by the user; buffering, idle,
                // teardown and end of stream are not reported as a pause.
                if (exoplayer != null && playbackState == Player.STATE_READY && !exoplayer?.isEnded()!! && !flagDestroy && !isTrailer && exoplayer?.isPlayingAd!!.not()) {
                    val totalDuration = exoplayer?.duration ?: 0
                    val currentDuration = exoplayer?.currentPosition ?: 0
                    val progress = 100 * currentDuration / totalDuration
                    Utils.setVideoPauseClickEvents(
                        "video_paused",
                        Utils.getDeviceId(this),
                        getString(R.string.app_name),
                        Build.BRAND,
                        Utils.getVersionName(),
                        ((exoplayer?.duration?.div(1000) ?: 0)).toString(),
                        progress.toString(),
                        progressPos.toString(),
                        (movieDetail?.id).toString(),
                        (movieDetail?.title).toString(),
                        (movieListDetail?.playlistID).toString(),
                        movieListDetail?.playlistTitle.toString(),
                        monetizationText
                    )
                }
            }
            // The end of content logs completion for a chapter and closes the activity for a
            // trailer.
            if (exoplayer != null && exoplayer?.isEnded()!!) {
                if (!isTrailer) {
                    setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value)
                } else {
                    finish()
                }
            }
        }

        // While buffering the spinner shows, and an open next-chapter card is dropped with its
        // countdown and checker, until the next playing state restarts the checker.
        if (exoplayer != null && exoplayer?.isBuffering()!!) {
            binding.progressBar.visibility = View.VISIBLE
            if (videoplaying && isNextPlayShowing) {
                binding.nextEpisodeLayout.visibility = View.GONE
                isNextPlayShowing = false
                disposablesTimerForNext.clear()
                disposablesTimerForShowSecond.clear()
            }
        }
    }

    /**
     * An error during an ad turns ads off for the rest of this activity and rebuilds the content
     * at its content position in seconds; any other error closes the activity, with a toast when
     * the URL text is empty.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        if (!isTrailer && exoplayer?.isPlayingAd!!) {
            isShowAd = false
            initializePlayer(moviePlaybackDetail?.url.toString(), (exoplayer?.contentPosition ?: 0) / 1000)
        } else {
            if (TextUtils.isEmpty(moviePlaybackDetail?.url.toString())) {
                videoplaying = false
                Toast.makeText(applicationContext, "Video not available, please try again later.", Toast.LENGTH_LONG).show()
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Fills the bracketed placeholders of an ad or stream URL template with device, app, content
     * and consent values; String.replace changes every occurrence and leaves unknown placeholders
     * as they are, and isFromVast false adds the ad-position list.
     */
    private fun getVastTagAdsURL(
        urlToChange: String,
        seekPosition: Long,
        isVideoEnded: Boolean = false,
        isFromVast: Boolean = true
    ): String {
        // The stored public IP comes first, then the address from AppUtils, else an empty string.
        var ipAddress = Global.publicIPAddress
        if (ipAddress.isEmpty())
            ipAddress = AppUtils().getIPAddress(true) ?: ""

        // New values on each call: cacheBuster from 0 to Int.MAX_VALUE minus 1, adBreakId from 0
        // to 9999.
        val cacheBuster: Int = Random().nextInt(Int.MAX_VALUE)
        val adBreakId: Int = Random().nextInt(10000)
        var height = 0
        var width = 0

        // Width and height are the default display's size in pixels.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels
        val deviceName = AppUtils().getDeviceName()
        val platform = if (Utils.isFireOS(this)) "FIRE_MOBILE" else "ANDROID_MOBILE"

        //Google Advertise id Check
        var advertisingId: String? = ""
        // The advertising id is read only when limit_ad_tracking is 0; a missing setting leaves it
        // empty.
        try {
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0)
                advertisingId = Settings.Secure.getString(
                    contentResolver,
                    "advertising_id"
                )
        } catch (e: Settings.SettingNotFoundException) {
        }

        var ccpa = "0"
        var ucpa = "0"
        var cpa = "0"
        var capdp = "0"
        var vcdpa = "0"
        // Outside the US all five flags stay "0"; inside it at most one becomes "1", chosen by
        // state code, so "CA" sets ccpa.
        if (Global.geoLocationCountryCode == "US") {
            when (Global.stateLocationCode) {
                "CA" -> {
                    ccpa = "1"
                }
                "UT" -> {
                    ucpa = "1"
                }
                "CO" -> {
                    cpa = "1"
                }
                "CT" -> {
                    capdp = "1"
                }
                "VA" -> {
                    vcdpa = "1"
                }
            }
        }

        val appVersion = Utils.getVersionName()

        // Store URL, domain and privacy URL are form-encoded as UTF-8; null or empty values become
        // empty strings.
        val appStoreUrl = URLEncoder.encode(Global.configInfoData?.appStoreUrlForVast.run {
            if (isNullOrEmpty()) "" else Global.configInfoData?.appStoreUrlForVast.toString()
        }, "UTF-8")

        val appDomain = URLEncoder.encode(
            Global.configInfoData?.appDomainForVast.run {
                if (isNullOrEmpty()) "" else Global.configInfoData?.appDomainForVast.toString()
            }, "UTF-8")

        val privacyUrl = URLEncoder.encode(
            Global.configInfoData?.privacyPolicyForVast.run {
                if (isNullOrEmpty()) "" else Global.configInfoData?.privacyPolicyForVast.toString()
            }, "UTF-8")

        // The configured app name overrides the global default when it is non-empty.
        var appName = Global.appNameForVast
        if (Global.configInfoData?.appNameForVast.isNullOrEmpty().not())
            appName = Global.configInfoData?.appNameForVast.toString()

        val packageName = Global.configInfoData?.bundleIdForVast.run {
            if (isNullOrEmpty()) "" else Global.configInfoData?.bundleIdForVast.toString()
        }
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val userAgent = System.getProperty("http.agent")
        val deviceModel = Build.MODEL
        val videoTitle = movieDetail?.title.run { if (isNullOrEmpty()) "" else movieDetail?.title.toString() }
        val ratings = movieDetail?.rating.run { if (isNullOrEmpty()) "" else movieDetail?.rating.toString() }
        val season =
            movieListDetail?.parentSeasonTile.run { if (isNullOrEmpty()) "" else movieListDetail?.parentSeasonTile.toString() }
        val series =
            movieListDetail?.parentSeriesTitle.run { if (isNullOrEmpty()) "" else movieListDetail?.parentSeriesTitle.toString() }
        val idType = if (Utils.isFireOS(this)) "afai" else "aaid"
        // Slot name: postroll when the content ended, preroll at second 0, otherwise midroll;
        // example: seekPosition 600 gives midroll.
        val position = if (isVideoEnded) "postroll" else if (seekPosition == 0L) "preroll" else "midroll"
        val contentLanguage = "en"
        // The content's length in seconds, as the server gives it; the player is not prepared yet.
        val contentLength = movieDetail?.duration
        val podDuration: Int = 180 //3 minutes fixed
        val contentDistributor = ""
        val contentId = (movieDetail?.id).toString()
        val contentTitle = (movieDetail?.title).toString()
        // Pipes in the genre become commas, which the final escape turns into %2C; example:
        // Drama|War ends as Drama%2CWar.
        val newGenre: String = movieDetail?.genre?.replace("|", ",").toString()
        val doNotTrack = "0"
        val coppaFlag = "0"
        val gdpr = "1"
        val mspa = "1"

        var cusAdRawUrl = urlToChange.replace("[DEVICE_MAKE]", deviceName)
            .replace("[PLATFORM]", platform)
            .replace("[BUNDLE_ID]", packageName)
            .replace("[SKU_VALUE]", packageName)
            .replace("[DEVICE_ID]", deviceId)
            .replace("[DEVICE_TYPE]", "4")
            .replace("[APP_VERSION]", appVersion) //app_build_version
            .replace("[CACHEBUSTER]", cacheBuster.toString())
            .replace("[IP_ADDRESS]", ipAddress)
            .replace("[HEIGHT]", height.toString())
            .replace("[WIDTH]", width.toString())
            .replace("[USER_AGENT]", userAgent ?: "")
            .replace("[APP_NAME]", appName)

        cusAdRawUrl = cusAdRawUrl.replace("[DEVICE_MODEL]", deviceModel)
            .replace("[ADVERTISING_ID]", advertisingId.toString())
            .replace("[APP_STORE_URL_ENCODED]", appStoreUrl)
            .replace("[POSITION]", position)
            .replace("[APP_STORE_URL]", appStoreUrl)
            .replace("[DOMAIN_ENCODED]", appDomain)
            .replace("[APP_DOMAIN]", appDomain)
            .replace("[PRIVACY_ENCODED]", privacyUrl)
            .replace("[PRIVACY]", privacyUrl)
            .replace("[CONTENT_LANGUAGE]", contentLanguage)
            .replace("[CONTENT_LENGTH]", contentLength.toString())
            .replace("[POD_DURATION]", podDuration.toString())
            .replace("[CONTENT_DIST_NAME]", contentDistributor)
            .replace("[CONTENT_ID]", contentId)
            .replace("[CONTENT_TITLE]", contentTitle)
            .replace("[GENRE]", newGenre)
            .replace("[DO_NOT_TRACK]", doNotTrack)
            .replace("[IFA_TYPE]", idType)
            .replace("[CONTENT_EPISODE]", videoTitle)
            .replace("[CONTENT_RATING]", ratings)
            .replace("[CONTENT_SEASON]", season)
            .replace("[CONTENT_SERIES]", series)
            .replace("[CCPA]", ccpa)
            .replace("[CPA]", cpa)
            .replace("[VCDPA]", vcdpa)
            .replace("[UCPA]", ucpa)
            .replace("[CAPDP]", capdp)
            .replace("[COPPA]", coppaFlag)
            .replace("[GDPR]", gdpr)
            .replace("[MSPA]", mspa)
            .replace("[AD_BREAK_ID]", adBreakId.toString())
            .replace("[TIME_OFFSET]", seekPosition.toString())

        // Ad positions run from the first position to the content duration in fixed steps;
        // example: first 300, step 600 and duration 2000 give 300,900,1500; with no positions, as
        // with a step of 0 or less, the whole cue parameter is removed.
        if (!isFromVast) {
            val gumGumAdPositions = arrayListOf<String>()

            Global.gumGumSsaiFirstAdPosition.let {
                if (Global.gumGumSsaiNextAdIntervalsAfterFirstAd > 0) {
                    val contentDuration = movieDetail?.duration ?: 0L

                    for (adPosition in Global.gumGumSsaiFirstAdPosition..contentDuration step Global.gumGumSsaiNextAdIntervalsAfterFirstAd)
                        gumGumAdPositions.add(adPosition.toString())
                }
            }

            if (gumGumAdPositions.isEmpty())
                cusAdRawUrl = cusAdRawUrl.replace("&gg.stream.cue.nonlinear=[GG_AD_POSITIONS]", "")
            else
                cusAdRawUrl = cusAdRawUrl.replace(
                    "[GG_AD_POSITIONS]",
                    gumGumAdPositions.joinToString(",")
                )
        }

        // This escape runs over the whole URL, filled values included, after every replacement is
        // done.
        cusAdRawUrl = cusAdRawUrl.replace(" ", "%20")
            .replace("(", "%28")
            .replace(")", "%29")
            .replace("|", "%7C")
            .replace(",", "%2C")
            .replace(";", "%3B")

        return cusAdRawUrl
    }

    /**
     * Sends the stop event and the completion log when content rather than an ad is current, then
     * clears videoplaying so later state changes are ignored.
     */
    private fun onPostRollEnded() {
        if (!isTrailer && exoplayer?.isPlayingAd!!.not()) {
            val totalDuration = exoplayer?.duration ?: 0
            val currentDuration = exoplayer?.currentPosition ?: 0
            val progress = 100 * currentDuration / totalDuration
            Utils.setVideoStopEvents(
                "video_completed",
                Utils.getDeviceId(this),
                getString(R.string.app_name),
                Build.BRAND,
                Utils.getVersionName(),
                ((exoplayer?.duration?.div(1000) ?: 0)).toString(),
                progress.toString(),
                progressPos.toString(),
                (movieDetail?.id).toString(),
                (movieDetail?.title).toString(),
                (movieListDetail?.playlistID).toString(),
                movieListDetail?.playlistTitle.toString(),
                monetizationText
            )
            setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value)
        }
        videoplaying = false
    }

    /**
     * Advances selectedChapterPos, stops the countdown, next-chapter and server-progress timers
     * and releases the player before the next chapter loads; a chapter without monetization text
     * finishes the activity unless an ad cycle is running.
     */
    fun nextPlayEpisode() {
        disposablesTimerForShowSecond.clear()
        disposablesTimerForNext.clear()
        disposablesTimerProgressAnalyticsLog.clear()
        selectedChapterPos++
        val chapterDetail = movieChaptersList?.get(selectedChapterPos)
        binding.nextEpisodeLayout.visibility = View.GONE
        releasePlayer()
        isNextPlayShowing = false
        binding.progressBar.visibility = View.VISIBLE

        if (
            AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(
                chapterDetail?.id!!,
                chapterDetail.avod,
                chapterDetail.svod,
                chapterDetail.tvod, 0, applicationContext
            ).first != ""
        ) {
            getNextVideoData(chapterDetail, selectedChapterPos, movieChaptersList)
        } else {
            if (!isNewVastStarted)
                finish()
        }
    }

    /**
     * Stores the chapter and its index, then asks the view model for its details; the observers in
     * observeDefaultEvents continue from there.
     */
    private fun getNextVideoData(
        movieData: RowData,
        newSelectedChapterPos: Int,
        movieChaptersList: List<RowData>?
    ) {
        movieListDetail = movieData
        selectedChapterPos = newSelectedChapterPos
        viewModel?.getVideoDetails(
            AppUtils().getAppServerHeaders(this),
            movieListDetail?.id.toString()
        )
    }

    /**
     * Picks the resume point from saved progress and rebuilds the player for the chapter; a saved
     * value is used only when strictly between 2% and 98% of the duration, so with duration 3000
     * the bounds are 60 and 2940, 1500 resumes at 1500, and 50 or 2950 start at 0.
     */
    private fun fetchNextChapterProgress(
        chapter: RowData,
        chapterPosition: Int,
        chapterDataList: List<RowData>?
    ) {
        val videoDuration = chapter.duration

        val twoPerc = (2 * videoDuration) / 100
        val ninetyEightPerc = (98 * videoDuration) / 100
        val savedProgress = AppUtils().getVideoProgressPercentage(
            chapter.id,
            videoDuration,
            applicationContext
        )

        contentSeekPosition = if (savedProgress != 0 && savedProgress > twoPerc && savedProgress < ninetyEightPerc) {
            savedProgress.toLong()
        } else {
            0
        }

        movieListDetail = chapter
        isTrailer = false
        selectedChapterPos = chapterPosition
        movieChaptersList = chapterDataList

        // A new chapter starts with no postroll pending and content not completed.
        isPostRollStarted = false
        isVideoCompleted = false
        initializePlayer(
            moviePlaybackDetail?.url.toString().trim(),
            contentSeekPosition,
            isVideoStartEventAllowed = true
        )
    }

    /**
     * Creates a new HTTP data source factory, with 8000 ms connect and read timeouts and
     * cross-protocol redirects allowed, and picks DASH, HLS or progressive by the inferred URL
     * type; any other type throws.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val userAgent = System.getProperty("http.agent")
        defaultDataSourceFactory = DefaultHttpDataSourceFactory(userAgent, 8000, 8000, true)

        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(defaultDataSourceFactory),
                defaultDataSourceFactory
            ).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                .createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type for url: $uri")
        }
    }

    /**
     * Finds the current player's text renderer and enables it with English preferred; before
     * tracks are mapped it returns at once and the stored preference stays unchanged.
     */
    private fun enableSubtitles() {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        (0 until mappedTrackInfo.rendererCount).forEach { rendererIndex ->
            val rendererType = exoplayer?.getRendererType(rendererIndex)
            if (rendererType == C.TRACK_TYPE_TEXT) {
                trackSelector.setParameters(
                    trackSelector.buildUponParameters()
                        .setRendererDisabled(rendererIndex, false)
                        .setPreferredTextLanguage("en")
                        .build()
                )
                AppPreferences.from(this)?.caption = true
            }
        }
    }

    /**
     * Disables the text renderer and clears its overrides; like enableSubtitles it does nothing
     * until tracks are mapped.
     */
    private fun disableSubtitles() {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        (0 until mappedTrackInfo.rendererCount).forEach { rendererIndex ->
            val rendererType = exoplayer?.getRendererType(rendererIndex)
            if (rendererType == C.TRACK_TYPE_TEXT) {
                trackSelector.setParameters(
                    trackSelector.buildUponParameters()
                        .setRendererDisabled(rendererIndex, true)
                        .clearSelectionOverrides(rendererIndex)
                        .build()
                )
                AppPreferences.from(this)?.caption = false
            }
        }
    }

    /**
     * Stops and releases the player and the ad loader, then drops the player reference; with no
     * player it does nothing.
     */
    private fun releasePlayer() {
        if (exoplayer != null) {
            exoplayer?.stop()
            exoplayer?.release()
            imaAdsLoader?.release()
            exoplayer = null
        }
    }

    /**
     * Once a second, while content rather than an ad plays and ads are allowed, tests for an ad
     * position; started only for content in onCreate.
     */
    private fun startCheckingForVastAdPlay() {
        disposablesTimerForAd.clear()
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (exoplayer != null && exoplayer?.isVideoPlaying()!! && exoplayer?.isPlayingAd == false && isShowAd) {
                    checkAndPlayAdIfSuccess(false)
                }
            }, {

            }).addTo(disposablesTimerForAd)
    }

    /**
     * Compares the current second with each adTiming entry and starts an ad cycle by rebuilding
     * the player at that second: exactly at the position, jumped forward past it since the last
     * tick, jumped back across it, or still before it at content end for a postroll; example:
     * adTiming [600], lastExoPos 590 and position 605 after a seek hit the forward branch; the
     * first match ends the loop.
     */
    private fun checkAndPlayAdIfSuccess(isVideoEnded: Boolean = false) {
        val currentPosition = exoplayer?.currentPosition ?: 0
        val midrollPositionsInSec = moviePlaybackDetail?.adTiming
        val currentPositionInSeconds = currentPosition / 1000
        // isNewVastStarted blocks re-triggering while an ad cycle is running, and is raised before
        // the rebuild so that it builds an ad loader; it is cleared by the ad listener or by back
        // press.
        if (midrollPositionsInSec != null && !isNewVastStarted) {
            for (adPosition in midrollPositionsInSec) {
                val playerPosition = currentPositionInSeconds.toInt()
                // currentPositionInSeconds > 0 keeps second 0, the preroll slot, out of this path.
                if (currentPositionInSeconds > 0 && playerPosition == adPosition) {
                    isNewVastStarted = true
                    initializePlayer(moviePlaybackDetail?.url.toString().trim(), currentPositionInSeconds)
                    lastExoPos = currentPositionInSeconds.toInt()
                    return
                } else if (playerPosition > adPosition && lastExoPos < adPosition) {
                    isNewVastStarted = true
                    initializePlayer(moviePlaybackDetail?.url.toString().trim(), currentPositionInSeconds)
                    lastExoPos = currentPositionInSeconds.toInt()
                    return
                } else if (playerPosition < adPosition && lastExoPos > adPosition) {
                    isNewVastStarted = true
                    initializePlayer(moviePlaybackDetail?.url.toString().trim(), currentPositionInSeconds)
                    lastExoPos = currentPositionInSeconds.toInt()
                    return
                } else if (playerPosition < adPosition && isVideoEnded) {
                    isNewVastStarted = true
                    isPostRollStarted = true
                    isVideoCompleted = true
                    initializePlayer(moviePlaybackDetail?.url.toString().trim(), currentPositionInSeconds, true)
                    break
                }
            }
        }
        // Recorded on every tick without a match, so the next tick can notice a jump.
        lastExoPos = currentPositionInSeconds.toInt()
    }

    /**
     * Pause and resume only toggle playWhenReady; the player and the timers stay as they are.
     */
    override fun onPause() {
        super.onPause()
        exoplayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        exoplayer?.playWhenReady = true
    }

    /**
     * Clears the ad-cycle flag first; a trailer closes at once, content after the completion log
     * as setAnalyticsEvent decides.
     */
    override fun onBackPressed() {
        isNewVastStarted = false
        if (isTrailer) {
            finish()
        } else {
            setAnalyticsEvent(VideoAction.VIDEO_COMPLETED.value, true)
        }
    }

    /**
     * The stop event sits in a try so any exception from it is only logged; then flagDestroy is
     * raised, every timer and pending request is disposed, and the player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val totalDuration = exoplayer?.duration ?: 0
            val currentDuration = exoplayer?.currentPosition ?: 0
            val progress = 100 * currentDuration / totalDuration
            Utils.setVideoStopEvents(
                "video_completed",
                Utils.getDeviceId(this),
                getString(R.string.app_name),
                Build.BRAND,
                Utils.getVersionName(),
                ((exoplayer?.duration?.div(1000) ?: 0)).toString(),
                progress.toString(),
                progressPos.toString(),
                (movieDetail?.id).toString(),
                (movieDetail?.title).toString(),
                (movieListDetail?.playlistID).toString(),
                movieListDetail?.playlistTitle.toString(),
                monetizationText
            )
        } catch (e: Exception) {
            Log.d("Exception", "Error: " + e.message)
        }
        flagDestroy = true
        disposablesTimerForWatchedSeconds.clear()
        disposables.clear()
        disposablesTimerForNext.clear()
        disposablesTimerForShowSecond.clear()
        disposablesTimerForProgress.clear()
        disposablesTimerProgressAnalyticsLog.clear()
        disposablesTimerForAd.clear()
        releasePlayer()
    }
}
