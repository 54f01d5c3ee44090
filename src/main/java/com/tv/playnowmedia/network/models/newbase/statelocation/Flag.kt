/*
 * Holds a flag as an emoji, its emoji_unicode string and an img string.
 */
package com.tv.playnowmedia.network.models.newbase.statelocation

data class Flag(
    val emoji: String,
    val emoji_unicode: String,
    val img: String
)
