/*
 * Maps string keys to Long progress values inside one data field.
 */
package com.tv.playnowmedia.network.models.newbase.videos

data class MainAllVideoProgress(
    val data: HashMap<String, Long>
)
