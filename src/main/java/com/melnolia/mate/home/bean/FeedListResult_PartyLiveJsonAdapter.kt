/*
 * Converts FeedListResult.PartyLive to and from a JSON object with eleven optional keys, using
 * just two value adapters: one for String and one for boxed Int. While parsing, fromJson clears
 * one mask bit per key it reads. After the object ends, it picks the direct constructor when all
 * eleven keys were seen. Otherwise it uses a cached reflective constructor that substitutes
 * declared defaults for the unseen ones. toJson emits every key in the same order as the options
 * table.
 */
package com.melnolia.mate.home.bean

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedListResult_PartyLiveJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FeedListResult.PartyLive>() {
    /**
     * The list index is the bit index in mask0: avatarImg is bit 0, giftVal is bit 6 and rankNo is
     * bit 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatarImg", "bannerImg",
            "category", "categoryId", "channelId", "channelName", "giftVal", "ownerAvatarUrl",
            "ownerId", "ownerNickName", "rankNo")

    /**
     * Used for all nine String properties, not only avatarImg.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "avatarImg")

    /**
     * Used for both Int properties, giftVal and rankNo.
     */
    private val giftValAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "giftVal")

    /**
     * Looked up at most once per adapter in normal use and reused by later calls that take the
     * default path. Racing first calls can each store it.
     */
    @Volatile
    private var constructorRef: Constructor<FeedListResult.PartyLive>? = null

    override fun fromJson(reader: JsonReader): FeedListResult.PartyLive {
        var avatarImg: String? = null
        var bannerImg: String? = null
        var category: String? = null
        var categoryId: String? = null
        var channelId: String? = null
        var channelName: String? = null
        var giftVal: Int? = null
        var ownerAvatarUrl: String? = null
        var ownerId: String? = null
        var ownerNickName: String? = null
        var rankNo: Int? = null
        // Starting at -1 means all bits are set, so every property counts as missing until its key
        // is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 skips an unknown key without touching the mask. A duplicate known key overwrites
            // the earlier value, and its bit is already cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    avatarImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bannerImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    category = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    categoryId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    channelId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    channelName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    giftVal = giftValAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    ownerAvatarUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    ownerId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    ownerNickName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    rankNo = giftValAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with its low eleven bits cleared, meaning every key was read. Example:
        // JSON holding only rankNo yields 0xfffffbff, leaving ten bits set, so ten properties get
        // their defaults.
        return if (mask0 == 0xfffff800.toInt()) {
            FeedListResult.PartyLive(
                    avatarImg = avatarImg,
                    bannerImg = bannerImg,
                    category = category,
                    categoryId = categoryId,
                    channelId = channelId,
                    channelName = channelName,
                    giftVal = giftVal,
                    ownerAvatarUrl = ownerAvatarUrl,
                    ownerId = ownerId,
                    ownerNickName = ownerNickName,
                    rankNo = rankNo
            )
        } else {
            // Some properties were absent: use the synthetic constructor that fills in defaults per mask bit
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FeedListResult.PartyLive> =
                    this.constructorRef ?: FeedListResult.PartyLive::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments mirror the parameter list looked up above: eleven values, then mask0, then
            // null for the marker.
            localConstructor.newInstance(
                    avatarImg,
                    bannerImg,
                    category,
                    categoryId,
                    channelId,
                    channelName,
                    giftVal,
                    ownerAvatarUrl,
                    ownerId,
                    ownerNickName,
                    rankNo,
                    mask0,
                    null
            )
        }
    }

    /**
     * When no property is null, the output carries all eleven keys, so reading it back clears
     * every bit and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: FeedListResult.PartyLive?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatarImg")
        stringAdapter.toJson(writer, value_.avatarImg)
        writer.name("bannerImg")
        stringAdapter.toJson(writer, value_.bannerImg)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value_.categoryId)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("channelName")
        stringAdapter.toJson(writer, value_.channelName)
        writer.name("giftVal")
        giftValAdapter.toJson(writer, value_.giftVal)
        writer.name("ownerAvatarUrl")
        stringAdapter.toJson(writer, value_.ownerAvatarUrl)
        writer.name("ownerId")
        stringAdapter.toJson(writer, value_.ownerId)
        writer.name("ownerNickName")
        stringAdapter.toJson(writer, value_.ownerNickName)
        writer.name("rankNo")
        giftValAdapter.toJson(writer, value_.rankNo)
        writer.endObject()
    }

    /**
     * 46 is the length of GeneratedJsonAdapter(FeedListResult.PartyLive): 21 + 24 + 1 characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FeedListResult.PartyLive").append(')')
    }
}
