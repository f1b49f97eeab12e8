/*
 * Groups three VideoConfig values (push, pk and call) and one PushConfig. A generated Moshi
 * adapter parses it from JSON, and as a Parcelable it can travel between components. Each field is
 * written as an int flag, 0 for null or 1 followed by the nested object's own writeToParcel
 * output. createFromParcel reads in the same fixed order: pushConfig, pkConfig, callConfig,
 * pushConfigMap.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@Keep
@JsonClass(generateAdapter = true)
data class AgoraVideoConfig(
    val pushConfig: VideoConfig? = null,
    val pkConfig: VideoConfig? = null,
    val callConfig: VideoConfig? = null,
    val pushConfigMap: PushConfig? = null
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        if (pushConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // No type tag is written, so the reader must already know that a VideoConfig follows
            // this flag.
            pushConfig.writeToParcel(parcel, flag)
        }
        if (pkConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pkConfig.writeToParcel(parcel, flag)
        }
        if (callConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            callConfig.writeToParcel(parcel, flag)
        }
        if (pushConfigMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pushConfigMap.writeToParcel(parcel, flag)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<AgoraVideoConfig> {
        override fun createFromParcel(source: Parcel): AgoraVideoConfig {
            // Each nested creator must consume exactly the bytes its writeToParcel produced;
            // otherwise every later flag and field is read from shifted data.
            val pushConfig = if (source.readInt() != 0) parcelableCreator<VideoConfig>().createFromParcel(source) else null
            val pkConfig = if (source.readInt() != 0) parcelableCreator<VideoConfig>().createFromParcel(source) else null
            val callConfig = if (source.readInt() != 0) parcelableCreator<VideoConfig>().createFromParcel(source) else null
            val pushConfigMap = if (source.readInt() != 0) PushConfig.CREATOR.createFromParcel(source) else null
            return AgoraVideoConfig(pushConfig,pkConfig,callConfig,pushConfigMap)
        }

        override fun newArray(size: Int): Array<AgoraVideoConfig?> {
            return arrayOfNulls(size)
        }
    }
}
