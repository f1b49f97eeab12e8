/*
 * Describes a parent tag with a required id, an optional parent id and name, and optional child
 * tags. In JSON the child tags are stored under the key childMateTagVos. It is parcelled field by
 * field, with a presence flag before the nullable long and before the list, and each child writes
 * itself into the same parcel.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 父标签
 */
@JsonClass(generateAdapter = true)
@Keep
data class ParentTag(
        val id: Long,
        val parentId: Long?,
        val parentName: String?,
        @Json(name = "childMateTagVos") val childTags: List<ChildTag>?,
) : Parcelable {
    /**
     * Lets callers iterate the children without a null check. A null list becomes an empty one.
     */
    val childTagsEx: List<ChildTag> get() = childTags ?: emptyList()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        if (null == parentId) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(parentId)
        }
        dest.writeString(parentName)
        // For a non-null list, writes flag 1, then the size, then each child in order. The reader
        // relies on the size to know how many children follow.
        if (null == childTags) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(childTags.size)
            for (childTag in childTags) {
                childTag.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParentTag> {
        override fun createFromParcel(source: Parcel): ParentTag {
            val id = source.readLong()
            // The flag must be read before the long, which mirrors the order in writeToParcel.
            val parentId = if (0 == source.readInt()) null else source.readLong()
            val parentName = source.readString()
            val childTagList = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // Presizes the list to the stored count and reads exactly that many children,
                // since each child consumes its own bytes from the parcel.
                ArrayList<ChildTag>(size).apply {
                    repeat(size) {
                        add(ChildTag.CREATOR.createFromParcel(source))
                    }
                }
            }
            return ParentTag(id, parentId, parentName, childTagList)
        }

        override fun newArray(size: Int): Array<ParentTag?> {
            return arrayOfNulls(size)
        }
    }
}
