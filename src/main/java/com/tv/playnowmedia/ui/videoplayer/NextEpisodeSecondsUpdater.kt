package com.tv.playnowmedia.ui.videoplayer

import android.widget.TextView
import com.tv.playnowmedia.R

/**
 * Tick handler for the next-episode countdown. Captures the activity and the
 * outer `diff` so each tick can compute remaining seconds:
 * `diff / 1000 - tick` (long arithmetic).
 */
internal class NextEpisodeSecondsUpdater(
    private val diff: Long,
    private val activity: NewVideoPlayerActivity
) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        // Integer division drops the remainder, so diff 10500 and tick 3 show "Next episode in 7".
        activity.findViewById<TextView>(R.id.nextEpisodeWithSeconds).text =
            "Next episode in ${diff / 1000 - tick}"
    }
}
