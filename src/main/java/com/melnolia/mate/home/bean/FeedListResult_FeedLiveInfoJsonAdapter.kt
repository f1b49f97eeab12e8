/*
 * Converts FeedListResult.FeedLiveInfo to and from a JSON object with the keys liveInfo and
 * userInfo. fromJson records which of the two keys appeared in an int mask. If both appeared it
 * calls the constructor directly; otherwise it uses a reflectively found defaults constructor
 * cached in constructorRef. A third constructor parameter, a Boolean, has no key, so it always
 * keeps its default when read and is never written.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Looks up the LiveInfo and UserInfo adapters from moshi once, when the fields initialise.
 */
class FeedListResult_FeedLiveInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedListResult.FeedLiveInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("liveInfo", "userInfo")

    private val liveInfoAdapter: JsonAdapter<FeedListResult.LiveInfo?> =
            moshi.adapter<FeedListResult.LiveInfo?>(
        FeedListResult.LiveInfo::class.java, emptySet(), "liveInfo")

    private val userInfoAdapter: JsonAdapter<FeedListResult.UserInfo?> =
            moshi.adapter<FeedListResult.UserInfo?>(
        FeedListResult.UserInfo::class.java, emptySet(), "userInfo")

    /**
     * Volatile cache for the defaults constructor, filled on the first read where a key is
     * missing; concurrent first reads may each do the lookup, with the same result.
     */
    @Volatile
    private var constructorRef: Constructor<FeedListResult.FeedLiveInfo>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("FeedListResult.FeedLiveInfo").append(')') }
    /**
     * A key that is missing leaves its bit set and its property at the default. A key with a JSON
     * null clears its bit and stores null.
     */
    override fun fromJson(reader: JsonReader): FeedListResult.FeedLiveInfo {
        var result0: FeedListResult.LiveInfo? = null
        var result1: FeedListResult.UserInfo? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names are skipped together with their whole value, so the reader
                    // stays positioned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    result0 = liveInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    result1 = userInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 and 1 from -1 leaves -4. Bit 2 stays set, so the keyless Boolean
        // parameter keeps its default in the direct constructor call.
        if (mask0 == -4) {
            // Every JSON property was present; the remaining parameter keeps its default.
            return FeedListResult.FeedLiveInfo(
                liveInfo = result0,
                userInfo = result1)
        } else {
            // Use the synthetic defaults constructor so that missing properties keep their defaults.
            val localConstructor: Constructor<FeedListResult.FeedLiveInfo> = this.constructorRef
                ?: FeedListResult.FeedLiveInfo::class.java.getDeclaredConstructor(
                    FeedListResult.LiveInfo::class.java, FeedListResult.UserInfo::class.java,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Passes both values, null for the Boolean (ignored because bit 2 stays set), the mask
            // and a null marker, in the same order as the parameter types listed above.
            return localConstructor.newInstance(
                result0,
                result1,
                null,
                mask0,
                null)
        }
    }

    /**
     * Emits liveInfo then userInfo. A null object throws instead of writing JSON null unless the
     * adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.FeedLiveInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("liveInfo")
        liveInfoAdapter.toJson(writer, value_.liveInfo)
        writer.name("userInfo")
        userInfoAdapter.toJson(writer, value_.userInfo)
        writer.endObject()
    }
}
