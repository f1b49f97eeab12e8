/*
 * Converts between JSON objects and ChannelResult.Channel values through Moshi. fromJson reads
 * five string keys into locals and builds the instance, and toJson writes the same five keys back.
 * While reading, fromJson tracks in a bitmask which keys appeared. When all five appeared, it
 * calls the primary constructor directly. Otherwise it looks up the Kotlin synthetic
 * default-arguments constructor by reflection once, caches it, and passes the mask so that missing
 * properties take their defaults.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelResult_ChannelJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelResult.Channel>() {
    /**
     * The index order here must match the branch numbers in fromJson. selectName returns the
     * position of a matched key, or -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("channelSlug", "channelId", "channelName", 
            "channelType", "channelUrl")
    
    /**
     * One String adapter serves all five properties, since they share the same nullable type.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "channelSlug")
    
    @Volatile
    private var constructorCache: Constructor<ChannelResult.Channel>? = null
    
    /**
     * 43 is the exact length of the resulting text, so the builder never has to grow.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ChannelResult.Channel").append(')')
    }
    
    override fun fromJson(reader: JsonReader): ChannelResult.Channel {
        reader.beginObject()
        
        var channelSlug: String? = null
        var channelId: String? = null
        var channelName: String? = null
        var channelType: String? = null
        var channelUrl: String? = null
        // All bits start set. Each key that is seen clears its own bit, from bit 0 for channelSlug
        // through bit 4 for channelUrl, whatever value is read for it. An explicitly given value
        // therefore differs from an absent key.
        var mask = -1
        
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> channelSlug = stringAdapter.fromJson(reader)
                    .also { mask = mask and 1.inv() }
                1 -> channelId = stringAdapter.fromJson(reader)
                    .also { mask = mask and 2.inv() }
                2 -> channelName = stringAdapter.fromJson(reader)
                    .also { mask = mask and 4.inv() }
                3 -> channelType = stringAdapter.fromJson(reader)
                    .also { mask = mask and 8.inv() }
                4 -> channelUrl = stringAdapter.fromJson(reader)
                    .also { mask = mask and 16.inv() }
                -1 -> reader.apply { skipName()
                    skipValue() }
            }
        }
        reader.endObject()
        
        // -32 is -1 with the low five bits cleared, meaning every key was present. If only
        // channelUrl was missing, mask is -16 with bit 4 still set, and the synthetic constructor
        // supplies channelUrl's default.
        return if(mask == -32) {
            ChannelResult.Channel(
                channelSlug,
                channelId,
                channelName,
                channelType,
                channelUrl
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults
            val localConstructor = constructorCache ?: ChannelResult.Channel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }
            
            // The trailing null fills the marker parameter, which only serves to tell the
            // synthetic signature apart.
            localConstructor.newInstance(
                channelSlug,
                channelId,
                channelName,
                channelType,
                channelUrl,
                mask,
                null)
        }
    }
    
    override fun toJson(writer: JsonWriter, value: ChannelResult.Channel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, regardless of which of them were present when
        // read.
        writer.beginObject()
        writer.name("channelSlug")
        stringAdapter.toJson(writer, value.channelSlug)
        writer.name("channelId")
        stringAdapter.toJson(writer, value.channelId)
        writer.name("channelName")
        stringAdapter.toJson(writer, value.channelName)
        writer.name("channelType")
        stringAdapter.toJson(writer, value.channelType)
        writer.name("channelUrl")
        stringAdapter.toJson(writer, value.channelUrl)
        writer.endObject()
    }
}
