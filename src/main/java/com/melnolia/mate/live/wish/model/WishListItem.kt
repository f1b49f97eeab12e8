/*
 * Holds one wish-list entry whose first four fields come from JSON, plus two UI flags that JSON
 * skips but Parcel keeps, and a derived fill ratio. The Parcel layout is sort, then a 0/1 presence
 * flag before each nullable field's value, then the two flags as 0/1 ints. createFromParcel must
 * read in exactly the order writeToParcel writes.
 */
package com.melnolia.mate.live.wish.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.math.MathUtils
import com.melnolia.mate.live.api.model.WishGiftInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class WishListItem(
    val sort: Int,
    var wishGiftVO: WishGiftInfo? = null,
    var needGiftCount: Int? = null,
    var haveGiftCount: Int? = null,
    // 自定义字段
    @Json(ignore = true) var isEditMode: Boolean = false,
    @Json(ignore = true) var isSendGiftVisible: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<WishListItem> {
        override fun createFromParcel(`in`: Parcel) = WishListItem(
            sort = `in`.readInt(),
            wishGiftVO = if (`in`.readInt() == 0) null else parcelableCreator<WishGiftInfo>().createFromParcel(`in`),
            needGiftCount = if (`in`.readInt() == 0) null else `in`.readInt(),
            haveGiftCount = if (`in`.readInt() == 0) null else `in`.readInt(),
            isEditMode = `in`.readInt() != 0,
            isSendGiftVisible = `in`.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<WishListItem?>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sort)
        wishGiftVO?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        needGiftCount?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        haveGiftCount?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        out.writeInt(if (isEditMode) 1 else 0)
        out.writeInt(if (isSendGiftVisible) 1 else 0)
    }

    // 进度计算逻辑
    val progress: Float
        get() {
            val need = needGiftCount ?: 0
            val have = haveGiftCount ?: 0
            // Zero need or have gives 0, which also avoids dividing by zero; otherwise the ratio
            // is clamped, so need 5 with have 2 gives 0.4 and need 5 with have 7 gives 1.
            return if (need == 0 || have == 0) {
                0f
            } else {
                MathUtils.clamp(have.toFloat() / need, 0f, 1f)
            }
        }
}
