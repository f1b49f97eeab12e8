/*
 * Converts WishGiftInfo to and from a JSON object with six keys, using one Moshi adapter per value
 * type, and each adapter serves every property of that type. fromJson reads keys in any order and
 * records which ones appeared in a bit mask. When every key appeared it calls the ordinary
 * constructor. Otherwise it calls a cached reflective constructor that fills in the class's own
 * defaults for the missing keys. toJson writes all six names in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WishGiftInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WishGiftInfo>() {
    /**
     * selectName returns the index of a name in this list, so case 0 is giftId and case 5 is
     * totalPrice; reordering these names without renumbering the when branches would assign values
     * to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "giftId", "giftName", "iconUrl",
            "diamondsPrice", "giveGiftCount", "totalPrice")

    /**
     * The boxed Long type lets a JSON null read as null; giftId is the only property using this
     * adapter.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "giftId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "giftName")

    /**
     * Shared by diamondsPrice, giveGiftCount and totalPrice, though only the first is named here.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "diamondsPrice")

    @Volatile
    private var constructorRef: Constructor<WishGiftInfo>? = null

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): WishGiftInfo {
        var giftId: Long? = null
        var giftName: String? = null
        var iconUrl: String? = null
        var diamondsPrice: Int? = null
        var giveGiftCount: Int? = null
        var totalPrice: Int? = null
        // Starts with all 32 bits set, and each key read clears its own bit, so a set bit among
        // the low six marks a property absent from the JSON. An explicit JSON null still clears
        // the bit, so null is passed rather than the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    giftId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001u.inv().toInt()
                }
                1 -> {
                    giftName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002u.inv().toInt()
                }
                2 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004u.inv().toInt()
                }
                3 -> {
                    diamondsPrice = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008u.inv().toInt()
                }
                4 -> {
                    giveGiftCount = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010u.inv().toInt()
                }
                5 -> {
                    totalPrice = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020u.inv().toInt()
                }
                -1 -> {
                    // An unknown key is dropped along with its whole value, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with bits 0 to 5 cleared, meaning all six keys appeared. Example: JSON
        // with only giftId and totalPrice gives -1 and not 0x1 and not 0x20 = 0xffffffde, so the
        // reflective branch runs with bits 1 to 4 still set.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return WishGiftInfo(
                    giftId = giftId,
                    giftName = giftName,
                    iconUrl = iconUrl,
                    diamondsPrice = diamondsPrice,
                    giveGiftCount = giveGiftCount,
                    totalPrice = totalPrice
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WishGiftInfo> = this.constructorRef ?:
            WishGiftInfo::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stored only after a successful lookup; if getDeclaredConstructor throws, the
                // exception leaves fromJson and the cache stays empty.
                this.constructorRef = it
            }
            // The mask fills the synthetic constructor's Int slot, where each set bit selects the
            // default for that parameter, and the trailing null fills the DefaultConstructorMarker
            // slot matched by type in the lookup above.
            return localConstructor.newInstance(
                    giftId,
                    giftName,
                    iconUrl,
                    diamondsPrice,
                    giveGiftCount,
                    totalPrice,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WishGiftInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, each through its boxed adapter, so a null property becomes a
        // JSON null; whether its name then appears in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("giftId")
        longAdapter.toJson(writer, value.giftId)
        writer.name("giftName")
        stringAdapter.toJson(writer, value.giftName)
        writer.name("iconUrl")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("diamondsPrice")
        intAdapter.toJson(writer, value.diamondsPrice)
        writer.name("giveGiftCount")
        intAdapter.toJson(writer, value.giveGiftCount)
        writer.name("totalPrice")
        intAdapter.toJson(writer, value.totalPrice)
        writer.endObject()
    }

    /**
     * Capacity 34 is exactly 21 characters of "GeneratedJsonAdapter(" plus 12 of "WishGiftInfo"
     * plus the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WishGiftInfo").append(')')
    }
}
