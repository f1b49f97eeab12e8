/*
 * Converts UserRoomInfo to and from a JSON object with eight named fields, using Moshi adapters
 * obtained once from the supplied Moshi instance. fromJson streams the object, matching each name
 * against the options table by index, keeping values in locals and tracking in a bit mask which
 * optional fields appeared. If every optional field appeared, it calls the primary constructor;
 * otherwise it reflectively calls the defaults constructor and caches it in constructorRef. toJson
 * writes the eight names in a fixed order through the same adapters.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserRoomInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserRoomInfo>() {
    /**
     * The position in this list is the index selectName returns, so it must match the branch
     * numbers in fromJson; the JSON names avatarImg and backgroundImg feed channelAvatarUrl and
     * backgroundUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId",
        "channelName", "avatarImg", "backgroundImg", "bannerImg", "category", "channelUserRole",
        "operateStatus")

    /**
     * Used only for channelId: a JSON null comes back as null, which fromJson turns into an
     * unexpectedNull error instead of accepting it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "channelId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "channelName")

    private val roomCategoryAdapter: JsonAdapter<RoomCategory?> =
        moshi.adapter(RoomCategory::class.java, emptySet(), "category")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "operateStatus")

    /**
     * Stays null until the first fromJson call that lacks an optional field, then is reused;
     * volatile so a constructor stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<UserRoomInfo>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UserRoomInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserRoomInfo {
        // Bit i is cleared when the field at options index i (1 to 7) is read; bit 0 and bits 8 to
        // 31 stay set. Example: a JSON object with only channelId and category gives -1 and
        // 0xffffffdf, which is 0xffffffdf.
        var mask0 = -1
        var channelId: String? = null
        var channelName: String? = null
        var channelAvatarUrl: String? = null
        var backgroundUrl: String? = null
        var bannerImg: String? = null
        var category: RoomCategory? = null
        var channelUserRole: String? = null
        var operateStatus: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    channelId = stringAdapter.fromJson(reader)
                    if (channelId == null) {
                        // Raised when channelId is present but null, before the rest of the object
                        // is read.
                        throw Util.unexpectedNull("channelId", "channelId", reader)
                    }
                }
                1 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    channelAvatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    backgroundUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bannerImg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    category = roomCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    channelUserRole = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    operateStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // Equals this value only when bits 1 through 7 have all been cleared, meaning every
        // optional field appeared, even if its value was null, so no defaults are needed.
        if (mask0 == 0xffffff01.toInt()) {
            if (channelId == null) {
                // Reached when the channelId name never appeared in the object.
                throw Util.missingProperty("channelId", "channelId", reader)
            }
            return UserRoomInfo(
                channelId = channelId,
                channelName = channelName,
                channelAvatarUrl = channelAvatarUrl,
                backgroundUrl = backgroundUrl,
                bannerImg = bannerImg,
                category = category,
                channelUserRole = channelUserRole,
                operateStatus = operateStatus
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    UserRoomInfo::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, RoomCategory::class.java,
                        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val constructorArgs = arrayOfNulls<Any>(10)
            if (channelId == null) {
                throw Util.missingProperty("channelId", "channelId", reader)
            } else {
                constructorArgs[0] = channelId
            }
            constructorArgs[1] = channelName
            constructorArgs[2] = channelAvatarUrl
            constructorArgs[3] = backgroundUrl
            constructorArgs[4] = bannerImg
            constructorArgs[5] = category
            constructorArgs[6] = channelUserRole
            constructorArgs[7] = operateStatus
            // In the category-only example, bit 5 is clear, so the parsed category is kept, while
            // bits 1 to 4, 6 and 7 stay set and those parameters take their defaults.
            constructorArgs[8] = mask0
            // The marker slot is passed as null.
            constructorArgs[9] = null
            return localConstructor.newInstance(*constructorArgs)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserRoomInfo?) {
        // Rejects null instead of writing a JSON null; callers who need nulls must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names mirror the options table, so output from toJson can be read back by fromJson.
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("channelName")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("avatarImg")
        nullableStringAdapter.toJson(writer, value_.channelAvatarUrl)
        writer.name("backgroundImg")
        nullableStringAdapter.toJson(writer, value_.backgroundUrl)
        writer.name("bannerImg")
        nullableStringAdapter.toJson(writer, value_.bannerImg)
        writer.name("category")
        roomCategoryAdapter.toJson(writer, value_.category)
        writer.name("channelUserRole")
        nullableStringAdapter.toJson(writer, value_.channelUserRole)
        writer.name("operateStatus")
        nullableIntAdapter.toJson(writer, value_.operateStatus)
        writer.endObject()
    }
}
