package com.tv.playnowmedia.common.utils

/** The action names sent to the analytics log. */
enum class VideoAction(val value: String) {
    /**
     * value is the string that gets logged, so renaming it changes what analytics receives.
     */
    VIDEO_START("video_start"),
    VIDEO_PROGRESS("video_progress"),
    VIDEO_PAUSED("video_paused"),
    VIDEO_COMPLETED("video_completed")
}
