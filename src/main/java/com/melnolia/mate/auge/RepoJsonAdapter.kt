/*
 * Reads and writes Repo as JSON with Moshi, handing each field to an adapter built once in the
 * constructor. The data adapter uses the single type argument supplied for T. fromJson records
 * which keys appeared in a bit mask, then chooses between the plain constructor and Kotlin's
 * synthetic defaults constructor, which it finds by reflection once and caches. toJson writes all
 * three keys in a fixed order.
 */
package com.melnolia.mate.auge

import java.lang.reflect.Constructor
import java.lang.reflect.Type

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RepoJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Repo<T>>() {

    init {
        // Repo has one type parameter, so exactly one Type must be passed; anything else fails
        // construction with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * Positions here match the when branches in fromJson: 0 is code, 1 is message, 2 is data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val dataAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

    /**
     * Volatile so a constructor found on one thread is visible to others; a race only repeats the
     * reflective lookup.
     */
    @Volatile
    private var constructorCache: Constructor<Repo<T>>? = null

    override fun fromJson(reader: JsonReader): Repo<T> {
        reader.beginObject()
        var code: Int? = null
        var message: String? = null
        var data: T? = null
        // Starts with all bits set, and each field read clears its own bit (1 code, 2 message, 4
        // data). A bit still set tells the defaults constructor to use that field's declared
        // default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Every field was present in the JSON, so the primary constructor can be used directly
        if (mask == -8) {
            // Clearing the low three bits of -1 gives -8. If only code and data arrive, mask is
            // -6, bit 2 stays set, and the defaults path gives message null.
            return Repo(code, message, data)
        }

        // Otherwise the synthetic defaults constructor fills in the missing fields
        val constructor = this.constructorCache ?: run {
            // The synthetic constructor takes the three fields, then the mask, then a
            // DefaultConstructorMarker; data appears as Any because T is erased.
            constructorCache = Repo::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Any::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ) as Constructor<Repo<T>>

            constructorCache!!
        }

        // The argument slots follow that synthetic signature: three fields, the mask, and a null
        // marker.
        val args = arrayOfNulls<Any>(5)

        args[0] = code
        args[1] = message
        args[2] = data
        args[3] = mask
        args[4] = null

        return constructor.newInstance(* args)
    }

    override fun toJson(writer: JsonWriter, value: Repo<T>?) {

        if (value == null) {
            // Null values are rejected here; wrapping the adapter with nullSafe() lets nullable
            // values be written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("code")
        codeAdapter.toJson(writer, value.code)

        writer.name("message")
        messageAdapter.toJson(writer, value.message)

        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${Repo::class.java.simpleName})"
    }
}
