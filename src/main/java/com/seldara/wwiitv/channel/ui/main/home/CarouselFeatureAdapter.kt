/*
 * A ViewPager adapter that shows one feature row per page, with its title and picture, and plays a
 * looping video preview in the page currently on screen. instantiateItem inflates and fills a
 * page, while setPrimaryItem repoints the shared binding field at the visible page. playVideo, the
 * player callbacks and the restart timer all act on whatever page that binding holds, so
 * setPrimaryItem must run before playVideo. A single ExoPlayer and a timer disposable are kept
 * across pages. Each new preview releases the previous player first.
 */
package com.seldara.wwiitv.channel.ui.main.home

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.seldara.wwiitv.channel.databinding.ItemForMobileFeatureItemBinding
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.isEnded
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CarouselFeatureAdapter(
    private val categoryVideoData: CategoryVideoData,
    val listener: ItemClickListener
) :
    PagerAdapter(), Player.EventListener {
    override fun getCount(): Int {
        return categoryVideoData.rows.size
    }

    /**
     * The page key returned by instantiateItem is the page's root view itself, so a page matches
     * only its own view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Holds the binding of the page last inflated or last made primary. Every method below reads
     * it through binding, which throws if nothing was set yet.
     */
    private var _binding: ItemForMobileFeatureItemBinding? = null
    private lateinit var defaultDataSourceFactory: DataSource.Factory
    private val binding get() = _binding!!
    private val TAG = javaClass.simpleName
    private var exoPlayer: ExoPlayer? = null
    /**
     * Holds the periodic restart subscription. It is cleared before each new preview and on
     * release, so at most one timer runs.
     */
    private val disposablesTimer: CompositeDisposable = CompositeDisposable()

    interface ItemClickListener {
        fun clickedItem(item: RowData)
    }

    /**
     * A new binding is created for every page; setPrimaryItem then points binding at the page on
     * screen, the one playVideo plays in.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        _binding = ItemForMobileFeatureItemBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )
        bindData(container.context, position)
        container.addView(binding.root)
        return binding.root
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // Returns the binding attached to the page's root view, so later player calls reach the
        // visible page rather than the most recently inflated one.
        _binding = DataBindingUtil.getBinding(`object` as View)
    }

    private fun bindData(context: Context, position: Int) {
        val item = categoryVideoData.rows[position]
        binding.apply {
            featureProgramName.text = item.title
            // TextUtils.isEmpty treats both null and "" as empty. For example, a row with thumb ""
            // and a set image loads the image instead.
            val url = if (TextUtils.isEmpty(item.thumb)) item.image else item.thumb
            Glide.with(context).load(url).into(featureProgramImage)
        }
        // The whole row is clickable and hands the original RowData to the listener.
        binding.rootLayout.setOnClickListener {
            listener.clickedItem(item)
        }
    }

    fun playVideo(videoUrl: String) {
        // An empty or null URL only restores the picture and title, and leaves any existing player
        // untouched.
        if (TextUtils.isEmpty(videoUrl)) {
            showAllMetaData()
        } else {
            showAllMetaData()
            disposablesTimer.clear()
            // The previous preview's player is released and a new one plays in the page on screen.
            releasePlayer()
            exoPlayer = SimpleExoPlayer.Builder(binding.root.context).build()
            // The player is attached to the primary page's PlayerView, without its playback
            // controls.
            binding.playerView.setPlayer(exoPlayer)
            val uri = Uri.parse(videoUrl)
            val mediaSource = buildMediaSource(uri)
            exoPlayer?.prepare(mediaSource)
            exoPlayer?.playWhenReady = true
            binding.playerView.useController = false
            // Registering this adapter as the listener sends later state changes and errors to
            // onPlayerStateChanged and onPlayerError.
            exoPlayer?.addListener(this)
            // Called directly once, so the view switch also happens if the player already reports
            // playing before any callback arrives.
            onPlayerStateChanged(true, Player.STATE_READY)
            timerForPlayerToZero()
        }
    }

    fun showAllMetaData() {
        binding.playerView.gone(false)
        binding.featureProgramImage.visible(false)
        binding.featureProgramName.visible(false)
    }

    private fun hideAllMetaData() {
        binding.playerView.visible(false)
        binding.featureProgramImage.gone(false)
        binding.featureProgramName.gone(false)
    }

    private fun buildMediaSource(uri: Uri): MediaSource {

        // The user agent comes from the JVM's http.agent property and may be null.
        val userAgent = System.getProperty("http.agent")

        // The final true lets HTTP redirects cross between http and https.
        defaultDataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true
        )

        // The type is inferred from the URI. For example, a path ending in .mpd is built as DASH,
        // .m3u8 as HLS, and .mp4 as progressive.
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(defaultDataSourceFactory),
                    defaultDataSourceFactory
                ).createMediaSource(uri)
            }
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri)
            }
            C.TYPE_OTHER -> {
                ProgressiveMediaSource.Factory(defaultDataSourceFactory).setExtractorsFactory(
                    DefaultExtractorsFactory()
                ).createMediaSource(uri)
            }
            else -> {
                // Any other inferred type, such as SmoothStreaming, throws, and the exception
                // reaches playVideo's caller.
                throw IllegalStateException("Unsupported type for url: $uri")
            }
        }
    }

    // Restarts the preview from the beginning every 30 seconds.
    private fun timerForPlayerToZero() {
        disposablesTimer.clear()
        // The initial delay of 0 makes the first tick seek to zero right away. Ticks are made on a
        // computation thread but handled on the main thread, where the player is used.
        Observable.interval(0, 30, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d("TrailerPlay", "timerForPlayerToZero call")
                exoPlayer?.apply {
                    seekTo(0)
                    playWhenReady = true
                }
            }, {
                Log.d(TAG, "timer Error: ${it.message}")
            }).addTo(disposablesTimer)
    }

    /**
     * Stops the timer before freeing the player so no tick seeks a released player.
     */
    fun releasePlayer() {
        disposablesTimer.clear()
        if (exoPlayer != null) {
            exoPlayer?.stop()
            exoPlayer?.release()
            binding.playerView.gone(true)
        }
    }

    /**
     * Once playback is running, the video replaces the picture and title. When the player reports
     * the end, it seeks to 0 and plays again, which loops short clips between timer ticks.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        if (exoPlayer?.isPlaying == true) {
            if (binding.playerView.visibility != View.VISIBLE) {
                binding.playerView.visible(false)
            }
            hideAllMetaData()
        }
        if (exoPlayer?.isEnded() == true) {
            exoPlayer?.apply {
                seekTo(0)
                this.playWhenReady = true
            }
        }
    }

    /**
     * On a playback error the page falls back to showing the picture and title.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        showAllMetaData()
    }
}
