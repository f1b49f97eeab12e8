/*
 * Reads and writes LivesListBean, a paged result holding a list of LiveBean plus page and
 * navigation properties, with Moshi. fromJson walks the JSON object key by key and routes each
 * known key through one of four delegate adapters built once from the Moshi instance. It also
 * records in a bit mask which keys were seen. When every key appeared, the primary constructor is
 * called directly; otherwise a cached, reflectively found constructor that takes the mask fills in
 * Kotlin defaults. toJson writes all twenty keys back in a fixed order.
 */
package com.melnolia.mate.live.core.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LivesListBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LivesListBean>() {

    /**
     * The position of each name here is the index selectName returns. fromJson's branches 0 to 19,
     * and the mask bit each one clears, depend on this exact order, so inserting or reordering a
     * name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("endRow",
            "firstPage",
            "hasNextPage",
            "hasPreviousPage",
            "isFirstPage",
            "isLastPage",
            "lastPage",
            "list",
            "navigateFirstPage",
            "navigateLastPage",
            "navigatePages",
            "navigatepageNums",
            "nextPage",
            "pageNum",
            "pageSize",
            "pages",
            "prePage",
            "size",
            "startRow",
            "total")

    /**
     * One Int adapter serves all fourteen integer properties; the name passed here is only the
     * first of them.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "endRow")

    /**
     * Shared by the four Boolean properties: hasNextPage, hasPreviousPage, isFirstPage and
     * isLastPage.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasNextPage")

    /**
     * Built with Types.newParameterizedType so Moshi resolves the element type LiveBean rather
     * than treating it as a raw List.
     */
    private val liveBeanListAdapter: JsonAdapter<List<LiveBean>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LiveBean::class.java),
            emptySet(), "list")

    private val intListAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "navigatepageNums")

    @Volatile
    private var constructorRef: Constructor<LivesListBean>? = null

    override fun fromJson(reader: JsonReader): LivesListBean {
        // Starts with all 32 bits set, and bit i is cleared when the key at options index i is
        // read. A key that is present clears its bit whatever its value, so that property takes
        // what was read rather than its default.
        var _mask = -1
        var endRow: Int? = null
        var firstPage: Int? = null
        var hasNextPage: Boolean? = null
        var hasPreviousPage: Boolean? = null
        var isFirstPage: Boolean? = null
        var isLastPage: Boolean? = null
        var lastPage: Int? = null
        var list: List<LiveBean>? = null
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
        // A duplicate key simply overwrites the earlier value, and its bit is already cleared.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are dropped together with their whole value, including
                    // nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    endRow = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000001.inv()
                }
                1 -> {
                    firstPage = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000002.inv()
                }
                2 -> {
                    hasNextPage = booleanAdapter.fromJson(reader)
                    _mask = _mask and 0x00000004.inv()
                }
                3 -> {
                    hasPreviousPage = booleanAdapter.fromJson(reader)
                    _mask = _mask and 0x00000008.inv()
                }
                4 -> {
                    isFirstPage = booleanAdapter.fromJson(reader)
                    _mask = _mask and 0x00000010.inv()
                }
                5 -> {
                    isLastPage = booleanAdapter.fromJson(reader)
                    _mask = _mask and 0x00000020.inv()
                }
                6 -> {
                    lastPage = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000040.inv()
                }
                7 -> {
                    list = liveBeanListAdapter.fromJson(reader)
                    _mask = _mask and 0x00000080.inv()
                }
                8 -> {
                    navigateFirstPage = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000100.inv()
                }
                9 -> {
                    navigateLastPage = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000200.inv()
                }
                10 -> {
                    navigatePages = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00000400.inv()
                }
                11 -> {
                    navigatepageNums = intListAdapter.fromJson(reader)
                    _mask = _mask and 0x00000800.inv()
                }
                12 -> {
                    nextPage = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00001000.inv()
                }
                13 -> {
                    pageNum = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00002000.inv()
                }
                14 -> {
                    pageSize = intAdapter.fromJson(reader)
                    _mask = _mask and 0x00004000.inv()
                }
                15 -> {
                    pages = intAdapter.fromJson(reader)
                    // From bit 15 on, the mask is written as a full 32-bit pattern converted with
                    // toInt, because a literal such as 0xFFFF7FFF does not fit in an Int and is
                    // typed as Long. It still clears only bit 15 (0x8000), like the inv() forms
                    // above.
                    _mask = _mask and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    prePage = intAdapter.fromJson(reader)
                    _mask = _mask and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    size = intAdapter.fromJson(reader)
                    _mask = _mask and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    startRow = intAdapter.fromJson(reader)
                    _mask = _mask and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    total = intAdapter.fromJson(reader)
                    _mask = _mask and 0xFFF7FFFF.toInt()
                }
            }
        }
        // The object must be closed before construction begins.
        reader.endObject()
        // Clearing bits 0 to 19 leaves only the top twelve set, giving 0xFFF00000, which means
        // every key appeared. For example, with only "total" missing, bit 19 stays set, the mask
        // is 0xFFF80000, and control goes to the else branch.
        if (_mask == 0xFFF00000.toInt()) {
            // Every key was read, so the values go straight to the primary constructor with no
            // reflection.
            return LivesListBean(
                endRow = endRow,
                firstPage = firstPage,
                hasNextPage = hasNextPage,
                hasPreviousPage = hasPreviousPage,
                isFirstPage = isFirstPage,
                isLastPage = isLastPage, 
                lastPage = lastPage,
                list = list,
                navigateFirstPage = navigateFirstPage,
                navigateLastPage = navigateLastPage,
                navigatePages = navigatePages,
                navigatepageNums = navigatepageNums,
                nextPage = nextPage,
                pageNum = pageNum,
                pageSize = pageSize,
                pages = pages,
                prePage = prePage,
                size = size,
                startRow = startRow,
                total = total)
        } else {
            // Last parameter is a marker to trigger Kotlin's default constructor invocation.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<LivesListBean> = this.constructorRef ?:
                    LivesListBean::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Int::class.javaObjectType,
                    List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, List::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The constructor is stored only after getDeclaredConstructor succeeds.
                        // That lookup asks for twenty boxed property types, a primitive int for
                        // the mask and the marker type, and throws if LivesListBean declares no
                        // such constructor.
                        this.constructorRef = it
                    }
            // Arguments follow the lookup's order: the twenty values, then _mask, which tells the
            // constructor which parameters to replace with defaults, then null in the marker slot.
            // A property whose bit is still set gets its default even though null is passed for it
            // here.
            return localConstructor.newInstance(endRow, firstPage, hasNextPage, hasPreviousPage,
                    isFirstPage, isLastPage, lastPage, list, navigateFirstPage, navigateLastPage,
                    navigatePages, navigatepageNums, nextPage, pageNum, pageSize, pages, prePage,
                    size, startRow, total, _mask, null)
        }
    }

    /**
     * A null bean is refused outright rather than written as JSON null; the message points to
     * nullSafe() for callers that need that.
     */
    override fun toJson(writer: JsonWriter, value_: LivesListBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twenty keys are written every time, even when a property is null, and each value is
        // handed to its adapter as is. Names and order match the options list, so output read back
        // by fromJson clears every bit and takes the direct-constructor path.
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
        liveBeanListAdapter.toJson(writer, value_.list)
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
        writer.endObject()
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(LivesListBean). The builder capacity of 35
     * equals that text's length: 21 characters, plus 13, plus 1.
     */
    override fun toString(): String = buildString(35) {
        append("Generated")
                .append("JsonAdapter(").append("LivesListBean").append(')')
    }
}
