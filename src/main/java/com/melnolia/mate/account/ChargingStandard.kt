/*
 * Holds an optional level with its name and five optional integer figures for voice, video, words,
 * word images and phrases, readable from JSON and passable between Android components as a
 * Parcelable. writeToParcel and the nested creator must walk the fields in the same order, and
 * each nullable Int is framed by a presence flag so that null survives the round trip.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChargingStandard(
    val level: Int? = null,
    val levelName: String? = null,
    val voice: Int? = null,
    val video: Int? = null,
    val words: Int? = null,
    val wordsImage: Int? = null,
    val phrase: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 flag means null, while a 1 flag is followed by the value, so level 5 is written
        // as two ints, 1 then 5, and the reader checks the flag before deciding whether a second
        // int follows.
        if (level == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(level)
        }
        parcel.writeString(levelName)
        if (voice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(voice)
        }
        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(video)
        }
        if (words == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(words)
        }
        if (wordsImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(wordsImage)
        }
        if (phrase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(phrase)
        }
    }

    class ChargingStandardCreator : Parcelable.Creator<ChargingStandard> {
        /**
         * Reads in exactly the write order, so adding or reordering a field needs the same change
         * in writeToParcel, or every later field is read from the wrong slot.
         */
        override fun createFromParcel(parcel: Parcel): ChargingStandard = ChargingStandard(
            level = if (parcel.readInt() == 0) null else parcel.readInt(),
            levelName = parcel.readString(),
            voice = if (parcel.readInt() == 0) null else parcel.readInt(),
            video = if (parcel.readInt() == 0) null else parcel.readInt(),
            words = if (parcel.readInt() == 0) null else parcel.readInt(),
            wordsImage = if (parcel.readInt() == 0) null else parcel.readInt(),
            phrase = if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<ChargingStandard?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChargingStandard> = ChargingStandardCreator()
    }

}
