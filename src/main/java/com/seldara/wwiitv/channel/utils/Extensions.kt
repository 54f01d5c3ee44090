package com.seldara.wwiitv.channel.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.exoplayer2.Player

/** Shows the view; [animate] fades it in. */
fun View.visible(animate: Boolean) {
    visibility = View.VISIBLE
    // Alpha starts at 0 so the fade begins from fully transparent.
    if (animate) { alpha = 0f; animate().alpha(1f) }
}

/** Removes the view from the layout; [animate] fades it out first. */
fun View.gone(animate: Boolean) {
    // Alpha is restored to 1 after hiding, so a later visible(false) shows the view opaque.
    if (animate) animate().alpha(0f).withEndAction { visibility = View.GONE; alpha = 1f }
    else visibility = View.GONE
}

fun toast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

/**
 * The JvmName keeps this extension from clashing with the top-level toast, which has the same JVM
 * signature.
 */
@JvmName("toastOn") fun Context.toast(message: String) = toast(this, message)

fun Player.isVideoPlaying() = isPlaying

fun Player.isBuffering() = playbackState == Player.STATE_BUFFERING

fun Player.isEnded() = playbackState == Player.STATE_ENDED
