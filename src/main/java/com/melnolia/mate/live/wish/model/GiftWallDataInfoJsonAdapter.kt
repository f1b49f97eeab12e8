/*
 * Converts GiftWallDataInfo to and from a JSON object with Moshi, passing each of its six keys to
 * a nested adapter built once in the constructor. fromJson reads keys in any order, skips unknown
 * ones, and keeps a bitmask of which of giftInfo, list and currentUser arrived. When all three
 * arrived it calls the constructor directly. Otherwise a cached reflective constructor gets the
 * mask, so the missing ones take their declared defaults.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftWallDataInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftWallDataInfo>() {
    /**
     * The index of each name is the value selectName returns, so reordering this list breaks the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("giftInfo", "list",
            "currentUser", "count", "finishCount", "isInGiftWall")

    private val giftInfoAdapter: JsonAdapter<GiftWallGiftInfoData?> = moshi.adapter(GiftWallGiftInfoData::class.java, emptySet(), "giftInfo")

    private val listAdapter: JsonAdapter<List<GiftWallUserData?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GiftWallUserData::class.java), emptySet(), "list")

    private val currentUserAdapter: JsonAdapter<GiftWallUserData?> = moshi.adapter(GiftWallUserData::class.java, emptySet(), "currentUser")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInGiftWall")

    /**
     * Set after the first reflective lookup. Two threads parsing at once may each look it up and
     * store an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GiftWallDataInfo>? = null

    override fun fromJson(reader: JsonReader): GiftWallDataInfo {
        val result: GiftWallDataInfo
        reader.beginObject()
        // Every bit starts set, and clearing bit i marks argument i as supplied. Bits still set
        // tell the defaults constructor which arguments to replace with their declared defaults.
        var mask0 = -1
        var giftInfo: GiftWallGiftInfoData? = null
        var list: List<GiftWallUserData?>? = null
        var currentUser: GiftWallUserData? = null
        var count: Int? = null
        var finishCount: Int? = null
        var isInGiftWall: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name is still pending, so it and its whole value must be
                    // consumed before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    giftInfo = giftInfoAdapter.fromJson(reader)
                    // A present key clears its bit even when its value is JSON null, so an
                    // explicit null overrides the default. A repeated key keeps its last value.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    list = listAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    currentUser = currentUserAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                // These three keys clear no bit, so whether they appear never changes which
                // constructor runs.
                3 -> count = intAdapter.fromJson(reader)
                4 -> finishCount = intAdapter.fromJson(reader)
                5 -> isInGiftWall = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared. Example: if only giftInfo and count are
        // present, the mask is 0xfffffffe, so the reflective branch runs with bits 1 and 2 still
        // set.
        if (mask0 == (0xfffffff8).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            result = GiftWallDataInfo(
                    giftInfo,
                    list,
                    currentUser,
                    count,
                    finishCount,
                    isInGiftWall
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<GiftWallDataInfo> = this.constructorRef ?: GiftWallDataInfo::class.java.getDeclaredConstructor(GiftWallGiftInfoData::class.java, List::class.java, GiftWallUserData::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { 
                this.constructorRef = it 
            }
            // Arguments follow the getDeclaredConstructor list: the six properties, then the mask
            // as a primitive int, then null for the marker parameter.
            result = localConstructor.newInstance(
                giftInfo,
                list,
                currentUser,
                count,
                finishCount,
                isInGiftWall,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GiftWallDataInfo?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("giftInfo")
        giftInfoAdapter.toJson(writer, value_.giftInfo)
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.name("currentUser")
        currentUserAdapter.toJson(writer, value_.currentUser)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("finishCount")
        intAdapter.toJson(writer, value_.finishCount)
        writer.name("isInGiftWall")
        booleanAdapter.toJson(writer, value_.isInGiftWall)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 38 is exactly the 21-character prefix plus the 16-character type name
        // plus the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("GiftWallDataInfo").append(')')
        }
    }
}
