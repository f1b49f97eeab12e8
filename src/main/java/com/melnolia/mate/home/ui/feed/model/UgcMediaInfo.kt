/*
 * Holds one media item of a post and derives display values from it: an aspect ratio, the duration
 * in milliseconds and a clock-style duration text. Moshi generates its JSON adapter, which skips
 * position. Parcelable is written by hand: each nullable field is preceded by an int flag, 0 for
 * null and 1 for a following value, and createFromParcel must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.NumberFormatter
import app.common.TimeUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * UGC(贴文)媒体信息
 *
 * @param type       媒体类型
 * @param url        媒体地址
 * @param width      宽度
 * @param height     高度
 * @param duration   时长(秒)
 * @param fileSize   文件大小
 * @param position   播放位置
 */
@Keep
@JsonClass(generateAdapter = true)
data class UgcMediaInfo(
    val type: Int,

    val url: String,

    val width: Int? = null,

    val height: Int? = null,

    val duration: Long? = null,

    val fileSize: Long? = null,

    @Json(ignore = true)
    var position: Long? = null
) : Parcelable {

    // 宽高相除
    val aspectRatio: Float get() {
        // A missing width or height counts as 0 and yields 1f; otherwise, e.g. 1920 by 1080,
        // 1.7777… is passed to roundFloat with 2.
        val w = width ?: 0
        val h = height ?: 0
        return if (w == 0 || h == 0) {
            // 防止除零
            1f
        } else {
            NumberFormatter.roundFloat(w.toFloat() / h, 2)
        }
    }

    // 毫秒
    fun getDurationMs(): Long? {
        // Seconds times 1000, e.g. 15 becomes 15000; null stays null.
        return duration?.let { it * 1000 }
    }

    val durationText: String get() {
        // A null duration is formatted as 0 milliseconds instead of yielding null.
        return TimeUtils.formatMillisClock((duration ?: 0L) * 1000)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type);
        out.writeString(url);

        // width
        if (width == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(width);
        }

        // height
        if (height == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(height);
        }

        // duration
        if (duration == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(duration);
        }

        // fileSize
        if (fileSize == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(fileSize);
        }

        // position
        if (position == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // position is a var, so Kotlin cannot smart-cast it after the null check.
            out.writeLong(position!!);
        }
    }

    companion object CREATOR : Parcelable.Creator<UgcMediaInfo> {
        override fun createFromParcel(`in`: Parcel): UgcMediaInfo {
            // Kotlin evaluates the arguments left to right, so each flag is read just before its
            // value; url was written non-null, so a null here means the parcel is out of step.
            return UgcMediaInfo(`in`.readInt(), `in`.readString()!!,
                if (`in`.readInt() == 0) null else `in`.readInt(),  // width
                if (`in`.readInt() == 0) null else `in`.readInt(),  // height
                if (`in`.readInt() == 0) null else `in`.readLong(), // duration
                if (`in`.readInt() == 0) null else `in`.readLong(), // fileSize
                if (`in`.readInt() == 0) null else `in`.readLong())
        }

        override fun newArray(size: Int): Array<UgcMediaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
