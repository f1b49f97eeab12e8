/*
 * Reads and writes AccountInfos as a JSON object keyed by its six property names. fromJson matches
 * keys against a fixed option list, reads values through two shared adapters and clears one bit of
 * an int mask per key seen. That mask decides between a plain constructor call and a cached
 * reflective call to the defaults constructor. toJson writes the six properties in declaration
 * order.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountInfosJsonAdapter(moshi: Moshi) : JsonAdapter<AccountInfos>() {

    /**
     * selectName returns these indexes, and index i clears mask bit 2 to the i, so nickName at
     * index 5 clears 32.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "accountId",
        "accountIdIcon",
        "accountIdType",
        "gender",
        "avatarUrl",
        "nickName"
    )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String>(String::class.java, emptySet(), "accountId")
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "accountIdType")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two racing threads may
     * both look it up and store the same one.
     */
    @Volatile
    private var constructorRef: Constructor<AccountInfos>? = null

    override fun fromJson(reader: JsonReader): AccountInfos {
        var accountId: String? = null
        var accountIdIcon: String? = null
        var accountIdType: Int? = null
        var gender: Int? = null
        var avatarUrl: String? = null
        var nickName: String? = null
        // All bits set means every parameter defaults; a key read with a JSON null still clears
        // its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accountId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    accountIdIcon = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    accountIdType = integerAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    gender = integerAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All six fields present: use the primary constructor; otherwise the synthetic defaults constructor
        return if (mask == -64) {
            AccountInfos(accountId, accountIdIcon, accountIdType, gender, avatarUrl, nickName)
        } else {
            // The Kotlin defaults constructor takes the six property types, then the int mask and
            // a DefaultConstructorMarker, which receives null.
            val localConstructor = constructorRef ?: AccountInfos::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Set bits in mask mark parameters to default: JSON holding only accountId and
            // nickName leaves mask at -1 with bits 1 and 32 cleared, which is -34, so
            // accountIdIcon, accountIdType, gender and avatarUrl take their null defaults.
            localConstructor.newInstance(
                accountId,
                accountIdIcon,
                accountIdType,
                gender,
                avatarUrl,
                nickName,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AccountInfos?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") // ktlint-disable

        writer.beginObject()
        writer.name("accountId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("accountIdIcon")
        stringAdapter.toJson(writer, value_.accountIdIcon)
        writer.name("accountIdType")
        integerAdapter.toJson(writer, value_.accountIdType)
        writer.name("gender")
        integerAdapter.toJson(writer, value_.gender)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact label length: 21 prefix characters, 12 for AccountInfos and one
        // parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("AccountInfos").append(')')
        }
    }
}
