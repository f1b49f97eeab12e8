/*
 * Reads and writes WishSupporterRankResult as a JSON object with the keys vos and count. The list
 * adapter is requested for List<WishUserInfo>, so each element goes through whichever WishUserInfo
 * adapter Moshi resolves. fromJson tracks the keys it has seen in a two-bit mask and uses the
 * reflective defaults constructor whenever either key is absent.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WishSupporterRankResultJsonAdapter(moshi: Moshi) :
        JsonAdapter<WishSupporterRankResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vos", "count")

    /**
     * The parameterized List<WishUserInfo> type gives Moshi the element type, which a raw List
     * class would lose to erasure.
     */
    private val vosAdapter: JsonAdapter<List<WishUserInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WishUserInfo::class.java),
                    emptySet(), "vos")

    private val countAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "count")

    /**
     * Filled on the first parse that misses a key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<WishSupporterRankResult>? = null

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): WishSupporterRankResult {
        var vos: List<WishUserInfo>? = null
        var count: Int? = null
        // Bit 0 tracks vos and bit 1 tracks count; a missing key leaves its bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vos = vosAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001u.inv().toInt()
                }
                1 -> {
                    count = countAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002u.inv().toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. An empty object {} leaves the mask at -1, so
        // the defaults constructor applies defaults to both parameters.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return WishSupporterRankResult(
                    vos = vos,
                    count = count
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WishSupporterRankResult> = this.constructorRef ?:
            WishSupporterRankResult::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // mask0 fills the Int slot and null fills the DefaultConstructorMarker slot matched in
            // getDeclaredConstructor.
            return localConstructor.newInstance(
                    vos,
                    count,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WishSupporterRankResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both names are always passed to the writer, and a null value becomes JSON null subject
        // to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("vos")
        vosAdapter.toJson(writer, value.vos)
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    /**
     * 45 is 21 characters of prefix plus 23 for "WishSupporterRankResult" plus one for the
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WishSupporterRankResult").append(')')
    }
}
