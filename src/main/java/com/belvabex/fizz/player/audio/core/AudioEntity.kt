package com.belvabex.fizz.player.audio.core

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RawRes

/**
 * 音频文件的实体类，可通过 Parcelable 进行传递。
 *
 * @param id 音频文件的唯一标识符
 * @param url 音频文件的网络地址，仅在加载网络音频文件时需要设置
 * @param rawId 音频文件的本地 ID，仅在加载 raw 目录下的音频文件时需要设置
 * @param loop 是否循环播放该音频文件
 */
data class AudioEntity(
    val id: Long = System.currentTimeMillis(),
    val url: String? = null,
    @RawRes val rawId: Int = 0,
    val loop: Boolean = false
) : Parcelable {

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: id, url, rawId, loop.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id) // 将 id 写入 Parcel 对象
            writeString(url) // 将 url 写入 Parcel 对象
            writeInt(rawId) // 将 rawId 写入 Parcel 对象
            writeInt(if (loop) 1 else 0) // 将 loop 写入 Parcel 对象，true 写为 1，false 写为 0
        }
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioEntity> = AudioEntityCreator()

        /**
         * 从 Parcel 对象中创建 AudioEntity 对象
         */
        class AudioEntityCreator : Parcelable.Creator<AudioEntity> {
            override fun createFromParcel(source: Parcel): AudioEntity {
                // 从 Parcel 对象中读取 id、url、rawId 和 loop，并创建 AudioEntity 对象
                return AudioEntity(
                    id = source.readLong(),
                    url = source.readString(),
                    rawId = source.readInt(),
                    loop = source.readInt() != 0 // 将读取到的整数值转换为布尔值，0 为 false，非 0 为 true
                )
            }
            override fun newArray(size: Int): Array<AudioEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

}
