/*
 * Converts FeedListResult to and from a JSON object that holds a single "list" array of
 * FeedDetail. Each element is handled by a Moshi adapter for the parameterized List type. fromJson
 * records in a one-bit mask whether "list" appeared. It calls the plain constructor when it did,
 * and a cached synthetic default-arguments constructor when it did not.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedListResultJsonAdapter(moshi: Moshi) : JsonAdapter<FeedListResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list")
    
    /**
     * Types.newParameterizedType keeps the element type, so Moshi can pick the FeedDetail adapter
     * for each item instead of treating the list as raw.
     */
    private val listAdapter: JsonAdapter<List<FeedListResult.FeedDetail>> = moshi.adapter(
        Types.newParameterizedType(List::class.java,FeedListResult.FeedDetail::class.java),
            emptySet(), "list")
    
    @Volatile
    private var constructorCache: Constructor<FeedListResult>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(${FeedListResult::class.java.simpleName})"
    
    override fun fromJson(reader: JsonReader): FeedListResult {
        reader.beginObject()
        var list: List<FeedListResult.FeedDetail>? = null
        // Bit 0 is cleared only when "list" is read, so after the loop -2 means present and -1
        // means absent.
        var mask = -1
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = listAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == -2) {
            FeedListResult(list)
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults
            val localConstructor =
                constructorCache ?: FeedListResult::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorCache = it }
            // With mask still -1, bit 0 tells the synthetic constructor to ignore the passed null
            // list and use the declared default. The final null fills the marker slot.
            localConstructor.newInstance(
                list,
                mask,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: FeedListResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        // The list is written through the same parameterized adapter, so each element is
        // serialized by the FeedDetail adapter.
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
