package com.seldara.wwiitv.channel.ui.player

/** The player's handler classes name the activity without its "New". */
typealias MobilePlayerActivity = NewMobilePlayerActivity
