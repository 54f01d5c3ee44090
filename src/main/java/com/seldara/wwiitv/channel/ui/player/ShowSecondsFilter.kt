/*
 * Lets through only the tick that equals diff converted from milliseconds to whole seconds.
 */
package com.seldara.wwiitv.channel.ui.player

class ShowSecondsFilter internal constructor(
    private val diff: Long
) : (Long) -> Boolean {

    override fun invoke(ticks: Long): Boolean {
        // Integer division truncates, so diff 10500 matches tick 10 only.
        return ticks == diff / 1000
    }
}
