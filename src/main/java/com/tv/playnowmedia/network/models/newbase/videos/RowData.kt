/*
 * Holds the metadata for one video or cell and flattens it into an Android Parcel so it can be
 * passed between components. writeToParcel writes the fields in declaration order, and the nested
 * Creator reads them back in that same order, so adding, removing or reordering a field means
 * changing both together. Each string is read with a non-null assertion, so a null string in the
 * parcel throws on read. The geofence is embedded inline through its own writer and creator, and
 * the CREATOR companion field is what the platform looks up to rebuild instances.
 */
package com.tv.playnowmedia.network.models.newbase.videos

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/*This class defines  a single cell or video*/
data class RowData(
    val count: Int,
    val description: String,
    val id: String,
    val image: String,
    val thumb: String,
    val title: String,
    var type: String,
    val avod: Boolean,
    val svod: Boolean,
    val tvod: Boolean,
    val IAP: String,
    var duration: Long,
    val year: String,
    val rating: String,
    val country: String,
    val trailerUrl: String,
    val trailer: String,
    val geofence: GeoFences,
    var playlistID: String,
    var playlistTitle: String,
    var parentCollectionTitle: String,
    var parentSeriesTitle: String,
    var parentSeasonTile: String,
    var isFavourite: Boolean
) : Parcelable {
    /**
     * Alias for isFavourite that reads and writes the same stored flag; the setter is exposed to
     * Java under the name favourite.
     */
    var favourite: Boolean get() = isFavourite; @JvmName("favourite") set(value) { isFavourite = value }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(thumb)
        parcel.writeString(title)
        parcel.writeString(type)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (avod) 1 else 0)
        parcel.writeInt(if (svod) 1 else 0)
        parcel.writeInt(if (tvod) 1 else 0)
        parcel.writeString(IAP)
        parcel.writeLong(duration)
        parcel.writeString(year)
        parcel.writeString(rating)
        parcel.writeString(country)
        parcel.writeString(trailerUrl)
        parcel.writeString(trailer)
        // GeoFences is written inline with no null marker or class name, so the reader must call
        // the GeoFences creator directly at exactly this position.
        geofence.writeToParcel(parcel, flags)
        parcel.writeString(playlistID)
        parcel.writeString(playlistTitle)
        parcel.writeString(parentCollectionTitle)
        parcel.writeString(parentSeriesTitle)
        parcel.writeString(parentSeasonTile)
        parcel.writeInt(if (isFavourite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<RowData> {
        override fun createFromParcel(parcel: Parcel): RowData = RowData(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcelableCreator<GeoFences>().createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<RowData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RowData> = Creator()
    }

}
