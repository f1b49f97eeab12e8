/*
 * Converts ActiveBannerInfo to and from JSON in the form Moshi's generated adapters use. fromJson
 * matches field names to indexes and uses a bitmask to record which defaulted properties appeared.
 * It then calls the normal constructor, or Kotlin's synthetic defaults constructor through cached
 * reflection. toJson writes all eight fields in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ActiveBannerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ActiveBannerInfo>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson depend on it. Reordering the names would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerImage", "bannerSort",
            "bannerType", "contentType", "id", "linkUrl", "positionType", "title")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "bannerImage")

    /**
     * The boxed Integer type gives an adapter that can return null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "bannerSort")

    /**
     * The constructor is looked up lazily. Two threads may both look it up, but each stores the
     * same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ActiveBannerInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ActiveBannerInfo)"

    override fun fromJson(reader: JsonReader): ActiveBannerInfo {
        // Each bit stands for a constructor parameter and is cleared when a defaulted one is read.
        // Clearing 0x2, 0x4, 0x8, 0x10 and 0x40 (together 94) leaves -1 - 94 = -95.
        var mask0 = -1
        var bannerImage: String? = null
        var bannerSort: Int? = null
        var bannerType: Int? = null
        var contentType: Int? = null
        var id: Int? = null
        var linkUrl: String? = null
        var positionType: Int? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> bannerImage = stringAdapter.fromJson(reader)
                1 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default of 0.
                    bannerSort = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    bannerType = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    contentType = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    id = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> linkUrl = stringAdapter.fromJson(reader)
                6 -> {
                    positionType = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> title = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Every property that has a default value was present in the JSON
        if (mask0 == -95) {
            return ActiveBannerInfo(
                linkUrl = linkUrl,
                bannerImage = bannerImage,
                title = title,
                bannerSort = bannerSort,
                bannerType = bannerType,
                contentType = contentType,
                id = id,
                positionType = positionType
            )
        } else {
            // The synthetic constructor takes the eight properties, the int mask and a marker. A
            // set mask bit makes Kotlin use that parameter's default instead of the null passed
            // in.
            val localConstructor: Constructor<ActiveBannerInfo> = this.constructorRef ?:
                    ActiveBannerInfo::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // These arguments are positional and must follow the declared parameter order, unlike
            // the named call above.
            return localConstructor.newInstance(
                bannerImage,
                bannerSort,
                bannerType,
                contentType,
                id,
                linkUrl,
                positionType,
                title,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ActiveBannerInfo?) {
        if (value == null) {
            // A null value has to be handled by a nullSafe() wrapper around this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The field order follows the data class properties and the names match the ones fromJson
        // reads.
        writer.beginObject()
        writer.name("bannerImage")
        stringAdapter.toJson(writer, value.bannerImage)
        writer.name("bannerSort")
        intAdapter.toJson(writer, value.bannerSort)
        writer.name("bannerType")
        intAdapter.toJson(writer, value.bannerType)
        writer.name("contentType")
        intAdapter.toJson(writer, value.contentType)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value.linkUrl)
        writer.name("positionType")
        intAdapter.toJson(writer, value.positionType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
