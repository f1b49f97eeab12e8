/*
 * Converts FeedListResult.FeedDetail to and from JSON objects with fifteen known keys, delegating
 * each value to a per-type Moshi adapter. Several adapters are shared by properties of the same
 * type. fromJson collects the values and clears an int mask bit for each key found, then builds
 * the object directly or through a reflectively found defaults constructor cached in
 * constructorRef. The mask bits follow constructor parameter positions rather than key positions,
 * because three constructor parameters have no key at all. toJson writes the fifteen keys in a
 * fixed order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.feed.HeaderResult
import java.lang.reflect.Constructor

/**
 * Child adapters are resolved from moshi while the fields initialise, so every property type must
 * have an adapter available when this one is built.
 */
class FeedListResult_FeedDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedListResult.FeedDetail>() {

    /**
     * The index of each name is what selectName returns and what the when branches match. The key
     * shortEpisodes at index 10 feeds the albumContent property, both when reading and when
     * writing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("author", "cate",
        "coverImg", "detailId", "partyLive", "displayCount", "recommendId", "title",
        "rank", "ugcContent", "shortEpisodes", "uniqueId", "videoLive", "voiceLive",
        "exposureEventId")

    /**
     * Shared by no other property here; author is the only UserInfo value.
     */
    private val userInfoAdapter: JsonAdapter<FeedListResult.UserInfo?> =
            moshi.adapter<FeedListResult.UserInfo?>(
        FeedListResult.UserInfo::class.java, emptySet(), "author")

    /**
     * One String adapter serves cate, recommendId, title, uniqueId and exposureEventId.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "cate")

    private val ugcMediaInfoAdapter: JsonAdapter<FeedListResult.UgcMediaInfo?> =
            moshi.adapter<FeedListResult.UgcMediaInfo?>(
        FeedListResult.UgcMediaInfo::class.java, emptySet(), "coverImg")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "detailId")

    private val partyLiveAdapter: JsonAdapter<FeedListResult.PartyLive?> =
            moshi.adapter<FeedListResult.PartyLive?>(
        FeedListResult.PartyLive::class.java, emptySet(), "partyLive")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "displayCount")

    private val feedRankAdapter: JsonAdapter<FeedListResult.FeedRank?> =
            moshi.adapter<FeedListResult.FeedRank?>(
        FeedListResult.FeedRank::class.java, emptySet(), "rank")

    private val ugcContentAdapter: JsonAdapter<FeedListResult.UgcContent?> =
            moshi.adapter<FeedListResult.UgcContent?>(
        FeedListResult.UgcContent::class.java, emptySet(), "ugcContent")

    /**
     * Reads and writes the value stored under the JSON key shortEpisodes.
     */
    private val albumContentAdapter: JsonAdapter<FeedListResult.AlbumContent?> =
            moshi.adapter<FeedListResult.AlbumContent?>(
        FeedListResult.AlbumContent::class.java, emptySet(), "albumContent")

    /**
     * Shared by videoLive and voiceLive.
     */
    private val feedLiveInfoAdapter: JsonAdapter<FeedListResult.FeedLiveInfo?> =
            moshi.adapter<FeedListResult.FeedLiveInfo?>(
        FeedListResult.FeedLiveInfo::class.java, emptySet(), "videoLive")

