/*
 * Carries three nullable counts, a UserInfo and a nullable flag, parsed by a generated Moshi
 * adapter and sent through Android Parcels by hand-written code whose write order and read order
 * must match field by field.
 */
package com.melnolia.mate.live.wish.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GiftWallUserData(
	var count: Int? = null,
	var user: UserInfo? = null,
	var needCountToTop: Int? = null,
	//全区神佑点亮还需要赠送次数
	val needCountToLit: Int?,
	val needLit: Boolean?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.run {
			// Each nullable value is preceded by a presence int: null writes just 0, while count =
			// 7 writes 1 then 7.
			if (count == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(count!!)
			}
			writeParcelable(user, flags)
			if (needCountToTop == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(needCountToTop!!)
			}
			if (needCountToLit == null) {
				writeInt(0)
			} else {
				writeInt(1)
				writeInt(needCountToLit!!)
			}
			if (needLit == null) {
				writeInt(0)
			} else {
				writeInt(1)
				// The Boolean travels as an int, 1 for true and 0 for false, and any non-zero
				// value is read back as true.
				writeInt(if (needLit!!) 1 else 0)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<GiftWallUserData> {
			override fun createFromParcel(parcel: Parcel): GiftWallUserData {
				// Reads in the same order writeToParcel wrote, and a 0 flag yields null without
				// reading a value.
				return GiftWallUserData(
					if (parcel.readInt() == 0) null else parcel.readInt(),
					parcel.readParcelable(GiftWallUserData::class.java.classLoader),
					if (parcel.readInt() == 0) null else parcel.readInt(),
					if (parcel.readInt() == 0) null else parcel.readInt(),
					if (parcel.readInt() == 0) null else parcel.readInt() != 0)
			}

			override fun newArray(size: Int): Array<GiftWallUserData?> {
				return arrayOfNulls(size)
			}
		}
	}
}
