/*
 * Converts StatisticsBody to and from JSON with Moshi, passing the source string and the events
 * list to adapters taken from the Moshi instance. Reading matches names against a fixed options
 * table and records in a bitmask whether source appeared. It then picks the primary constructor if
 * source appeared, or a reflectively found defaults constructor if not. Writing always emits both
 * fields.
 */
package com.aldavia.boba.log.statistics

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StatisticsBodyJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticsBody>() {
    /**
     * Index 0 is source and 1 is events; selectName returns these indices, or -1 for any other
     * name.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("source", "events")

    @JvmField
    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "source")

    @JvmField
    val eventsAdapter: JsonAdapter<List<StatisticsItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StatisticsItem::class.java), emptySet(), "events"
    )

    /**
     * Filled by the first read that lacks source and reused by later ones.
     */
    @Volatile
    @JvmField
    var constructorCache: Constructor<StatisticsBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StatisticsBody)"

    override fun fromJson(reader: JsonReader): StatisticsBody {
        var source: String? = null
        var events: List<StatisticsItem>? = null
        // All bits start set, and bit 0 is cleared once source is read, so a final -1 means source
        // was absent and its default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for source or events throws rather than falling back to a
                    // default.
                    source = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader))
                    // Mark property 'source' as non-null.
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> events =
                    (eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader))
            }
        }
        reader.endObject()
        // For {"events":[]} mask0 stays -1, not -2, so the defaults constructor runs and source
        // becomes "app"; a missing events throws on both paths.
        return if (mask0 == (0x1).inv()) {
            // All parameters with reflection-required properties are non-null
            StatisticsBody(source as String, events ?: throw Util.missingProperty("events", "events", reader))
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = this.constructorCache ?: StatisticsBody::class.java.getDeclaredConstructor(
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }

            // Call the synthetic constructor with the parameter values and mask.
            localConstructor.newInstance(source,
                events ?: throw Util.missingProperty("events", "events", reader),
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: StatisticsBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order, source first and then events.
        writer.beginObject()
        writer.name("source")
        stringAdapter.toJson(writer, value.source)

        writer.name("events")
        eventsAdapter.toJson(writer, value.events)

        writer.endObject()
    }

}
