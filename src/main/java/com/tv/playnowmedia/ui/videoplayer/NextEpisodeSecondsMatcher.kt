package com.tv.playnowmedia.ui.videoplayer

/**
 * Predicate for the next-episode countdown. Captures the outer `diff` so each
 * tick can be compared against `diff / 1000`.
 */
internal class NextEpisodeSecondsMatcher(
    private val diff: Long,
) : (Long) -> Boolean {
    /**
     * The truncated seconds are used, so diff 10500 matches on tick 10, when the label shows 0.
     */
    override fun invoke(tick: Long): Boolean = tick == diff / 1000
}
