/*
 * Holds one video's descriptive text, image and trailer links, share link, ad timings, the avod,
 * svod and tvod flags and a nested Geofence.
 */
package com.tv.playnowmedia.network.models.newbase.videodetail

/**
 * Every property has a non-null type, so each value must be supplied when an instance is built.
 */
data class VideoDetailData(
    val IAP: String,
    val adTiming: List<Int>,
    val avod: Boolean,
    val cast: String,
    val country: String,
    val description: String,
    val directors: String,
    val duration: Long,
    val genre: String,
    val geofence: Geofence,
    val id: String,
    val image: String,
    val isFavourite: Boolean,
    val rating: String,
    val svod: Boolean,
    val thumb: String,
    val title: String,
    val trailer: String,
    val trailerUrl: String,
    val tvod: Boolean,
    val writers: String,
    val year: String,
    val shareUrl : String
)
