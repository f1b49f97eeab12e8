/*
 * Holds one published moment: its author, optional text, video, cover, images, interaction data
 * and a creation time string. Two computed properties turn these into display values: publishText
 * gives a localized publish date and viewType picks a layout kind from the media. Parceling is
 * written by hand, so writeToParcel and CREATOR must walk the fields in the same order. Each
 * nullable field goes behind an int flag, 0 for null and 1 for a value, which the reader checks
 * before reading anything.
 */
package com.melnolia.mate.home.ui.moment.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import com.squareup.moshi.JsonClass
import app.common.ResourceUtils
import app.common.TimeUtils
import java.util.Calendar
import app.moment2.MomentMediaType

/**
 * 动态
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class MomentInfo(
    val momentId: Long,
    var user: UserInfo,
    /**
     * 连接状态
     */
    var lineStatus: Int? = null,
    val text: String? = null,
    //发布视频
    val video: UgcMediaInfo? = null,
    //首帧图
    val cover: UgcMediaInfo? = null,
    val imageList: List<UgcMediaInfo>? = null,   //发布图片
    val interactData: InteractData,
    val createTime: String? = null
) : Parcelable {
    /**
     * A parsed time of 0 counts as unparsable and shows "--". Otherwise the date is formatted
     * without the year when it falls in the current year, for example "03-14", and with it
     * otherwise, for example "2021-03-14".
     */
    val publishText: String get() {
        val ts = TimeUtils.parseToMillis(createTime)
        if (ts == 0L) {
            return ResourceUtils.getString(R.string.text_publish_date, "--")
        }

        // The current year is read before timeInMillis is overwritten, because the same Calendar
        // then holds the post time.
        val cal = Calendar.getInstance()
        val curYear = cal.get(Calendar.YEAR)
        cal.timeInMillis = ts
        return if (cal.get(Calendar.YEAR) == curYear) {
            val timeInfo = TimeUtils.formatWithPatternSafe(ts, "MM-dd")
            ResourceUtils.getString(R.string.text_publish_date, timeInfo)
        } else {
            val timeInfo = TimeUtils.formatWithPatternSafe(ts, "yyyy-MM-dd")
            ResourceUtils.getString(R.string.text_publish_date, timeInfo)
        }
    }

    /**
     * A video wins no matter how many images there are. Otherwise the image count decides: 5 or 4
     * gives Image4, 3 or 2 gives Image2Or3, 1 gives Image1, and a null or empty list gives Text.
     */
    val viewType: MomentMediaType get() {
        return if (video != null) {
            MomentMediaType.Video
        } else {
            val imageCount = imageList?.size ?: 0
            if (imageCount >= 4) {
                MomentMediaType.Image4
            } else if (imageCount >= 2) {
                MomentMediaType.Image2Or3
            } else if (imageCount > 0) {
                MomentMediaType.Image1
            } else {
                MomentMediaType.Text
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(momentId)
        dest.writeParcelable(user, flags)
        // The flag is written even for null, so the reader stays aligned with the stream.
        if (lineStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(lineStatus!!)
        }
        dest.writeString(text)
        if (video == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            video.writeToParcel(dest, flags)
        }
        if (cover == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cover.writeToParcel(dest, flags)
        }
        // The list is written as flag, count, then each item's own fields with no type header. The
        // reader rebuilds each item through UgcMediaInfo.CREATOR.
        if (imageList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val count = imageList.size
            dest.writeInt(count)
            imageList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // This order must match the constructor argument order used in createFromParcel.
        dest.writeParcelable(interactData, flags)
        dest.writeString(createTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MomentInfo> {
            // Kotlin evaluates arguments left to right, so the reads follow the write order. If
            // readParcelable returns null for user or interactData, the !! throws.
            override fun createFromParcel(parcel: Parcel) = MomentInfo(
                parcel.readLong(),
                parcel.readParcelable<UserInfo>(MomentInfo::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else UgcMediaInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else UgcMediaInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // The count is read only when the preceding flag was non-zero.
                    val count = parcel.readInt()
                    val list = ArrayList<UgcMediaInfo>(count)
                    for (i in 0 until count) {
                        list.add(UgcMediaInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readParcelable<InteractData>(InteractData::class.java.classLoader)!!,
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<MomentInfo>(size)
        }
    }
}
