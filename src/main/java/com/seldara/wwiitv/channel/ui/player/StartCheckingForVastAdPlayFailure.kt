package com.seldara.wwiitv.channel.ui.player

/**
 * Failure callback for VAST ad polling; deliberately swallows every error silently.
 */
object StartCheckingForVastAdPlayFailure : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // Errors while polling for the VAST ad are ignored.
    }
}
