/*
 * Describes one feed image by its URL and optional pixel size, exposing the URL through
 * ImageSource and a width-to-height ratio for layout. Like UgcContentInfo, it parcels each
 * nullable size as a 0/1 flag followed by the value. createFromParcel must read the fields in the
 * same order writeToParcel writes them.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.NumberFormatter
import com.squareup.moshi.JsonClass
import app.image.ImageSource

@Keep
@JsonClass(generateAdapter = true)
class UgcImageInfo(
    val url: String,
    val width: Int? = null,
    val height: Int? = null,
) : Parcelable, ImageSource {

    override fun getImageUrl(): String {
        return url
    }

    /**
     * Returns 1 when either side is null or 0, which also avoids dividing by zero; otherwise width
     * divided by height goes to NumberFormatter.roundFloat with 2. For example, 1920 by 1080 gives
     * 1.777..., while 1080 by 0 gives 1.
     */
    val aspectRatio: Float
        get() {
            val noZeroWidth = width ?: 0
            val noZeroHeight = height ?: 0
            return if (noZeroWidth == 0 || noZeroHeight == 0) 1f
            else NumberFormatter.roundFloat(noZeroWidth.toFloat() / noZeroHeight.toFloat(), 2)
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        width.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        height.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }


    companion object {
        /**
         * The bounds are the ratios of 3:4 and 16:9, that is 0.75 and 1.777...
         */
        const val minRatio = 3f / 4f
        const val maxRatio = 16f / 9f

        @JvmField
        val CREATOR = object : Parcelable.Creator<UgcImageInfo> {
            override fun newArray(size: Int): Array<UgcImageInfo?> = arrayOfNulls<UgcImageInfo>(size)

            override fun createFromParcel(source: Parcel): UgcImageInfo {
                val url = source.readString()!!
                // Each flag read must pair with the flag that writeToParcel wrote, first for width
                // and then for height.
                val width: Int? = if (source.readInt() == 0) null else source.readInt()
                val height: Int? = if (source.readInt() == 0) null else source.readInt()

                return UgcImageInfo(
                    url = url,
                    width = width,
                    height = height
                )
            }
        }
    }
}
