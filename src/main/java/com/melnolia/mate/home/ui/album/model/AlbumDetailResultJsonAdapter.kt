/*
 * Converts AlbumDetailResult to and from a JSON object with the keys cate, albumInfo and
 * albumEpisodes. Each value is handled by an adapter obtained from the Moshi instance in the
 * constructor. fromJson accepts the keys in any order, skips unknown ones, rejects explicit nulls,
 * and needs all three keys before it builds the result. toJson writes the three keys in a fixed
 * order and refuses a null value.
 */
package com.melnolia.mate.home.ui.album.model

import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AlbumDetailResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumDetailResult>() {
    /**
     * Each name's position here is the index selectName returns, so the when branches 0, 1 and 2
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cate", "albumInfo", "albumEpisodes")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cate")
    private val albumInfoAdapter: JsonAdapter<AlbumInfo> = moshi.adapter(AlbumInfo::class.java, emptySet(), "albumInfo")
    /**
     * It is built from List<EpisodeContentInfo> as a parameterized type so that Moshi resolves an
     * adapter for the element type, not for a raw list.
     */
    private val episodeInfoArrayListAdapter: JsonAdapter<List<EpisodeContentInfo>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EpisodeContentInfo::class.java),
        emptySet(),
        "albumEpisodes"
    )

    override fun fromJson(reader: JsonReader): AlbumDetailResult {
        var cate: String? = null
        var albumInfo: AlbumInfo? = null
        var albumEpisodeContentList: List<EpisodeContentInfo>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name that is not in options.
            when (reader.selectName(options)) {
                // A key present with a JSON null throws here. A missing key is only detected after
                // endObject.
                0 -> cate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "cate", "cate", reader
                )

                1 -> albumInfo = albumInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "albumInfo", "albumInfo", reader
                )

                // If a key appears twice, the later value replaces the earlier one.
                2 -> albumEpisodeContentList = episodeInfoArrayListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "albumEpisodes", "albumEpisodes", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and then skipValue drop the key and its whole value, including
                    // nested objects, so the reader stays aligned with the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These presence checks run after the whole object is consumed. For example,
        // {"cate":"x","albumInfo":{...}} fails here on albumEpisodes.
        return AlbumDetailResult(
            cate = cate ?: throw Util.missingProperty(
                "cate", "cate", reader
            ),
            albumInfo = albumInfo ?: throw Util.missingProperty(
                "albumInfo", "albumInfo", reader
            ),
            albumEpisodes = albumEpisodeContentList ?: throw Util.missingProperty(
                "albumEpisodes", "albumEpisodes", reader
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        valueHomeVideoResult: AlbumDetailResult?,
    ) {
        // A null value is rejected rather than written as JSON null, so callers wanting null
        // output must wrap this adapter with nullSafe().
        if (valueHomeVideoResult == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cate")
        stringAdapter.toJson(writer, valueHomeVideoResult.cate)
        writer.name("albumInfo")
        albumInfoAdapter.toJson(writer, valueHomeVideoResult.albumInfo)
        writer.name("albumEpisodes")
        episodeInfoArrayListAdapter.toJson(writer, valueHomeVideoResult.albumEpisodes)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is only the initial capacity of the builder.
        return buildString(39) {
            append("GeneratedJsonAdapter(")
            append("AlbumDetailResult")
            append(')')
        }
    }
}
