/*
 * Converts FeedListResult.EpisodeContent to and from JSON objects with eleven known keys, handing
 * each value to a Moshi adapter obtained once per type. fromJson reads keys in any order and
 * records each value it finds. It also clears one bit of an int mask per key found. After the
 * object closes, the mask decides between the plain constructor and a reflective defaults
 * constructor, which is cached in constructorRef. toJson writes the same eleven keys back in a
 * fixed order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to look up child adapters while the fields initialise, so building
 * this adapter requires adapters for every property type to be resolvable.
 */
class FeedListResult_EpisodeContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedListResult.EpisodeContent>() {

    /**
     * The position of each name here is the index selectName returns, and fromJson's when branches
     * depend on it. Reordering or inserting names requires renumbering those branches and their
     * mask bits together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
        "cover", "media", "ugcType", "playCount", "lastDuration", "episodesCount",
        "author", "albumId", "albumName")

    /**
     * One adapter serves every Long property (id, lastDuration, albumId); the trailing name only
     * labels the lookup, not which property it may read.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "id")

    /**
     * Shared by title, ugcType and albumName.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "title")

    /**
     * Shared by cover and media, which have the same type.
     */
    private val ugcMediaInfoAdapter: JsonAdapter<FeedListResult.UgcMediaInfo?> =
            moshi.adapter<FeedListResult.UgcMediaInfo?>(
        FeedListResult.UgcMediaInfo::class.java, emptySet(), "cover")

    /**
     * Shared by playCount and episodesCount.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "playCount")

    private val userInfoAdapter: JsonAdapter<FeedListResult.UserInfo?> =
            moshi.adapter<FeedListResult.UserInfo?>(
        FeedListResult.UserInfo::class.java, emptySet(), "author")

    /**
     * Holds the defaults constructor after its first reflective lookup. Volatile publishes it to
     * other threads; if two threads race, both look up the same constructor and either write is
     * kept.
     */
    @Volatile
    private var constructorRef: Constructor<FeedListResult.EpisodeContent>? = null

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("FeedListResult.EpisodeContent").append(')') }
    /**
     * Any key may be absent, repeated or null. A repeated key keeps its last value, and a JSON
     * null is stored as null and still counts as present.
     */
    override fun fromJson(reader: JsonReader): FeedListResult.EpisodeContent {
        // All bits start set. Bit n is cleared when the value for constructor parameter n is read,
        // so a set bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        var result0: Long? = null
        var result1: String? = null
        var result2: FeedListResult.UgcMediaInfo? = null
        var result3: FeedListResult.UgcMediaInfo? = null
        var result4: String? = null
        var result5: Int? = null
        var result6: Long? = null
        var result7: Int? = null
        var result8: FeedListResult.UserInfo? = null
        var result9: Long? = null
        var result10: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name alone is skipped first, then its whole value, including any nested
                    // object or array, so the reader lands on the next key.
                    reader.skipValue()
                }
                0 -> {
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // overrides the constructor default with null.
                    result0 = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    result1 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    result2 = ugcMediaInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    result3 = ugcMediaInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    result4 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    result5 = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    result6 = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    result7 = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    result8 = userInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    result9 = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    result10 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // With all eleven keys present, bits 0 to 10 are cleared, and -1 minus 0x7FF gives -2048.
        // Bit 11 stays set for the twelfth parameter, which no key supplies, so the plain
        // constructor can be called and leaves that default alone.
        if (mask0 == -2048) {
            // Every JSON property was present; the remaining parameter keeps its default.
            return FeedListResult.EpisodeContent(
                id = result0,
                title = result1,
                cover = result2,
                media = result3,
                ugcType = result4,
                playCount = result5,
                lastDuration = result6,
                episodesCount = result7,
                author = result8,
                albumId = result9,
                albumName = result10)
        } else {
            // Use the synthetic defaults constructor so that missing properties keep their defaults.
            val localConstructor: Constructor<FeedListResult.EpisodeContent> = this.constructorRef
                ?: FeedListResult.EpisodeContent::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType, String::class.java,
                    FeedListResult.UgcMediaInfo::class.java, FeedListResult.UgcMediaInfo::class.java,
                    String::class.java, Int::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaObjectType, FeedListResult.UserInfo::class.java,
                    Long::class.javaObjectType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments follow parameter order: the eleven read values, then null for the
            // unsupplied twelfth parameter (ignored because its bit is set), then the mask, then
            // null for the marker parameter.
            return localConstructor.newInstance(
                result0,
                result1,
                result2,
                result3,
                result4,
                result5,
                result6,
                result7,
                result8,
                result9,
                result10,
                null,
                mask0,
                null)
        }
    }

    /**
     * Writes the object in the same key order as options; the twelfth constructor parameter has no
     * key and is never written, so it is not preserved by a write-then-read round trip.
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.EpisodeContent?) {
        // A null object cannot be written as a value here; callers wanting JSON null must wrap the
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is always emitted. For a null property, whether the name and a null actually
        // appear depends on the writer's serializeNulls setting.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("cover")
        ugcMediaInfoAdapter.toJson(writer, value_.cover)
        writer.name("media")
        ugcMediaInfoAdapter.toJson(writer, value_.media)
        writer.name("ugcType")
        stringAdapter.toJson(writer, value_.ugcType)
        writer.name("playCount")
        intAdapter.toJson(writer, value_.playCount)
        writer.name("lastDuration")
        longAdapter.toJson(writer, value_.lastDuration)
        writer.name("episodesCount")
        intAdapter.toJson(writer, value_.episodesCount)
        writer.name("author")
        userInfoAdapter.toJson(writer, value_.author)
        writer.name("albumId")
        longAdapter.toJson(writer, value_.albumId)
        writer.name("albumName")
        stringAdapter.toJson(writer, value_.albumName)
        writer.endObject()
    }
}
