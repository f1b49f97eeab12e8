/*
 * Holds a label and value pair that Moshi maps from JSON fields of the same names and that can be
 * sent through an Android Parcel, with label written before value.
 */
package com.melnolia.channel.model.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RoomCategory(
    @Json(name = "label")
    val label : String ,
    @Json(name = "value")
    val value : String
) : Parcelable{

    companion object CREATOR : Parcelable.Creator<RoomCategory> {
        override fun createFromParcel(source: Parcel): RoomCategory {
            // Reads the two strings in the order writeToParcel writes them; the !! throws if
            // either string was written as null.
            return RoomCategory(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<RoomCategory?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.label)
        out.writeString(this.value)
    }
}
