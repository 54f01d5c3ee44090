package com.seldara.wwiitv.channel.ui.player

class ShowSecondsUpdate internal constructor(
    private val diff: Long,
    private val activity: NewMobilePlayerActivity
) : (Long) -> Unit {

    override fun invoke(ticks: Long) {
        // diff is in milliseconds and ticks counts the ticks; diff 10000 at tick 3 shows 7.
        activity.binding.nextEpisodeWithSeconds.text = "Next episode in ${diff / 1000 - ticks}"

    }
}
