/*
 * Converts GiftWallData to and from a JSON object with Moshi, using one nested adapter per value
 * type and sharing it across keys of the same type. fromJson reads keys in any order, skips
 * unknown ones, and clears one mask bit for each of the eight recognised keys. When every key is
 * present it calls the constructor with named arguments. Any missing key sends construction
 * through a cached reflective constructor that fills in the class defaults. toJson emits all eight
 * keys in a fixed order.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftWallDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftWallData>() {
    /**
     * Each name's position is the number selectName returns. It must match the when branch and the
     * mask bit that branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("giftsTitleDesc", "useGiftsDesc",
            "litList", "unLitList", "unUseGiftsDesc", "totalList", "countdownSeconds",
            "canSet")

    /**
     * Serves the three String keys giftsTitleDesc, useGiftsDesc and unUseGiftsDesc.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "giftsTitleDesc")

    /**
     * Reused for litList, unLitList and totalList, which are all lists of GiftWallUseItemData.
     */
    private val listAdapter: JsonAdapter<List<GiftWallUseItemData?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GiftWallUseItemData::class.java), emptySet(), "litList")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "countdownSeconds")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canSet")

    /**
     * Filled on the first parse that lacks a key. Threads racing here can only store the same
     * constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<GiftWallData>? = null

    override fun fromJson(reader: JsonReader): GiftWallData {
        val result: GiftWallData
        reader.beginObject()
        // Bit i is cleared when key i is read, even if its value is JSON null, so an explicit null
        // replaces the default rather than falling back to it.
        var mask0 = -1
        var giftsTitleDesc: String? = null
        var useGiftsDesc: String? = null
        var litList: List<GiftWallUseItemData?>? = null
        var unLitList: List<GiftWallUseItemData?>? = null
        var unUseGiftsDesc: String? = null
        var totalList: List<GiftWallUseItemData?>? = null
        var countdownSeconds: Long? = null
        var canSet: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    giftsTitleDesc = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    useGiftsDesc = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    litList = listAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    unLitList = listAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    unUseGiftsDesc = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    totalList = listAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    countdownSeconds = longAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    canSet = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 has bits 0 to 7 clear, meaning all eight keys were seen. Example: if only
        // canSet is missing, bit 7 stays set and the mask is 0xffffff80. The reflective branch
        // then runs and canSet takes its declared default.
        if (mask0 == (0xffffff00).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            result = GiftWallData(
                    giftsTitleDesc = giftsTitleDesc,
                    useGiftsDesc = useGiftsDesc,
                    litList = litList,
                    unLitList = unLitList,
                    unUseGiftsDesc = unUseGiftsDesc,
                    totalList = totalList,
                    countdownSeconds = countdownSeconds,
                    canSet = canSet
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<GiftWallData> = this.constructorRef ?: GiftWallData::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java, List::class.java, String::class.java, List::class.java, Long::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { 
                this.constructorRef = it 
            }
            // Arguments follow the getDeclaredConstructor list: eight properties, the mask as a
            // primitive int, then null for the marker parameter. Adding or reordering a property
            // means changing both lists together.
            result = localConstructor.newInstance(
                giftsTitleDesc,
                useGiftsDesc,
                litList,
                unLitList,
                unUseGiftsDesc,
                totalList,
                countdownSeconds,
                canSet,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GiftWallData?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in options order. A null property is still named, and the writer's
        // serializeNulls setting decides whether it appears.
        writer.beginObject()
        writer.name("giftsTitleDesc")
        stringAdapter.toJson(writer, value_.giftsTitleDesc)
        writer.name("useGiftsDesc")
        stringAdapter.toJson(writer, value_.useGiftsDesc)
        writer.name("litList")
        listAdapter.toJson(writer, value_.litList)
        writer.name("unLitList")
        listAdapter.toJson(writer, value_.unLitList)
        writer.name("unUseGiftsDesc")
        stringAdapter.toJson(writer, value_.unUseGiftsDesc)
        writer.name("totalList")
        listAdapter.toJson(writer, value_.totalList)
        writer.name("countdownSeconds")
        longAdapter.toJson(writer, value_.countdownSeconds)
        writer.name("canSet")
        booleanAdapter.toJson(writer, value_.canSet)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length: 21 characters of prefix, 12 of type name and 1 for the
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("GiftWallData").append(')')
        }
    }
}
