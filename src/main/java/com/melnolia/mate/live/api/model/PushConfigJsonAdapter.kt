/*
 * Converts PushConfig to and from a JSON object with Moshi, using one VideoConfig adapter for both
 * sd and hd. fromJson records in a bitmask which keys were present. When both arrived, it calls
 * the constructor directly. Otherwise it calls the defaults constructor by reflection so the
 * Kotlin default values fill in the missing keys. That constructor is looked up once and cached in
 * a volatile field.
 */
package com.melnolia.mate.live.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PushConfig>() {

    private val options =
        JsonReader.Options.of(
                "sd",
                "hd"
        )

    private val videoConfigAdapter: JsonAdapter<VideoConfig?> = moshi.adapter(VideoConfig::class.java, emptySet(), "sd")

    @Volatile
    private var constructorRef: Constructor<PushConfig>? = null

    override fun fromJson(reader: JsonReader): PushConfig {
        var sd: VideoConfig? = null
        var hd: VideoConfig? = null
        // All bits start set; reading sd clears bit 0 and reading hd clears bit 1.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sd = videoConfigAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    hd = videoConfigAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, meaning both keys appeared; for example, only sd
        // present leaves -2 and takes the reflective path.
        if (mask == -4) {
            return PushConfig(sd = sd, hd = hd)
        } else {
            // Concurrent first calls may each perform the lookup, and whichever result is stored
            // last is kept.
            val localConstructor = constructorRef ?: PushConfig::class.java.getDeclaredConstructor(VideoConfig::class.java,
                    VideoConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                    sd,
                    hd,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, pushconfig: PushConfig?) {
        if (pushconfig == null) {
            // A null object throws instead of being written; wrap the adapter with nullSafe() to
            // allow null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sd")
        videoConfigAdapter.toJson(writer, pushconfig.sd)
        writer.name("hd")
        videoConfigAdapter.toJson(writer, pushconfig.hd)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("PushConfig").append(')') }
}
