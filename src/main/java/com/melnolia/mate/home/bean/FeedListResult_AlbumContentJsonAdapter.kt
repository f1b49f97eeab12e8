/*
 * Converts FeedListResult.AlbumContent to and from a JSON object with nine keys. It looks up one
 * Moshi adapter per distinct property type and reuses it for properties of the same type. albumId
 * and albumName are required: a null value fails during the loop, an absent key fails after it,
 * and neither touches the mask. The other seven keys each clear one bit of the mask, which decides
 * between the plain constructor and a synthetic default-arguments constructor found by reflection
 * once and then cached. toJson writes all nine keys in the same fixed order.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedListResult_AlbumContentJsonAdapter(moshi: Moshi) : JsonAdapter<FeedListResult.AlbumContent>() {
    /**
     * Positions 0 to 8 here are both the branch numbers in fromJson and the bit numbers cleared in
     * the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumId", "albumName", "cover", "author", 
        "updateTime", "createTime", "playQty", "albumCount", "contentProgress")
    
    /**
     * Long::class.java is the primitive long type, which matches the non-null albumId.
     */
    private val albumIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "albumId")    
    private val albumNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "albumName")
    
    private val coverAdapter: JsonAdapter<FeedListResult.UgcMediaInfo?> = moshi.adapter(FeedListResult.UgcMediaInfo::class.java,
        emptySet(), "cover")    
    private val authorAdapter: JsonAdapter<FeedListResult.UserInfo?> = moshi.adapter(FeedListResult.UserInfo::class.java,
        emptySet(), "author")
    /**
     * Shared by updateTime and createTime, since both are nullable strings.
     */
    private val updateTimeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "updateTime")
    /**
     * Int::class.javaObjectType asks for a boxed Integer so that null fits. The same adapter is
     * reused for albumCount.
     */
    private val playQtyAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "playQty")       
    private val contentProgressAdapter: JsonAdapter<FeedListResult.ContentProgress?> = moshi.adapter(FeedListResult.ContentProgress::class.java, 
        emptySet(), "contentProgress")
    
    @Volatile
    private var constructorCache: Constructor<FeedListResult.AlbumContent>? = null
    
    /**
     * 49 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("FeedListResult.AlbumContent").append(')')
    }
    
    override fun fromJson(reader: JsonReader): FeedListResult.AlbumContent {
        reader.beginObject()
        // The required values start as null so that a missing key can be detected after the loop.
        var albumId: Long? = null
        var albumName: String? = null
        var cover: FeedListResult.UgcMediaInfo? = null
        var author: FeedListResult.UserInfo? = null
        var updateTime: String? = null
        var createTime: String? = null
        var playQty: Int? = null
        var albumCount: Int? = null
        var contentProgress: FeedListResult.ContentProgress? = null
        // Bits 0 and 1 belong to albumId and albumName and are never cleared. Bits 2 to 8 are
        // cleared as their keys are read.
        var mask = -1
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Fails at once if the adapter yields null, unlike the optional keys, which
                    // keep a null.
                    albumId = albumIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("albumId", "albumId", reader)
                }
                1 -> {
                    albumName = albumNameAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("albumName", "albumName", reader)
                }
                2 -> {
                    cover = coverAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    author = authorAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    updateTime = updateTimeAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    createTime = updateTimeAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    playQty = playQtyAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    albumCount = playQtyAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    contentProgress = contentProgressAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -509 is -1 with bits 2 through 8 cleared (4+8+16+32+64+128+256 = 508), so it means every
        // optional key was present; bits 0 and 1 stay set in every case. For example, if cover and
        // author are absent, mask is -509 or 12, which is -497, and the synthetic path runs.
        return if (mask == -509) {
            // The missingProperty checks run in both branches, so a document lacking albumId or
            // albumName never reaches a constructor.
            FeedListResult.AlbumContent(
                albumId
                        ?: throw Util.missingProperty("albumId", "albumId", reader),
                albumName
                        ?: throw Util.missingProperty("albumName", "albumName", reader),
                cover,
                author,
                updateTime,
                createTime,
                playQty,
                albumCount,
                contentProgress
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults
            val localConstructor = constructorCache
                    ?: FeedListResult.AlbumContent::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                        String::class.java,
                    FeedListResult.UgcMediaInfo::class.java,
                    FeedListResult.UserInfo::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    FeedListResult.ContentProgress::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorCache = it }
            
            // Set bits in mask tell the synthetic constructor which optional arguments to replace
            // with their defaults. Parameter types in the lookup above must match exactly:
            // primitive long for albumId, boxed Integer for the nullable counts, then the int mask
            // and the marker class.
            localConstructor.newInstance(
                albumId
                        ?: throw Util.missingProperty("albumId", "albumId", reader),
                albumName
                        ?: throw Util.missingProperty("albumName", "albumName", reader),
                cover,
                author,
                updateTime,
                createTime,
                playQty,
                albumCount,
                contentProgress,
                mask,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: FeedListResult.AlbumContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Required and optional keys alike are always written, in the same order as the options
        // list.
        writer.beginObject()
        writer.name("albumId")
        albumIdAdapter.toJson(writer, value.albumId)
        writer.name("albumName")
        albumNameAdapter.toJson(writer, value.albumName)
        writer.name("cover")
        coverAdapter.toJson(writer, value.cover)
        writer.name("author")
        authorAdapter.toJson(writer, value.author)
        writer.name("updateTime")
        updateTimeAdapter.toJson(writer, value.updateTime)
        writer.name("createTime")
        updateTimeAdapter.toJson(writer, value.createTime)
        writer.name("playQty")
        playQtyAdapter.toJson(writer, value.playQty)
        writer.name("albumCount")
        playQtyAdapter.toJson(writer, value.albumCount)
        writer.name("contentProgress")
        contentProgressAdapter.toJson(writer, value.contentProgress)
        writer.endObject()
    }
}
