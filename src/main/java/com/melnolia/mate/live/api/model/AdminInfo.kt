/*
 * Holds a user's role and a list of clear-danmu permissions. A generated Moshi adapter builds it
 * from JSON, and as a Parcelable it can be passed between Android components. writeToParcel and
 * CREATOR.createFromParcel must agree on one layout. For each nullable field there is an int flag,
 * 0 for null or 1 for present, followed by the enum constant's name as a string. For permissions,
 * the size comes between the flag and the names.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.enums.ClearDanmuType
import app.model.enums.UserRole
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AdminInfo (
    val role : UserRole?,
    val permissions : List<ClearDanmuType>?
): Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (role == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(role.name)
        }
        if (permissions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(permissions.size)
            for (e in permissions) {
                parcel.writeString(e.name)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<AdminInfo> {
        override fun createFromParcel(source: Parcel): AdminInfo {
            var role: UserRole? = null
            var permissions: List<ClearDanmuType>? = null
            if (source.readInt() != 0) {
                // valueOf throws if the stored name matches no UserRole constant, and the non-null
                // assertion throws if the string reads back as null.
                role = UserRole.valueOf(source.readString()!!)
            }
            if (source.readInt() != 0) {
                val size = source.readInt()
                permissions = ArrayList(size)
                var i = 0
                // Reads exactly the written count of names. A size of 0 yields an empty list,
                // which stays distinct from a null list because the presence flag was 1.
                while (i != size) {
                    permissions.add(ClearDanmuType.valueOf(source.readString()!!))
                    i++
                }
            }
            return AdminInfo(role,permissions)
        }

        override fun newArray(size: Int): Array<AdminInfo?> {
            return arrayOfNulls(size)
        }

    }
}
