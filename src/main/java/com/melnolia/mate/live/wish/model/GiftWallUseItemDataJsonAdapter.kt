/*
 * Converts GiftWallUseItemData to and from JSON objects with Moshi, reading fourteen known keys
 * and skipping any others. fromJson walks the object once, storing each recognised value in a
 * local and clearing that field's bit in a mask. When every key was seen it calls the constructor
 * directly; otherwise it passes the mask to the Kotlin defaults constructor so absent fields take
 * their declared defaults. toJson writes all fourteen keys back in the same order through the same
 * delegate adapters, and the reflective constructor is looked up lazily and cached in a volatile
 * field shared across calls.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GiftWallUseItemDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallUseItemData>() {
  /**
   * The position of each name here is the index selectName returns, so it must stay in step with
   * the when branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("giftImgUrl", "giftName",
      "userIcon", "userDesc", "useGiftsDesc", "giftNum", "giftTotalNum", "giftInfo",
      "topAvatarUrl", "itemType", "count", "finishCount", "isAdd", "position")

  /**
   * One nullable String adapter serves all eight string fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "giftImgUrl")

  private val giftInfoAdapter: JsonAdapter<GiftWallGiftInfoData?> =
      moshi.adapter(GiftWallGiftInfoData::class.java, emptySet(), "giftInfo")

  /**
   * This adapter uses the primitive int type, so a JSON null for itemType, count, finishCount or
   * position ends in an exception rather than a null field.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "itemType")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAdd")

  /**
   * Holds the defaults constructor after its first reflective lookup, and stays null until a parse
   * leaves some key absent.
   */
  @Volatile
  private var constructorRef: Constructor<GiftWallUseItemData>? = null

  override fun fromJson(reader: JsonReader): GiftWallUseItemData {
    var giftImgUrl: String? = null
    var giftName: String? = null
    var userIcon: String? = null
    var userDesc: String? = null
    var useGiftsDesc: String? = null
    var giftNum: String? = null
    var giftTotalNum: String? = null
    var giftInfo: GiftWallGiftInfoData? = null
    var topAvatarUrl: String? = null
    // These starting values reach the constructor only when the key is absent, and then the mask
    // marks them to be replaced by the declared default.
    var itemType: Int? = 0
    var count: Int? = 0
    var finishCount: Int? = 0
    var isAdd: Boolean? = false
    var position: Int? = 0
    // Starts with every bit set, and bit n is cleared when the key at options index n is read, so
    // a set bit among the low fourteen means that field was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are consumed along with their whole value, nested or not.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          giftImgUrl = stringAdapter.fromJson(reader)
          // A repeated key overwrites the earlier value, and clearing the same bit twice changes
          // nothing.
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          giftName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          userIcon = stringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          userDesc = stringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          useGiftsDesc = stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x10.inv())
        }
        5 -> {
          giftNum = stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x20.inv())
        }
        6 -> {
          giftTotalNum = stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x40.inv())
        }
        7 -> {
          giftInfo = giftInfoAdapter.fromJson(reader)
          mask0 = mask0 and (0x80.inv())
        }
        8 -> {
          topAvatarUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and (0x100.inv())
        }
        9 -> {
          // A JSON null here is rejected with a JsonDataException naming the field and the reader
          // path.
          itemType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemType",
              "itemType", reader)
          mask0 = mask0 and (0x200.inv())
        }
        10 -> {
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
          mask0 = mask0 and (0x400.inv())
        }
        11 -> {
          finishCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finishCount", "finishCount",
              reader)
          mask0 = mask0 and (0x800.inv())
        }
        12 -> {
          isAdd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdd",
              "isAdd", reader)
          mask0 = mask0 and (0x1000.inv())
        }
        13 -> {
          position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
              "position", reader)
          mask0 = mask0 and (0x2000.inv())
        }
      }
    }
    reader.endObject()
    // 0xffffc000 is -1 with bits 0 to 13 cleared, so this holds only when all fourteen keys were
    // read; the non-null assertions below hold because the int and boolean branches never store
    // null.
    if (mask0 == 0xffffc000.toInt()) {
     return GiftWallUseItemData(
          giftImgUrl = giftImgUrl,
          giftName = giftName,
          userIcon = userIcon,
          userDesc = userDesc,
          useGiftsDesc = useGiftsDesc,
          giftNum = giftNum,
          giftTotalNum = giftTotalNum,
          giftInfo = giftInfo,
          topAvatarUrl = topAvatarUrl,
          itemType = itemType!!,
          count = count!!,
          finishCount = finishCount!!,
          isAdd = isAdd!!,
          position = position!!
      )
    }
    // Example: an object holding only giftName and count clears bits 1 and 10, so the check above
    // fails and this constructor gets the mask, giving the other twelve parameters their defaults.
    // Its signature lists the fourteen field types, then an int for the mask and the marker type.
    val localConstructor: Constructor<GiftWallUseItemData> = this.constructorRef
        ?: GiftWallUseItemData::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            GiftWallGiftInfoData::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // The trailing null fills the marker parameter, which only tells this synthetic constructor
    // apart from the public one.
    return localConstructor.newInstance(giftImgUrl, giftName, userIcon, userDesc, useGiftsDesc,
                giftNum, giftTotalNum, giftInfo, topAvatarUrl, itemType, count, finishCount, isAdd,
                position, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: GiftWallUseItemData?) {
    // Null values must be handled by a nullSafe wrapper, because this adapter always writes an
    // object.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("giftImgUrl")
    stringAdapter.toJson(writer, value_.giftImgUrl)
    writer.name("giftName")
    stringAdapter.toJson(writer, value_.giftName)
    writer.name("userIcon")
    stringAdapter.toJson(writer, value_.userIcon)
    writer.name("userDesc")
    stringAdapter.toJson(writer, value_.userDesc)
    writer.name("useGiftsDesc")
    stringAdapter.toJson(writer, value_.useGiftsDesc)
    writer.name("giftNum")
    stringAdapter.toJson(writer, value_.giftNum)
    writer.name("giftTotalNum")
    stringAdapter.toJson(writer, value_.giftTotalNum)
    writer.name("giftInfo")
    giftInfoAdapter.toJson(writer, value_.giftInfo)
    writer.name("topAvatarUrl")
    stringAdapter.toJson(writer, value_.topAvatarUrl)
    writer.name("itemType")
    intAdapter.toJson(writer, value_.itemType)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("finishCount")
    intAdapter.toJson(writer, value_.finishCount)
    writer.name("isAdd")
    booleanAdapter.toJson(writer, value_.isAdd)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length: 21 characters for the prefix, 19 for the class name and 1 for
   * the bracket.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GiftWallUseItemData").append(')')
    }
}
