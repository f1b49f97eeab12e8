/*
 * Converts PkResult to and from a JSON object with the keys acceptUserId, startGiftNum,
 * contributionMap and vipSeats. It uses a shared boxed-Int adapter plus parameterized adapters for
 * the two maps. fromJson records in a bit mask which keys appeared and calls the normal
 * constructor only when all four were seen. Otherwise it uses a cached reflective default-argument
 * constructor, so absent keys get the defaults declared in PkResult. toJson always writes all four
 * names in the same order.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PkResultJsonAdapter(moshi: Moshi) : JsonAdapter<PkResult>() {
    /**
     * A name's position in this list is both its selectName result and its bit in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("acceptUserId", "startGiftNum",
            "contributionMap", "vipSeats")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "acceptUserId")

    private val contributionMapAdapter: JsonAdapter<Map<String, Int>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Int::class.javaObjectType), emptySet(), "contributionMap")

    /**
     * The nested type is Map<String, List<LivePkContributionVipSeats>>, and each seat is decoded
     * by whatever adapter Moshi supplies for that class.
     */
    private val vipSeatsAdapter: JsonAdapter<Map<String, List<LivePkContributionVipSeats>>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(List::class.java,
                            LivePkContributionVipSeats::class.java)), emptySet(), "vipSeats")

    @Volatile
    private var constructorRef: Constructor<PkResult>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PkResult").append(')') }

    override fun fromJson(reader: JsonReader): PkResult {
        var result0: Int? = null
        var result1: Int? = null
        var result2: Map<String, Int>? = null
        var result3: Map<String, List<LivePkContributionVipSeats>>? = null
        // Bits 0 to 3 start set, and each is cleared when its key is read, even if the value is
        // JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = intAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    result1 = intAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    result2 = contributionMapAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    result3 = vipSeatsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means bits 0 to 3 are all cleared. For example, JSON with only acceptUserId
        // and vipSeats clears bits 0 and 3, leaving 0xFFFFFFF6. The reflective path then runs, and
        // startGiftNum becomes 0 and contributionMap null from their declared defaults.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return PkResult(
                    acceptUserId = result0,
                    startGiftNum = result1,
                    contributionMap = result2,
                    vipSeats = result3
            )
        } else {
            // The signature is the four field types, the Int mask and a marker passed as null. The
            // lookup runs once and is then cached in constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: PkResult::class.java.getDeclaredConstructor(
                    java.lang.Integer::class.java,
                    java.lang.Integer::class.java,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(result0, result1, result2, result3, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PkResult?) {
        // Callers that need to write null must wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("acceptUserId")
        intAdapter.toJson(writer, value_.acceptUserId)
        writer.name("startGiftNum")
        intAdapter.toJson(writer, value_.startGiftNum)
        writer.name("contributionMap")
        contributionMapAdapter.toJson(writer, value_.contributionMap)
        writer.name("vipSeats")
        vipSeatsAdapter.toJson(writer, value_.vipSeats)
        writer.endObject()
    }
}
