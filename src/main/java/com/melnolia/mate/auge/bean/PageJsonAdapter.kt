/*
 * Converts Page to and from JSON with Moshi, using a Boolean adapter for hasNextPage, a nullable
 * Int adapter for current, and a List adapter built from the single supplied type argument.
 * fromJson clears a mask bit for each defaulted field it reads. Only when both hasNextPage and
 * current were present does it call the primary constructor; otherwise the reflected defaults
 * constructor, cached after its first lookup, supplies false or null for the missing ones. toJson
 * writes all three keys.
 */
package com.melnolia.mate.auge.bean

import java.lang.reflect.Constructor
import java.lang.reflect.Type

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class PageJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Page<T>>() {

    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("hasNextPage", "current", "list")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasNextPage")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null for current is accepted,
     * unlike for hasNextPage.
     */
    private val currentAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "current")

    private val listAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "list")

    @Volatile
    private var constructorCache: Constructor<Page<T>>? = null

    override fun fromJson(reader: JsonReader): Page<T> {
        reader.beginObject()
        var hasNextPage = false
        var current: Int? = null
        var list: List<T>? = null
        // Bit 1 marks hasNextPage and bit 2 marks current; list has no default and so no bit.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hasNextPage = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasNextPage", "hasNextPage", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    current = currentAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                // When list is absent it stays null and is passed as null to either constructor.
                2 -> list = listAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Every defaulted field was present, so the primary constructor can be used directly
        if (mask == -4) {
            // Reading both hasNextPage and current leaves -4. If only current came, mask is -3,
            // and hasNextPage takes its default of false.
            return Page(hasNextPage, current, list)
        }

        // Otherwise the synthetic defaults constructor fills in the missing fields
        val constructor = this.constructorCache ?: (Page::class.java.getDeclaredConstructor(
            Boolean::class.java,
            Int::class.javaObjectType,
            List::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ) as Constructor<Page<T>>).also { this.constructorCache = it }

        // The mask tells the synthetic constructor which parameters to replace with defaults; the
        // final marker argument is passed as null.
        return constructor.newInstance(hasNextPage, current, list, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Page<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hasNextPage")
        booleanAdapter.toJson(writer, value.hasNextPage)
        writer.name("current")
        currentAdapter.toJson(writer, value.current)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${Page::class.java.simpleName})"
    }
}
