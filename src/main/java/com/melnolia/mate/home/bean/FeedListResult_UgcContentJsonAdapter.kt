/*
 * Converts FeedListResult.UgcContent to and from a JSON object with eight optional keys. Four
 * adapters built from the Moshi instance are shared among properties of the same type. fromJson
 * tracks which keys it saw in a bitmask, then builds the object either directly or through a
 * cached default-arguments constructor when any key was missing. toJson writes every property
 * under its key.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedListResult_UgcContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FeedListResult.UgcContent>() {
    /**
     * Index order here gives each property its mask bit: id is bit 0, media is bit 3 and title is
     * bit 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "cover", "contentImgList",
            "media", "ugcType", "notes", "playCount", "title")

    /**
     * Also reads and writes playCount.
     */
    private val idAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * Also reads and writes media, since both hold a UgcMediaInfo.
     */
    private val coverAdapter: JsonAdapter<FeedListResult.UgcMediaInfo> =
            moshi.adapter(FeedListResult.UgcMediaInfo::class.java, emptySet(), "cover")

    /**
     * Decodes a JSON array into a List whose elements are each read by the UgcMediaInfo adapter
     * Moshi resolves for that type.
     */
    private val contentImgListAdapter: JsonAdapter<List<FeedListResult.UgcMediaInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FeedListResult.UgcMediaInfo::class.java),
            emptySet(), "contentImgList")

    /**
     * Also reads and writes notes and title.
     */
    private val ugcTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "ugcType")

    @Volatile
    private var constructorRef: Constructor<FeedListResult.UgcContent>? = null

    override fun fromJson(reader: JsonReader): FeedListResult.UgcContent {
        var id: Int? = null
        var cover: FeedListResult.UgcMediaInfo? = null
        var contentImgList: List<FeedListResult.UgcMediaInfo>? = null
        var media: FeedListResult.UgcMediaInfo? = null
        var ugcType: String? = null
        var notes: String? = null
        var playCount: Int? = null
        var title: String? = null
        // Each case below clears one bit, so the low eight bits record which keys were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    cover = coverAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    contentImgList = contentImgListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // media shares coverAdapter with cover but clears its own bit 3.
                    media = coverAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    ugcType = ugcTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    notes = ugcTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    playCount = idAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    title = ugcTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means all eight low bits were cleared. Example: only id and title present
        // gives -1 with bits 0 and 7 cleared, 0xffffff7e, so six properties take defaults.
        return if (mask0 == 0xffffff00.toInt()) {
            FeedListResult.UgcContent(
                    id = id,
                    cover = cover,
                    contentImgList = contentImgList,
                    media = media,
                    ugcType = ugcType,
                    notes = notes,
                    playCount = playCount,
                    title = title
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults per mask bit
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FeedListResult.UgcContent> =
                    this.constructorRef ?: FeedListResult.UgcContent::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, FeedListResult.UgcMediaInfo::class.java,
                    List::class.java, FeedListResult.UgcMediaInfo::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Order must match the looked-up signature: eight values, the mask, then null for the
            // marker.
            localConstructor.newInstance(
                    id,
                    cover,
                    contentImgList,
                    media,
                    ugcType,
                    notes,
                    playCount,
                    title,
                    mask0,
                    null
            )
        }
    }

    /**
     * Properties are written in options order. A null value is emitted as JSON null, subject to
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.UgcContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("cover")
        coverAdapter.toJson(writer, value_.cover)
        writer.name("contentImgList")
        contentImgListAdapter.toJson(writer, value_.contentImgList)
        writer.name("media")
        coverAdapter.toJson(writer, value_.media)
        writer.name("ugcType")
        ugcTypeAdapter.toJson(writer, value_.ugcType)
        writer.name("notes")
        ugcTypeAdapter.toJson(writer, value_.notes)
        writer.name("playCount")
        idAdapter.toJson(writer, value_.playCount)
        writer.name("title")
        ugcTypeAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    /**
     * 47 is the length of GeneratedJsonAdapter(FeedListResult.UgcContent): 21 + 25 + 1 characters.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FeedListResult.UgcContent").append(')')
    }
}
