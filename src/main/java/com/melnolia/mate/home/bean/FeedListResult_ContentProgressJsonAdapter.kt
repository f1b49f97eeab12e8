/*
 * Converts FeedListResult.ContentProgress to and from a JSON object with a required contentId and
 * an optional lastDuration. fromJson fails if contentId is null or absent. It uses a bitmask to
 * call the two-argument constructor when lastDuration appeared, or a cached synthetic
 * default-arguments constructor when it did not. toJson writes those two keys and nothing else.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedListResult_ContentProgressJsonAdapter(moshi: Moshi) : JsonAdapter<FeedListResult.ContentProgress>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "lastDuration")
    /**
     * A primitive long adapter for the non-null contentId, while lastDuration uses a boxed Long so
     * that null is allowed.
     */
    private val contentIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "contentId")
    private val lastDurationAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastDuration")
    
    @Volatile
    private var constructorCache: Constructor<FeedListResult.ContentProgress>? = null
    
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("FeedListResult.ContentProgress").append(')')
    }
    
    override fun fromJson(reader: JsonReader): FeedListResult.ContentProgress {
        reader.beginObject()
        var contentId: Long? = null
        var lastDuration: Long? = null
        // Only bit 1, for lastDuration, is ever cleared, so mask is either -3 or -1 after the
        // loop.
        var mask = -1
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentId = contentIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                }
                1 -> {
                    lastDuration = lastDurationAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared, meaning lastDuration was read.
        return if (mask == -3) {
            FeedListResult.ContentProgress(
                contentId
                        ?: throw Util.missingProperty("contentId", "contentId", reader),
                lastDuration
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults
            val localConstructor =
                constructorCache ?: FeedListResult.ContentProgress::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorCache = it }
            // The synthetic constructor takes a third long after lastDuration that no JSON key
            // feeds, and 0L only fills that slot. Because bit 2 of mask is never cleared, the
            // constructor uses that parameter's default, just as the two-argument call above does.
            localConstructor.newInstance(
                contentId
                    ?: throw Util.missingProperty("contentId", "contentId", reader),
                lastDuration,
                0L,
                mask,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: FeedListResult.ContentProgress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Only contentId and lastDuration are written; the third constructor parameter has no key
        // and does not appear in the output.
        writer.beginObject()
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value.contentId)
        writer.name("lastDuration")
        lastDurationAdapter.toJson(writer, value.lastDuration)
        writer.endObject()
    }
}
