package com.tv.playnowmedia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.Global

/**
 * Plays the config's intro video full screen once. At its end, or on an error, it records the intro
 * as played and closes, so SplashActivity resumes and its gate opens landing or home.
 */
class IntroActivity : FragmentActivity() {
    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val progressBar = findViewById<ProgressBar>(R.id.introProgressBar)
        player = SimpleExoPlayer.Builder(this).build().also {
            val playerView = findViewById<PlayerView>(R.id.introPlayerView)
            playerView.useController = false
            playerView.player = it
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // The spinner shows only while buffering, and every other state hides it.
                    progressBar.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
                    // Reaching the end hands back just as an error does in onPlayerError.
                    if (state == Player.STATE_ENDED) handBackToSplash()
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    handBackToSplash()
                }
            })
            it.setMediaItem(MediaItem.fromUri(Global.configInfoData?.introVideoUrl.toString()))
            // Set before prepare, so playback starts as soon as the first data is ready and no
            // start call is needed.
            it.playWhenReady = true
            it.prepare()
        }
    }

    // Marked as played on an error too, or the splash would open the intro again on resume.
    private fun handBackToSplash() {
        AppPreferences.from(applicationContext).isIntroVideoPlayed = true
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's decoders and threads, and nulling it keeps anything later from
        // reaching a released player.
        player?.release()
        player = null
    }

    @Deprecated("Deprecated in Java", ReplaceWith("finishAffinity()"))
    override fun onBackPressed() {
        // Back closes the splash below as well and leaves the intro unmarked, so it plays again on
        // the next launch.
        finishAffinity()
    }

    companion object {
        fun launchActivity(activity: Activity) {
            ActivityCompat.startActivity(activity, Intent(activity, IntroActivity::class.java), null)
        }
    }
}
