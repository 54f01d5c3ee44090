/*
 * Wraps a single Long in an immutable data class compared by value.
 */
package com.tv.playnowmedia.network.models.newbase.videos

data class SingleVideoData(val value : Long)
