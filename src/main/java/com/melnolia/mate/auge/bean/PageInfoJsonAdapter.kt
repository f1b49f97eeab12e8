/*
 * Converts PageInfo to and from JSON with Moshi. The four counters share one Int adapter, and vos
 * uses a List adapter parameterized by the single supplied type argument. fromJson accepts keys in
 * any order, clears a mask bit for each counter it sees and rejects explicit nulls for counters.
 * When every counter arrived it calls the primary constructor; otherwise it uses the cached
 * synthetic defaults constructor, so missing counters take PageInfo's defaults rather than the
 * local zeros. toJson writes all five keys.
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

class PageInfoJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<PageInfo<T>>() {

    init {
        // PageInfo has one type parameter, so exactly one Type is required.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("pageIndex", "pageCount", "total", "pageSize", "vos")

    /**
     * This one adapter serves pageIndex, pageCount, total and pageSize for both reading and
     * writing.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "pageIndex")

    private val vosAdapter: JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "vos")

    /**
     * Filled on the first parse that needs defaults; volatile so other threads see the cached
     * constructor.
     */
    @Volatile
    private var constructorCache: Constructor<PageInfo<T>>? = null

    override fun fromJson(reader: JsonReader): PageInfo<T> {
        reader.beginObject()
        // Locals start at 0, not at PageInfo's defaults. A counter absent from the JSON keeps its
        // mask bit set, so the defaults constructor replaces this 0 with the declared default.
        var pageIndex = 0
        var pageCount = 0
        var total = 0
        var pageSize = 0
        var vos: List<T>? = null
        // Bits map to fields: 1 pageIndex, 2 pageCount, 4 total, 8 pageSize.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a counter throws a JsonDataException naming the
                    // field instead of storing null.
                    pageIndex = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageIndex", "pageIndex", reader)

                    mask = mask and 1.inv()
                }

                1 -> {
                    pageCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageCount", "pageCount", reader)

                    mask = mask and 2.inv()
                }

                2 -> {
                    total = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)

                    mask = mask and 4.inv()
                }

                3 -> {
                    pageSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)

                    mask = mask and 8.inv()
                }

                // vos has no default, so it clears no mask bit and stays null when absent.
                4 -> vos = vosAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Every defaulted field was present, so the primary constructor can be used directly
        if (mask == -16) {
            // Clearing bits 1, 2, 4 and 8 of -1 gives -16. If the JSON holds only pageIndex and
            // vos, mask is -2, and pageCount, total and pageSize become 1, 0 and 10.
            return PageInfo(
                pageIndex,
                pageCount,
                total,
                pageSize,
                vos
            )
        }

        // Otherwise the synthetic defaults constructor fills in the missing fields
        val constructor = this.constructorCache ?: (PageInfo::class.java.getDeclaredConstructor(
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            List::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ) as Constructor<PageInfo<T>>).also { this.constructorCache = it }

        // Arguments mirror the synthetic signature looked up above: five fields, the mask, and a
        // null marker.
        return constructor.newInstance(
            pageIndex,
            pageCount,
            total,
            pageSize,
            vos,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PageInfo<T>?) {
        if (value == null) {
            // Nullable writes need the adapter wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pageIndex")
        intAdapter.toJson(writer, value.pageIndex)

        writer.name("pageCount")
        intAdapter.toJson(writer, value.pageCount)

        writer.name("total")
        intAdapter.toJson(writer, value.total)

        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)

        writer.name("vos")
        vosAdapter.toJson(writer, value.vos)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${PageInfo::class.java.simpleName})"
    }
}