    /**
     * Caches the defaults constructor after the first lookup that needs it; volatile makes the
     * cached value visible across threads, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FeedListResult.FeedDetail>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FeedListResult.FeedDetail").append(')') }
    /**
     * Keys may arrive in any order, be missing, repeat (the last value wins) or be null; only keys
     * listed in options are read and all others are skipped.
     */
    override fun fromJson(reader: JsonReader): FeedListResult.FeedDetail {
        // Each set bit means the matching constructor parameter should take its default value. A
        // bit is cleared when its key is read, whether or not the value is null.
        var mask0 = -1
        var result0: FeedListResult.UserInfo? = null
        var result1: String? = null
        var result2: FeedListResult.UgcMediaInfo? = null
        var result3: Long? = null
        var result4: FeedListResult.PartyLive? = null
        var result5: Int? = null
        var result6: String? = null
        var result7: String? = null
        var result8: FeedListResult.FeedRank? = null
        var result9: FeedListResult.UgcContent? = null
        var result10: FeedListResult.AlbumContent? = null
        var result11: String? = null
        var result12: FeedListResult.FeedLiveInfo? = null
        var result13: FeedListResult.FeedLiveInfo? = null
        var result14: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown name and then its entire value, nested content included,
                    // so the loop resumes at the next key.
                    reader.skipValue()
                }
                0 -> {
                    result0 = userInfoAdapter.fromJson(reader)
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
                    result3 = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    result4 = partyLiveAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    result5 = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    result6 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    result7 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    result8 = feedRankAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    result9 = ugcContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    result10 = albumContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    result11 = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    result12 = feedLiveInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    result13 = feedLiveInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    result14 = stringAdapter.fromJson(reader)
                    // exposureEventId is constructor parameter 17, not 14, because parameters 14
                    // to 16 (a HeaderResult, a List and a String) have no JSON key, so its bit is
                    // 0x20000.
                    mask0 = mask0 and 0x20000.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // With all fifteen keys present, bits 0 to 13 (0x3FFF) and bit 17 (0x20000) are cleared:
        // -1 minus 147455 is -147456. Bits 14 to 16 stay set, and the plain call below leaves
        // those three parameters at their defaults.
        if (mask0 == -147456) {
            // Every JSON property was present; the remaining parameters keep their defaults.
            return FeedListResult.FeedDetail(
                author = result0,
                cate = result1,
                coverImg = result2,
                detailId = result3,
                partyLive = result4,
                displayCount = result5,
                recommendId = result6,
                title = result7,
                rank = result8,
                ugcContent = result9,
                albumContent = result10,
                uniqueId = result11,
                videoLive = result12,
                voiceLive = result13,
                exposureEventId = result14)
        } else {
            // Use the synthetic defaults constructor so that missing properties keep their defaults.
            val localConstructor: Constructor<FeedListResult.FeedDetail> = this.constructorRef
                ?: FeedListResult.FeedDetail::class.java.getDeclaredConstructor(
                    FeedListResult.UserInfo::class.java, String::class.java,
                    FeedListResult.UgcMediaInfo::class.java, Long::class.javaObjectType,
                    FeedListResult.PartyLive::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, FeedListResult.FeedRank::class.java,
                    FeedListResult.UgcContent::class.java, FeedListResult.AlbumContent::class.java,
                    String::class.java, FeedListResult.FeedLiveInfo::class.java,
                    FeedListResult.FeedLiveInfo::class.java, HeaderResult::class.java,
                    List::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The argument order must match the parameter types listed above. Results 0 to 13 come
            // first, then null for the three keyless parameters, which is ignored because their
            // bits stay set. Next come exposureEventId, the mask and a null marker. Moving an
            // argument without updating the type list and the mask bits breaks construction.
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
                result11,
                result12,
                result13,
                null,
                null,
                null,
                result14,
                mask0,
                null)
        }
    }

    /**
     * Writes every keyed property in the order of options. The three keyless constructor
     * parameters are not written, so a write-then-read round trip restores only their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.FeedDetail?) {
        // Only non-null objects are accepted; wrapping with nullSafe() turns a null object into
        // JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("author")
        userInfoAdapter.toJson(writer, value_.author)
        writer.name("cate")
        stringAdapter.toJson(writer, value_.cate)
        writer.name("coverImg")
        ugcMediaInfoAdapter.toJson(writer, value_.coverImg)
        writer.name("detailId")
        longAdapter.toJson(writer, value_.detailId)
        writer.name("partyLive")
        partyLiveAdapter.toJson(writer, value_.partyLive)
        writer.name("displayCount")
        intAdapter.toJson(writer, value_.displayCount)
        writer.name("recommendId")
        stringAdapter.toJson(writer, value_.recommendId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("rank")
        feedRankAdapter.toJson(writer, value_.rank)
        writer.name("ugcContent")
        ugcContentAdapter.toJson(writer, value_.ugcContent)
        // The albumContent property is written under the key shortEpisodes, which is the same key
        // fromJson reads it from.
        writer.name("shortEpisodes")
        albumContentAdapter.toJson(writer, value_.albumContent)
        writer.name("uniqueId")
        stringAdapter.toJson(writer, value_.uniqueId)
        writer.name("videoLive")
        feedLiveInfoAdapter.toJson(writer, value_.videoLive)
        writer.name("voiceLive")
        feedLiveInfoAdapter.toJson(writer, value_.voiceLive)
        writer.name("exposureEventId")
        stringAdapter.toJson(writer, value_.exposureEventId)
        writer.endObject()
    }
}
