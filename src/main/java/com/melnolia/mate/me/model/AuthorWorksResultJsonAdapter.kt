/*
 * Converts AuthorWorksResult to and from JSON through Moshi, delegating the cursor and list values
 * to adapters taken from the Moshi instance. Writing emits both names in a fixed order. Reading
 * skips unknown names and records in a bitmask which known names appeared. If both appeared, the
 * primary constructor is called. Otherwise the Kotlin synthetic defaults constructor is found once
 * by reflection, cached, and given the mask so that absent fields take their declared defaults.
 */
package com.melnolia.mate.me.model

import java.lang.reflect.Constructor
import java.util.Objects

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AuthorWorksResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuthorWorksResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("cursor", "list")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "cursor"
    )

    private val listAdapter: JsonAdapter<List<Card>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Card::class.java),
        emptySet(), "list"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to others; threads racing on first
     * use may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<AuthorWorksResult>? = null

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(39).append("GeneratedJsonAdapter(").append(
            "AuthorWorksResult"
        ).append(')')
        return builder.toString()
    }

    override fun toJson(writer: JsonWriter, value_: AuthorWorksResult?) {
        val value = Objects.requireNonNull<AuthorWorksResult>(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("cursor")
        stringAdapter.toJson(writer, value.cursor)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AuthorWorksResult {
        reader.beginObject()
        var cursor: String? = null
        var list: List<Card>? = null
        // Starts with all bits set; reading cursor clears bit 0, and reading list clears bit 1.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, or -1 when it is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    cursor = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    list = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both names were read. If only cursor
        // was read, the mask is -2, and bit 1 still set tells the defaults constructor to use
        // list's default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters observed in the constructor.
            return AuthorWorksResult(

                cursor,
                list
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = AuthorWorksResult::class.java.getDeclaredConstructor(

                    String::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                cursor,
                list,
                mask0,
                null
            )
        }
    }
}
