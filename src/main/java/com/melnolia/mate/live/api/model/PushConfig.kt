/*
 * Holds two optional VideoConfig values, sd and hd, and implements Parcelable by hand.
 * writeToParcel puts a 0 or 1 presence flag before each value, and PushConfigCreator reads the
 * same flags in the same order, so the two must change together.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PushConfig(
    // 标清
    val sd: VideoConfig? = null,
    // 高清
    val hd: VideoConfig? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: sd null and hd present writes 0, then 1 followed by hd's own fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (sd == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            sd.writeToParcel(dest, flags)
        }
        if (hd == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            hd.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<PushConfig> = PushConfigCreator()
    }

    class PushConfigCreator : Parcelable.Creator<PushConfig> {
        override fun createFromParcel(source: Parcel): PushConfig {
            val sd: VideoConfig? = if (source.readInt() == 0) {
                null
            } else {
                // Reads VideoConfig's own fields; if that read does not match what was written,
                // the hd flag read next comes from the wrong position.
                parcelableCreator<VideoConfig>().createFromParcel(source)
            }
            val hd: VideoConfig? = if (source.readInt() != 0) {
                parcelableCreator<VideoConfig>().createFromParcel(source)
            } else {
                null
            }
            return PushConfig(sd = sd, hd = hd)
        }

        override fun newArray(size: Int): Array<PushConfig?> {
            return arrayOfNulls(size)
        }
    }

}
