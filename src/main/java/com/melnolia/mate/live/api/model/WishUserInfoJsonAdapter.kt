/*
 * Converts WishUserInfo to and from a JSON object with five keys, and hands the nested
 * wishGiveGiftVOS array to a Moshi list adapter that reads each element as WishGiftInfo. fromJson
 * clears one mask bit per key seen. It builds the object directly if all five keys appeared, and
 * otherwise uses a cached reflective defaults constructor. toJson emits the five keys in a fixed
 * order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WishUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WishUserInfo>() {
    /**
     * selectName indexes 0 to 4 follow this order and must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userNumber",
            "nickName", "avatarUrl", "guardPrice", "wishGiveGiftVOS")

    /**
     * Shared by userNumber, nickName and avatarUrl.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userNumber")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "guardPrice")

    /**
     * MutableList::class.java is java.util.List, the same raw class that the constructor lookup
     * below names, and the WishGiftInfo type argument sets how each element is read.
     */
    private val giftListAdapter: JsonAdapter<List<WishGiftInfo>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    WishGiftInfo::class.java), emptySet(), "wishGiveGiftVOS")

    /**
     * Filled on the first parse that misses a key, then reused across calls.
     */
    @Volatile
    private var constructorRef: Constructor<WishUserInfo>? = null

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): WishUserInfo {
        var userNumber: String? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var guardPrice: Int? = null
        var wishGiveGiftVOS: List<WishGiftInfo>? = null
        // The low five bits stand for the five keys in options order, and a bit still set after
        // the loop marks a key that never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userNumber = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001u.inv().toInt()
                }
                1 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002u.inv().toInt()
                }
                2 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004u.inv().toInt()
                }
                3 -> {
                    guardPrice = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008u.inv().toInt()
                }
                4 -> {
                    wishGiveGiftVOS = giftListAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010u.inv().toInt()
                }
                -1 -> {
                    // An unknown key and its whole value, nested arrays included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0 to 4 cleared. Example: JSON with only userNumber and
        // nickName gives 0xfffffffc, leaving bits 2 to 4 set, so avatarUrl, guardPrice and
        // wishGiveGiftVOS take their defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return WishUserInfo(
                    userNumber = userNumber,
                    nickName = nickName,
                    avatarUrl = avatarUrl,
                    guardPrice = guardPrice,
                    wishGiveGiftVOS = wishGiveGiftVOS
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<WishUserInfo> = this.constructorRef ?:
            WishUserInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached only after the lookup succeeds.
                this.constructorRef = it
            }
            // The arguments follow the declared parameter types: the five properties, then the
            // mask, then null for the marker.
            return localConstructor.newInstance(
                    userNumber,
                    nickName,
                    avatarUrl,
                    guardPrice,
                    wishGiveGiftVOS,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WishUserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All five names are written in order, with the gift list serialized element by element
        // through giftListAdapter.
        writer.beginObject()
        writer.name("userNumber")
        stringAdapter.toJson(writer, value.userNumber)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("guardPrice")
        intAdapter.toJson(writer, value.guardPrice)
        writer.name("wishGiveGiftVOS")
        giftListAdapter.toJson(writer, value.wishGiveGiftVOS)
        writer.endObject()
    }

    /**
     * 34 is 21 characters of prefix plus 12 for "WishUserInfo" plus the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WishUserInfo").append(')')
    }
}
