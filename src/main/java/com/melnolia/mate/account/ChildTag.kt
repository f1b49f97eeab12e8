/*
 * Describes one tag by its id, name, optional parent id and name, localized names and a mutable
 * selection flag. JSON supplies everything except the selection flag, which starts false; the
 * Parcel form carries every constructor field, including the flag, while the display name
 * tagI18NExt is not parcelled but recomputed from tagI18N whenever an instance is built.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import app.core.RegionInfo

/**
 *
 * @param id Long 标签标识ID
 * @param name String 标签名称
 * @param parentId Long 父类标识ID
 * @param parentName String 父类标签名称
 * @param tagI18N TagI18N 国际化标签
 * @param isChoose Boolean 是否选择标签
 * @param tagI18NExt String 当前使用语言, 标签名称
 */
@Keep
@JsonClass(generateAdapter = true)
data class ChildTag(
    val id: Long,
    val name: String?,
    val parentId: Long?,
    val parentName: String?,
    @Json(name = "tagI18N") val tagI18N: TagI18N?,
    @Json(ignore = true) var isChoose: Boolean = false
) : Parcelable {

    /**
     * Computed once at construction from RegionInfo.regionCode, so a later region change does not
     * update existing instances; an unlisted code such as fr_FR falls back to the enUS text, and a
     * null tagI18N gives null.
     */
    @IgnoredOnParcel
    @Json(ignore = true)
    val tagI18NExt: String? =
        when (RegionInfo.regionCode) {
            "en_US" -> tagI18N?.enUS
            "zh_CN" -> tagI18N?.zhCN
            "zh_TW" -> tagI18N?.zhTW
            else -> tagI18N?.enUS
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(id)
            writeString(name)
            if (parentId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(parentId)
            }
            writeString(parentName)
            // The nested TagI18N is written inline after a presence flag and read back with
            // TagI18N.CREATOR, so the field orders of both classes must stay in step.
            if (tagI18N == null) {
                writeInt(0)
            } else {
                writeInt(1)
                tagI18N.writeToParcel(parcel, flags)
            }
            writeInt(if (isChoose) 1 else 0)
        }
    }

    class ChildTagCreator : Parcelable.Creator<ChildTag> {
        override fun createFromParcel(parcel: Parcel): ChildTag =
            ChildTag(
                id = parcel.readLong(),
                name = parcel.readString(),
                parentId = if (parcel.readInt() == 0) null else parcel.readLong(),
                parentName = parcel.readString(),
                tagI18N = if (parcel.readInt() == 0) null else TagI18N.CREATOR.createFromParcel(
                    parcel
                ),
                isChoose = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<out ChildTag?> = arrayOfNulls(size)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildTag> = ChildTagCreator()
    }


}
