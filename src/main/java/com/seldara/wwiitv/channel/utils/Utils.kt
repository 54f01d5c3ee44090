package com.seldara.wwiitv.channel.utils

/** The phone screens share the TV app's device, endpoint and analytics helpers. */
typealias Utils = com.tv.playnowmedia.utils.Utils
