/*
 * Converts LivePkListResult to and from a JSON object with twenty keys: paging counters and flags,
 * the PkUserVO list and a list of page numbers. fromJson matches each key to its index in the
 * options table, reads the value with one of four nested adapters, and clears that key's bit in
 * mask0. The mask then decides between calling the constructor directly and calling the defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes the same
 * keys in the same order through the same adapters. Key strings, when branches and bit values must
 * stay aligned index for index.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LivePkListResultJsonAdapter(moshi: Moshi) : JsonAdapter<LivePkListResult>() {
    /**
     * selectName returns a position in this list, so branch n in fromJson and bit 1 shl n in mask0
     * both belong to the n-th name. Adding or reordering a name means changing all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endRow", "firstPage",
        "hasNextPage", "hasPreviousPage", "isFirstPage", "isLastPage", "lastPage", "list",
        "navigateFirstPage", "navigateLastPage", "navigatePages", "navigatepageNums", "nextPage",
        "pageNum", "pageSize", "pages", "prePage", "size", "startRow", "total")

    /**
     * Shared by the fourteen integer fields; the boxed Int type lets a JSON null come through as
     * null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "endRow")

    /**
     * Shared by the four boolean flags; as with the other adapters, the last argument only names a
     * field for Moshi's error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasNextPage")

    /**
     * Reads and writes the list key as a List of PkUserVO, delegating each element to whatever
     * adapter Moshi resolves for PkUserVO.
     */
    private val pkUserListAdapter: JsonAdapter<List<PkUserVO>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PkUserVO::class.java),
            emptySet(), "list")

    private val intListAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "navigatepageNums")

    @Volatile
    private var constructorRef: Constructor<LivePkListResult>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LivePkListResult").append(')')
    }

    override fun fromJson(reader: JsonReader): LivePkListResult {
        // Each slot stays null unless its key appears. A key that is present with a JSON null also
        // leaves null here, but it still counts as set in mask0.
        var endRow: Int? = null
        var firstPage: Int? = null
        var hasNextPage: Boolean? = null
        var hasPreviousPage: Boolean? = null
        var isFirstPage: Boolean? = null
        var isLastPage: Boolean? = null
        var lastPage: Int? = null
        var list: List<PkUserVO>? = null
        var navigateFirstPage: Int? = null
        var navigateLastPage: Int? = null
        var navigatePages: Int? = null
        var navigatepageNums: List<Int>? = null
        var nextPage: Int? = null
        var pageNum: Int? = null
        var pageSize: Int? = null
        var pages: Int? = null
        var prePage: Int? = null
        var size: Int? = null
        var startRow: Int? = null
        var total: Int? = null
        // All 32 bits start set. Each key read clears the bit matching its options index, so after
        // the loop any set bit in the low 20 marks a field absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // The result is the key's index in options, or -1 for any other name. If a key repeats
            // in one object, it is read again and its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    endRow = intAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    firstPage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    hasNextPage = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    hasPreviousPage = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    isFirstPage = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    isLastPage = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    lastPage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    list = pkUserListAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    navigateFirstPage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    navigateLastPage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    navigatePages = intAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    navigatepageNums = intListAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    nextPage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    pageNum = intAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    pageSize = intAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    pages = intAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    prePage = intAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    size = intAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }
                18 -> {
                    startRow = intAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }
                19 -> {
                    total = intAdapter.fromJson(reader)
                    mask0 = mask0 and 524288.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next name or
                    // at the object's end.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfff00000 is -1 with the low 20 bits cleared, meaning every key was present. For
        // example, JSON that lacks only total leaves bit 19 set, so mask0 is 0xfff80000 and the
        // else branch runs to give total its Kotlin default.
        if (mask0 == 0xfff00000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LivePkListResult(endRow, firstPage, hasNextPage, hasPreviousPage, isFirstPage,
                isLastPage, lastPage, list, navigateFirstPage, navigateLastPage,
                navigatePages, navigatepageNums, nextPage, pageNum, pageSize, pages,
                prePage, size, startRow, total)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<LivePkListResult> =
                this.constructorRef ?: LivePkListResult::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
                    List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The Kotlin defaults constructor takes the twenty values, then the mask as an int
            // whose set bits make it use each such parameter's default in place of the passed
            // value, then a marker slot passed as null.
            return localConstructor.newInstance(endRow, firstPage, hasNextPage, hasPreviousPage,
                isFirstPage, isLastPage, lastPage, list, navigateFirstPage, navigateLastPage,
                navigatePages, navigatepageNums, nextPage, pageNum, pageSize, pages, prePage, size,
                startRow, total, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LivePkListResult?) {
        // A null root object is rejected here; only the nested adapters handle null field values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() " +
                    "to write nullable values.")
        }
        // Every key is written on each call in options order, including fields that hold null.
        // Whether a null pair shows up in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("endRow")
        intAdapter.toJson(writer, value_.endRow)
        writer.name("firstPage")
        intAdapter.toJson(writer, value_.firstPage)
        writer.name("hasNextPage")
        booleanAdapter.toJson(writer, value_.hasNextPage)
        writer.name("hasPreviousPage")
        booleanAdapter.toJson(writer, value_.hasPreviousPage)
        writer.name("isFirstPage")
        booleanAdapter.toJson(writer, value_.isFirstPage)
        writer.name("isLastPage")
        booleanAdapter.toJson(writer, value_.isLastPage)
        writer.name("lastPage")
        intAdapter.toJson(writer, value_.lastPage)
        writer.name("list")
        pkUserListAdapter.toJson(writer, value_.list)
        writer.name("navigateFirstPage")
        intAdapter.toJson(writer, value_.navigateFirstPage)
        writer.name("navigateLastPage")
        intAdapter.toJson(writer, value_.navigateLastPage)
        writer.name("navigatePages")
        intAdapter.toJson(writer, value_.navigatePages)
        writer.name("navigatepageNums")
        intListAdapter.toJson(writer, value_.navigatepageNums)
        writer.name("nextPage")
        intAdapter.toJson(writer, value_.nextPage)
        writer.name("pageNum")
        intAdapter.toJson(writer, value_.pageNum)
        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("pages")
        intAdapter.toJson(writer, value_.pages)
        writer.name("prePage")
        intAdapter.toJson(writer, value_.prePage)
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
        writer.name("startRow")
        intAdapter.toJson(writer, value_.startRow)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        // The writer must have begun a value slot before this call; endObject closes exactly the
        // object that was opened above.
        writer.endObject()
    }
}
