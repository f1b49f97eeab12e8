/*
 * Holds a mount id and four strings for the mount's admission effects, mount effects, icon and
 * video. The class can be read from JSON and passed between Android components as a Parcelable.
 * writeToParcel and ParcelCreator.createFromParcel must use the same field order: a presence flag
 * and an optional int for mountId, then the four strings.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MountAndAdmissionInfo(
    val mountId: Int? = null, // 坐骑id
    // 入场动效V2
    val admissionEffectsV2: String? = null,
    // 坐骑动效
    val mountEffects: String? = null,
    // 坐骑icon
    val mountIcon: String? = null,
    // 坐骑MP4
    val mountMp4Url: String? = null

) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 先写是否存在的标记，再写值
        if (mountId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The id is written only after a flag of 1, and createFromParcel reads the second int
            // only when the flag is nonzero, so a null id and an id of 0 stay distinct.
            out.writeInt(mountId)
        }
        out.writeString(admissionEffectsV2)
        out.writeString(mountEffects)
        out.writeString(mountIcon)
        out.writeString(mountMp4Url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MountAndAdmissionInfo> =
            ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MountAndAdmissionInfo> {
        override fun createFromParcel(parcel: Parcel): MountAndAdmissionInfo {
            return MountAndAdmissionInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MountAndAdmissionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
