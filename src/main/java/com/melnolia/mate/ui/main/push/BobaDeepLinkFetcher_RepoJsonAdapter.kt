/*
 * Converts the JSON envelope with "code", "msg" and "data" members to and from
 * BobaDeepLinkFetcher.Repo<T>. Each member goes through its own Moshi adapter, resolved once at
 * construction; the adapter for "data" is built from the single type argument supplied for T.
 * Reading collects whichever members appear. It then either calls the Repo constructor directly
 * or, when any member was absent, goes through Kotlin's defaults constructor so the class's own
 * default values fill the gaps.
 */
package com.melnolia.mate.ui.main.push

import java.lang.reflect.Constructor
import java.lang.reflect.Type
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BobaDeepLinkFetcher_RepoJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<BobaDeepLinkFetcher.Repo<T>>() {
    init {
        // The caller passes the resolved type arguments of Repo<T>; for Repo<Foo> the array is
        // [Foo]. Any other length is rejected here, before the adapters below index types[0].
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received " + types.size }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")
    private val codeAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val msgAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val dataAdapter: JsonAdapter<T?> = moshi.adapter(
        types[0], emptySet(),
        "data"
    )

    /**
     * Looked up lazily on the first read that has a missing member; threads that race here may
     * each do the lookup and store the same constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<BobaDeepLinkFetcher.Repo<T>>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(BobaDeepLinkFetcher.Repo)"
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): BobaDeepLinkFetcher.Repo<T> {
        reader.beginObject()
        var result0: Int? = null
        var result1: String? = null
        var result2: T? = null
        // Starts with all bits set; bits 0, 1 and 2 are cleared when code, msg and data are read.
        // A member present with a JSON null still clears its bit, so null is passed rather than
        // the default, and a repeated name overwrites the earlier value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    result0 = codeAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }

                1 -> {
                    result1 = msgAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }

                2 -> {
                    result2 = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }

            }
        }
        reader.endObject()
        // -8 is -1 with the three low bits cleared, meaning every member was present. If only
        // "data" is missing the mask is -1 & ~1 & ~2 = -4; bit 2 stays set, so the defaults
        // constructor uses the default for data.
        if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            return BobaDeepLinkFetcher.Repo(result0, result1, result2)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.cachedConstructor
                ?: (BobaDeepLinkFetcher.Repo::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ) as Constructor<BobaDeepLinkFetcher.Repo<T>>).also { cachedConstructor = it }
            return constructor.newInstance(result0, result1, result2, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BobaDeepLinkFetcher.Repo<T>?) {
        // A null Repo is rejected instead of being written as JSON null; wrapping this adapter
        // with nullSafe() handles that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.codeAdapter.toJson(writer, value.code)
        writer.name("msg")
        this.msgAdapter.toJson(writer, value.msg)
        writer.name("data")
        this.dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
