/*
 * Converts ChatMessageResult to and from JSON through Moshi, handing each field to a nested
 * adapter that the constructor builds once. Reading walks the object key by key and matches each
 * name against the options table. Matched values go into local nullable variables, and the result
 * is built once the object closes. Writing emits all six keys in a fixed order and passes every
 * field, null or not, to its adapter.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChatMessageResultJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageResult>() {
    /**
     * The position of each name here is the case number matched in fromJson, so reordering this
     * list means renumbering those cases.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "hasNextPage", "isFirstPage", "pageNum", "firstPage", "pages", "list"
    )
    @JvmField
    val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "hasNextPage")
    @JvmField
    val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "pageNum")
    /**
     * Requests a parameterized MutableList of ChatMessageList, so Moshi supplies the
     * ChatMessageList adapter for each element.
     */
    @JvmField
    val listAdapter: JsonAdapter<List<ChatMessageList>?> = moshi.adapter<List<ChatMessageList>?>(
        Types.newParameterizedType(
            MutableList::class.java,
            ChatMessageList::class.java
        ), emptySet(), "list"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatMessageResult)"
    }

    override fun fromJson(reader: JsonReader): ChatMessageResult {
        var hasNextPage: Boolean? = null
        var isFirstPage: Boolean? = null
        var pageNum: Int? = null
        var firstPage: Int? = null
        var pages: Int? = null
        var list: List<ChatMessageList>? = null
        // Input must be a JSON object; Moshi's beginObject throws on any other token.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields in
                    // the payload do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key repeated in the object overwrites the earlier value, while a key that
                // never appears leaves its variable null.
                0 -> hasNextPage = booleanAdapter.fromJson(reader)
                1 -> isFirstPage = booleanAdapter.fromJson(reader)
                2 -> pageNum = integerAdapter.fromJson(reader)
                3 -> firstPage = integerAdapter.fromJson(reader)
                4 -> pages = integerAdapter.fromJson(reader)
                5 -> list = listAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ChatMessageResult(
            hasNextPage = hasNextPage,
            isFirstPage = isFirstPage,
            pageNum = pageNum,
            firstPage = firstPage,
            pages = pages,
            list = list
        )
    }

    override fun toJson(writer: JsonWriter, value: ChatMessageResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written literally here, not taken from options, so a renamed key must be
        // changed in both places.
        writer.beginObject()
        writer.name("hasNextPage")
        booleanAdapter.toJson(writer, value.hasNextPage)
        writer.name("isFirstPage")
        booleanAdapter.toJson(writer, value.isFirstPage)
        writer.name("pageNum")
        integerAdapter.toJson(writer, value.pageNum)
        writer.name("firstPage")
        integerAdapter.toJson(writer, value.firstPage)
        writer.name("pages")
        integerAdapter.toJson(writer, value.pages)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
