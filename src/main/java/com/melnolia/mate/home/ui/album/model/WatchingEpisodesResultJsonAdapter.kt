/*
 * Converts WatchingEpisodesResult to and from a JSON object with the keys "cate" and "list", using
 * Moshi-supplied adapters for the string and for the list of EpisodeContent. Reading records in a
 * bit mask which keys appeared, and it uses the plain two-argument constructor only when both did.
 * Otherwise it calls Kotlin's synthetic default-arguments constructor, which is looked up by
 * reflection once and kept in constructorRef. Writing always emits both keys, in that order.
 */
package com.melnolia.mate.home.ui.album.model

import com.melnolia.mate.home.bean.FeedListResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatchingEpisodesResultJsonAdapter(moshi: Moshi) : JsonAdapter<WatchingEpisodesResult>() {
    /**
     * A name's index in this list is what selectName returns, so 0 means "cate" and 1 means
     * "list"; reordering the names would swap the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cate", "list")

    private val string: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cate")

    private val listAdapter: JsonAdapter<List<FeedListResult.EpisodeContent>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FeedListResult.EpisodeContent::class.java),
            emptySet(), "list"
        )

    @Volatile
    private var constructorRef: Constructor<WatchingEpisodesResult>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("WatchingEpisodesResult").append(')')
    }

    override fun fromJson(reader: JsonReader): WatchingEpisodesResult {
        var cate: String? = null
        var list: List<FeedListResult.EpisodeContent>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cate = string.fromJson(reader)
                    // Clears bit 0; a key whose value is JSON null still clears its bit, so that
                    // null is passed on instead of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    list = listAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values; when a key repeats, the
                    // later value overwrites the earlier one.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits are cleared, for example -1 and 0xfffffffe and 0xfffffffd gives 0xfffffffc, so
        // every property came from the JSON.
        if (mask0 == 0xfffffffc.toInt()) {
            return WatchingEpisodesResult(cate, list)
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<WatchingEpisodesResult> = this.constructorRef
                ?: WatchingEpisodesResult::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults:
            // if only "cate" was read, mask0 is 0xfffffffd, bit 1 stays set and list takes its
            // default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(cate, list, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: WatchingEpisodesResult?) {
        if (value_ == null) {
            // Null values must be written through a nullSafe() wrapper because this adapter
            // rejects them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cate")
        string.toJson(writer, value_.cate)
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
