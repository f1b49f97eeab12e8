/*
 * Models a paged balance-detail response that Moshi decodes from JSON: page metadata plus a list
 * of balance entries. Each entry, and its optional detail block, can also be written to and
 * rebuilt from an Android Parcel by hand. Every nullable number is written as a 0/1 presence flag,
 * followed by the value only when the flag is 1. Each creator must read fields in exactly the
 * order its writeToParcel writes them.
 */
package com.melnolia.mate.me.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 *  余额明细的分页数据
 */
@JsonClass(generateAdapter = true)
@Keep
data class BalanceDetailBean(
    @Json(name = "endRow")
    val endRow: Int,
    @Json(name = "firstPage")
    val firstPage: Int,
    @Json(name = "hasNextPage")
    val hasNextPage: Boolean,
    @Json(name = "hasPreviousPage")
    val hasPreviousPage: Boolean,
    @Json(name = "isFirstPage")
    val isFirstPage: Boolean,
    @Json(name = "isLastPage")
    val isLastPage: Boolean,
    @Json(name = "lastPage")
    val lastPage: Int,
    @Json(name = "list")
    val list: List<BalanceBean>,
    @Json(name = "navigateFirstPage")
    val navigateFirstPage: Int,
    @Json(name = "navigateLastPage")
    val navigateLastPage: Int,
    @Json(name = "navigatePages")
    val navigatePages: Int,
    @Json(name = "navigatepageNums")
    val navigatepageNums: List<Int>,
    @Json(name = "nextPage")
    val nextPage: Int,
    @Json(name = "pageNum")
    val pageNum: Int,
    @Json(name = "pageSize")
    val pageSize: Int,
    @Json(name = "pages")
    val pages: Int,
    @Json(name = "prePage")
    val prePage: Int,
    @Json(name = "size")
    val size: Int,
    @Json(name = "startRow")
    val startRow: Int,
    @Json(name = "total")
    val total: Int
){
    /**
     * One balance change entry. Every property is nullable with a null default, so the generated
     * adapter fills keys missing from the JSON with null.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class BalanceBean(
        @Json(name = "changeParentType")
        val changeParentType: Int? = null,
        @Json(name = "createTime")
        val createTime: String? = null,
        @Json(name = "detailInfo")
        val detailInfo: DetailInfo? = null,
        @Json(name = "id")
        val id: Int? = null,
        @Json(name = "logId")
        val logId: Int? = null,
        @Json(name = "operationName")
        val operationName: String? = null,
        @Json(name = "value")
        val value: Double? = null
    ):Parcelable{

        /**
         * Builds the BigDecimal from value's string form, then strips trailing zeros and prints
         * without an exponent. For example, 12.50 gives "12.5", 100.0 gives 1E+2 and then "100",
         * and a null value gives "0".
         */
        val valueEx:String
            get() = if (value == null) "0" else BigDecimal(value.toString()).stripTrailingZeros().toPlainString()

        /**
         * Optional extra data for an entry. It is parcelled inline inside BalanceBean's own parcel
         * rather than as a separate Parcelable.
         */
        @JsonClass(generateAdapter = true)
        @Keep
        data class DetailInfo(
            @Json(name = "giftId")
            val giftId: Int? = null,
            @Json(name = "giftName")
            val giftName: String? = null,
            @Json(name = "giftNum")
            val giftNum: Int? = null,
            @Json(name = "orderNumber")
            val orderNumber: String? = null,
            @Json(name = "targetName")
            val targetName: String? = null,
            @Json(name = "targetNumber")
            val targetNumber: String? = null
        ):Parcelable{
            // Returns 0 because no file descriptors are written.
            override fun describeContents(): Int {
                return 0
            }
            // Parcel layout: giftId flag/value, giftName, giftNum flag/value, orderNumber,
            // targetName, targetNumber. createFromParcel depends on this exact order.
            override fun writeToParcel(out: Parcel, flags: Int) {
                // A null Int writes only the flag 0. A present one writes 1 and then the value, so
                // a reader consumes one or two ints.
                if (giftId == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(giftId)
                }
                // Strings need no flag because writeString records null itself.
                out.writeString(giftName)
                if (giftNum == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(giftNum)
                }
                out.writeString(orderNumber)
                out.writeString(targetName)
                out.writeString(targetNumber)
            }
            // Reads in the same order writeToParcel writes. Adding or reordering a field on one
            // side only shifts every later read.
            companion object CREATOR : Parcelable.Creator<DetailInfo> {
                override fun createFromParcel(parcel: Parcel): DetailInfo {
                    // Named arguments are evaluated left to right, so each presence flag is read
                    // before its value.
                    return DetailInfo(
                        giftId = if (parcel.readInt() == 0) null else parcel.readInt(),
                        giftName = parcel.readString(),
                        giftNum = if (parcel.readInt() == 0) null else parcel.readInt(),
                        orderNumber = parcel.readString(),
                        targetName = parcel.readString(),
                        targetNumber = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<DetailInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }
        /**
         * BalanceBean layout: changeParentType, createTime, detailInfo, id, logId, operationName,
         * value. Nullable numbers and detailInfo each carry a presence flag.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (changeParentType == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(changeParentType)
            }
            out.writeString(createTime)
            if (detailInfo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                // Writes detailInfo's fields directly into this parcel, with no class name, so the
                // reader must call DetailInfo.CREATOR at the same point.
                detailInfo.writeToParcel(out, flags)
            }
            if (id == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(id)
            }
            if (logId == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(logId)
            }
            out.writeString(operationName)
            // The amount goes as a double after its flag, which matches readDouble in the creator.
            if (value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(value)
            }
        }

        companion object CREATOR : Parcelable.Creator<BalanceBean> {
            override fun createFromParcel(parcel: Parcel): BalanceBean {
                // When the detailInfo flag is 1, parsing hands off to DetailInfo.CREATOR
                // mid-stream, and the remaining fields continue after its six values.
                return BalanceBean(
                    changeParentType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    createTime = parcel.readString(),
                    detailInfo = if (parcel.readInt() == 0) null else DetailInfo.CREATOR.createFromParcel(parcel),
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    logId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    operationName = parcel.readString(),
                    value = if (parcel.readInt() == 0) null else parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<BalanceBean?> {
               return arrayOfNulls(size)
            }
        }
    }
}
