/*
 * Holds one push notification payload, with every field kept as a nullable string. The payload
 * travels between Android components as a Parcelable and can be turned into JSON through
 * GsonHelper. Typed getters turn the raw scene, duration and type strings into usable values,
 * falling back when a value is missing or malformed. writeToParcel and ParcelCreator must handle
 * the same fifteen fields in the same order.
 */
package com.melnolia.mate.base.push

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.GsonHelper

/**
 * 推送消息实体
 */
@Keep
data class PushMessage(
    val id: String? = null,
    val title: String? = null,
    val body: String? = null,
    val bodyStyle: String? = null,
    val largeImageUrl: String? = null,
    val bigImageUrl: String? = null,
    val tag: String? = null,
    val channelId: String? = null,
    val silent: String? = null,
    val priority: String? = null,
    val clickAction: String? = null,
    val duration: String? = null,
    val extraArgs: String? = null,
    val type: String? = null,
    val scene: String? = null,
) : Parcelable {

    companion object {
        /**
         * 序列化（不会返回null）
         *
         * @return String
         */
        fun PushMessage?.serializeOrEmpty(): String {
            // Falls back to an empty string when GsonHelper returns null, so callers get a
            // non-null String even for a null receiver.
            return GsonHelper.toJson(this) ?: ""
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = ParcelCreator()
    }

    /**
     * Maps the raw scene by exact string match, so "call_request" gives CallRequest, while a null,
     * differently cased or unknown scene gives null.
     */
    val sceneEnum: SceneType?
        get() = when (scene) {
            SceneType.PrivateMessage.value -> SceneType.PrivateMessage
            SceneType.StartBroadcast.value -> SceneType.StartBroadcast
            SceneType.CallRequest.value -> SceneType.CallRequest
            else -> null
        }

    /**
     * 推送场景
     */
    enum class SceneType(val value: String) {
        /**
         * These strings are the values sceneEnum matches against, so changing one stops that scene
         * from being recognised.
         */
        PrivateMessage("private_message"),
        StartBroadcast("start_broadcast"),
        CallRequest("call_request")
    }

    /**
     * 时长（毫秒）
     */
    val durationMs: Long
        get() = duration?.toLongOrNull() ?: 5000

    /**
     * A missing or non-numeric type becomes 0, so "3" gives 3 and "abc" gives 0.
     */
    val typeInt: Int
        get() = type?.toIntOrNull() ?: 0

    class ParcelCreator : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(source: Parcel): PushMessage {
            // Reads fifteen strings positionally into the constructor, so they must arrive in
            // exactly the order writeToParcel wrote them, or the fields shift.
            return PushMessage(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<PushMessage?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here is the read order in createFromParcel, and any new field must be added
     * at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(bodyStyle)
        dest.writeString(largeImageUrl)
        dest.writeString(bigImageUrl)
        dest.writeString(tag)
        dest.writeString(channelId)
        dest.writeString(silent)
        dest.writeString(priority)
        dest.writeString(clickAction)
        dest.writeString(duration)
        dest.writeString(extraArgs)
        dest.writeString(type)
        dest.writeString(scene)
    }
}
